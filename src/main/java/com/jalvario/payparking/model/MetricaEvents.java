/*
 * Holds the string tags for app events as public constants, with no behaviour of its own. Every
 * value is a dotted key that starts with "parking.", and its second segment names a group such as
 * user, request, parksession, ui, found, linkedCard, newCard, yandexWallet, creditcard or screen.
 * Many request and payment tags come in pairs that differ only in a success or fail ending, so
 * each outcome has its own complete constant.
 */
package com.jalvario.payparking.model;

/**
 * A class that used for metrica event's tagging.
 */
@SuppressWarnings("deprecation")
public final class MetricaEvents {
    /**
     * The private constructor stops instances from being made, so the constants are only reached
     * statically as MetricaEvents.NAME.
     */
    private MetricaEvents() {}

    //User events
    public static final String USER_INFO = "parking.user.info";
    public static final String USER_LOGIN = "parking.user.login";
    public static final String USER_LOGOUT = "parking.user.logout";

    //Requests events
    public static final String REQUEST_HISTORY_DETAILS = "parking.request.history_details";
    /**
     * The history tags split into a list request and a single-entry details request, each with one
     * tag and no success or fail variant.
     */
    public static final String REQUEST_HISTORY_LIST = "parking.request.history_list";
    public static final String REQUEST_DELETE_VEHICLE = "parking.request.delete_vehicle";
    public static final String REQUEST_ADD_VEHICLE = "parking.request.add_vehicle";
    public static final String REQUEST_LOAD_VEHICLES = "parking.request.load_vehicles";

    /**
     * The token, Sber payment and ACS webview requests each have a complete ".success" and ".fail"
     * tag. An outcome picks one of the two constants, and nothing is appended at run time.
     */
    public static final String REQUEST_WEBVIEW_TOKEN_FAIL = "parking.request.webview_token.fail";
    public static final String REQUEST_WEBVIEW_TOKEN_SUCCESS = "parking.request.webview_token.success";
    public static final String REQUEST_PAY_SBER_SUCCESS = "parking.request.pay_sber.success";
    public static final String REQUEST_PAY_SBER_FAIL = "parking.request.pay_sber.fail";
    public static final String REQUEST_WEBVIEW_ACS_SUCCESS = "parking.request.webview_acs.success";
    public static final String REQUEST_WEBVIEW_ACS_FAIL = "parking.request.webview_acs.fail";

    public static final String REQUEST_PAYMENTS_SUCCESS = "parking.request.payments.success";
    public static final String REQUEST_PAYMENTS_FAIL = "parking.request.payments.fail";
    public static final String REQUEST_PARKING_COST = "parking.request.parking_cost";
    /**
     * This value ends in a bare dot, unlike the ".fail" tag below it and the other request tags.
     */
    public static final String REQUEST_PAYMENT_STATUS = "parking.request.payments_status.";
    public static final String REQUEST_PAYMENT_STATUS_FAIL = "parking.request.payments_status.fail";

    public static final String REQUEST_LOAD_PARKING = "parking.request.load_parking";
    public static final String REQUEST_LOAD_CITIES = "parking.request.load_cities";

    /**
     * The process pair uses the segment "wallet_enrollment_process". The next pair's constant
     * names leave out "REQUEST" after WALLET_ENROLLMENT, but their values use
     * "wallet_enrollment_request".
     */
    public static final String REQUEST_WALLET_ENROLLMENT_PROCESS_SUCCESS = "parking.request.wallet_enrollment_process.success";
    public static final String REQUEST_WALLET_ENROLLMENT_PROCESS_FAIL = "parking.request.wallet_enrollment_process.fail";
    public static final String REQUEST_WALLET_ENROLLMENT_SUCCESS = "parking.request.wallet_enrollment_request.success";
    public static final String REQUEST_WALLET_ENROLLMENT_FAIL = "parking.request.wallet_enrollment_request.fail";
    public static final String REQUEST_CHECK_WALLET_SUCCESS = "parking.request.check_wallet.success";
    public static final String REQUEST_CHECK_WALLET_FAIL = "parking.request.check_wallet.fail";
    public static final String REQUEST_PAY_WALLET_SUCCESS = "parking.request.pay_wallet.success";
    public static final String REQUEST_PAY_WALLET_FAIL = "parking.request.pay_wallet.fail";

    public static final String REQUEST_PAY_MOBILE_SUCCESS = "parking.request.pay_mobile.success";
    public static final String REQUEST_PAY_MOBILE_FAIL = "parking.request.pay_mobile.fail";
    /**
     * The value says "sessions_info" in the plural, though the constant name says SESSION.
     */
    public static final String REQUEST_SESSION_INFO = "parking.request.sessions_info";
    public static final String REQUEST_CHECK_BOUND_USER_PHONE = "parking.request.check_bound_user_phone";
    public static final String REQUEST_BIND_PHONE_SUCCESS = "parking.request.bind_phone.success";
    public static final String REQUEST_BIND_PHONE_FAIL = "parking.request.bind_phone.fail";
    public static final String REQUEST_BIND_CARD_SUCCESS = "parking.request.bind_card.success";
    public static final String REQUEST_BIND_CARD_FAIL = "parking.request.bind_card.fail";
    public static final String REQUEST_PHONE_VALIDATE_REQUEST_SUCCESS = "parking.request.phone_validate_request.success";
    public static final String REQUEST_PHONE_VALIDATE_REQUEST_FAIL = "parking.request.phone_validate_request.fail";
    public static final String REQUEST_PHONE_VALIDATE_CONFIRM_SUCCESS = "parking.request.phone_validate_confirm.success";
    public static final String REQUEST_PHONE_VALIDATE_CONFIRM_FAIL = "parking.request.phone_validate_confirm.fail";
    /**
     * The constant names say LINKED_CARD and NEW_CARD. Their values carry a "pay_" prefix:
     * "pay_linked_card" and "pay_new_card".
     */
    public static final String REQUEST_LINKED_CARD_SUCCESS = "parking.request.pay_linked_card.success";
    public static final String REQUEST_LINKED_CARD_FAIL = "parking.request.pay_linked_card.fail";
    public static final String REQUEST_NEW_CARD_SUCCESS = "parking.request.pay_new_card.success";
    public static final String REQUEST_NEW_CARD_FAIL = "parking.request.pay_new_card.fail";

    /**
     * Session start, stop and prolongation each have a single tag with no success or fail variant.
     */
    public static final String REQUEST_SESSION_START = "parking.request.session_start";
    public static final String REQUEST_SESSION_STOP = "parking.request.session_stop";
    public static final String REQUEST_SESSION_PROLONGATION = "parking.request.session_prolongation";

    //Parking events
    public static final String PARK_SESSION_SUCCESS = "parking.parksession.start_success";
    /**
     * Here the outcome is joined with an underscore ("start_fail", "start_success") rather than a
     * separate ".fail" or ".success" segment, so these keys don't match the request pattern.
     */
    public static final String PARK_SESSION_FAIL = "parking.parksession.start_fail";

    //OnClick&& UI actions
    public static final String UI_OPEN_START = "parking.ui.open.start";
    /**
     * The open tags for start and stop share the "parking.ui.open." prefix. The close tag sits one
     * level higher.
     */
    public static final String UI_OPEN_STOP = "parking.ui.open.stop";
    public static final String UI_CLOSE = "parking.ui.close";

    //PARKING_FOUND
    public static final String PARKING_FOUND = "parking.found.yes";
    /**
     * A search outcome is tagged with ".yes" or ".no" under "parking.found" instead of success or
     * fail.
     */
    public static final String PARKING_NOT_FOUND = "parking.found.no";

    //Payment events
    public static final String LINKED_CARD_PAYMENT_SUCCESS = "parking.linkedCard.payment_success";
    /**
     * The payment outcome keys use camelCase group segments, so CREDIT_CARD constants map to
     * "newCard" and YANDEX_MONEY constants map to "yandexWallet".
     */
    public static final String LINKED_CARD_PAYMENT_FAIL = "parking.linkedCard.payment_fail";
    public static final String CREDIT_CARD_PAYMENT_SUCCESS = "parking.newCard.payment_success";
    public static final String CREDIT_CARD_PAYMENT_FAIL = "parking.newCard.payment_fail";
    public static final String YANDEX_MONEY_PAYMENT_SUCCESS = "parking.yandexWallet.payment_success";
    public static final String YANDEX_MONEY_PAYMENT_FAIL = "parking.yandexWallet.payment_fail";

    public static final String SCREEN_CHECKOUT = "parking.screen.checkout";
    /**
     * The saved-card screen value is "linkedCard", which matches the group name of the linked-card
     * payment tags above.
     */
    public static final String SCREEN_CREDIT_CARD_SAVED = "parking.screen.linkedCard";
    public static final String SCREEN_CREDIT_CARD_NEW = "parking.screen.newCard";
    public static final String SCREEN_CREDIT_CARD_LIST = "parking.screen.card_list";
    public static final String SCREEN_YANDEX_MONEY= "parking.screen.yandexWallet";
    public static final String SCREEN_PAYMENT_METHOD_LIST = "parking.screen.payment_method_list";
    public static final String SCREEN_PAYMENT_PHONE = "parking.screen.payment_phone";

    /**
     * Bind-card outcomes sit under the deeper "parking.creditcard.payment.bindcard" path, not
     * under "parking.request".
     */
    public static final String YANDEX_BIND_CARD_SUCCESS = "parking.creditcard.payment.bindcard.success";
    public static final String YANDEX_BIND_CARD_FAIL = "parking.creditcard.payment.bindcard.fail";

    public static final String SCREEN_NEED_TO_LEAVE = "parking.screen.need_to_leave";
    public static final String SCREEN_NEW_CAR = "parking.screen.add_car";
    /**
     * These add-car variants extend "parking.screen.add_car" with an ".and." segment followed by
     * the extra step, so their keys begin with the SCREEN_NEW_CAR value.
     */
    public static final String SCREEN_NEW_CAR_ENROLL_WALLET = "parking.screen.add_car.and.enroll_wallet";
    public static final String SCREEN_NEW_CAR_REGISTER_PHONE = "parking.screen.add_car.and.register_phone";
    public static final String SCREEN_NEW_CAR_BIND_PHONE = "parking.screen.add_car.and.bind_phone";
    public static final String SCREEN_NOTHING_NOT_FOUND = "parking.screen.nothing_not_found";
    public static final String SCREEN_PARKING_NOT_FOUND = "parking.screen.parking_not_found";
    public static final String SCREEN_PARK_TIME_SELECT = "parking.screen.park_time_select";
    public static final String SCREEN_PARK_SELECT = "parking.screen.park_select";
    public static final String SCREEN_PARK_LEAVE = "parking.screen.park_leave";
    /**
     * The value equals SCREEN_NEED_TO_LEAVE's string, so events tagged with either constant carry
     * the same key.
     */
    public static final String SCREEN_PARK_EXTEND = "parking.screen.need_to_leave";
    public static final String SCREEN_CAR_LIST = "parking.screen.car_list";
    public static final String SCREEN_TOKEN_WEBVIEW = "parking.screen.token_webview";
    public static final String SCREEN_ERROR = "parking.screen.error";
    /**
     * Error screens nest under "parking.screen.error", with one more segment for the specific
     * case. SCREEN_ERROR itself is the bare parent key.
     */
    public static final String SCREEN_ERROR_PARKING_NOT_STARTED = "parking.screen.error.parking_not_started";
    public static final String SCREEN_ERROR_PARKING_NOT_FINISHED = "parking.screen.error.parking_not_finished";
    public static final String SCREEN_PARK_SUCCESS = "parking.parking.screen.park_success";
    public static final String SCREEN_3DS = "parking.screen.3ds_web_view";
    public static final String SCREEN_SBERBANK_ONLINE = "parking.screen.sberbank_online";
    public static final String SCREEN_NOTIFICATIONS = "parking.screen.notifications";
    public static final String SCREEN_ALERT_UNDER_CONSTRUCTION = "parking.screen.alert.under_construction";
    public static final String SCREEN_ERROR_PARKING_TIME_OUT = "parking.screen.error.parking_time_out";
    public static final String SCREEN_ERROR_NO_CONNECTION = "parking.screen.error.no_connection";
    public static final String SCREEN_ERROR_NEED_REGISTRATION = "parking.screen.error.need_registration";
    public static final String SCREEN_ERROR_AUTH_ERROR = "parking.screen.error.auth_error";

    /**
     * Settings screens nest under "parking.screen.settings". The history constants map to
     * "parking_history" and "parking_history_details" rather than to their constant names.
     */
    public static final String SCREEN_SETTINGS = "parking.screen.settings";
    public static final String SCREEN_SETTINGS_CAR_LIST = "parking.screen.settings.car_list";
    public static final String SCREEN_SETTINGS_ADD_CAR = "parking.screen.settings.add_car";
    public static final String SCREEN_SETTINGS_EDIT_CAR = "parking.screen.settings.edit_car";
    public static final String SCREEN_SETTINGS_HISTORY = "parking.screen.settings.parking_history";
    public static final String SCREEN_SETTINGS_HISTORY_DETAIL = "parking.screen.settings.parking_history_details";

    /**
     * Despite the PARKING_ prefix in its name, the value follows the same "parking.screen.alert."
     * path as SCREEN_ALERT_UNDER_CONSTRUCTION.
     */
    public static final String PARKING_SCREEN_ALERT_WEEKENDS = "parking.screen.alert.weekends";
}
