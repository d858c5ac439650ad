/*
 * Holds string constants for event names and for their parameter keys and values. Event names are
 * grouped by a dotted prefix naming the screen or area they belong to: application, map, payment,
 * timer, push, search and settings. Callers pass the string values, not the field names;
 * Notifications, for example, puts NOTIFICATION_AUTO_STOP and NOTIFICATION_PARKING_FINISHED into
 * an intent extra. The class has no state or behaviour of its own.
 */
package ru.yandex.parking.util;

public class MetricaEvents {
    /**
     * Application lifecycle events, followed by alert events.
     */
    public static final String SESSION_STARTED = "application.start-session";
    public static final String SESSION_FINISHED = "application.end-session";
    public static final String OPEN_APPLICATION_FROM_URL_SCHEME = "application.open-by-urlscheme";
    public static final String INTERNAL_ERROR = "alert:internal-error";
    public static final String PAYMENT_IN_PROGRESS = "alert.not-finished-yet";

    /**
     * Map screen actions. LEAVE_PARKING_FROM_MAP shares the cancel suffix with LEAVE_PARKING
     * below, and only the prefix tells the two apart.
     */
    public static final String OPEN_SETTINGS = "map.open-settings";
    public static final String OPEN_SETTINGS_FROM_INTRO = "map.intro-settings";
    public static final String FULL_CARD_OPENED = "map.show-parking-fullcard";
    public static final String MINI_CARD_OPENED = "map.show-parking-minicard";
    public static final String PAY_TAPPED = "map.pay-tap";
    public static final String LEAVE_PARKING_FROM_MAP = "map.cancel";
    public static final String ROUTE_TAPPED = "map.route-tap";
    public static final String CALL_TO_PARKING_IN_CARD = "map.call-to-parking";
    public static final String SCAN_FROM_CARD_SCREEN = "map.scan";
    public static final String REPORT_PROBLEM_IN_CARD = "map.problem-message";
    public static final String ZOOM_IN_TAP = "map.zoom-in";
    public static final String ZOOM_OUT_TAP = "map.zoom-out";
    public static final String PARKING_ICON_TAPPED = "map.parking-tapped";
    public static final String TIMER_ICON_TAPPED = "map.timer";
    public static final String JAMS_TAPPED = "map.jams";
    public static final String AUTO_PARKING = "map.autoselect";
    public static final String MY_LOCATION_TAP = "map.locate-user";
    public static final String LOCATION_MY_CAR_TAP = "map.my-car";
    public static final String SEARCH_FOCUSED_SCREEN = "map.search";
    public static final String YA_ICON_TAP = "map.me";

    /**
     * Payment flow events, from the scanner and manual code entry through method selection to
     * confirmation, cancel, money-back and close.
     */
    public static final String PAYMENT_TIME = "payment.time";
    public static final String SHOW_SCANNER = "payment.scanner";
    public static final String CODE_SCANNED = "payment.scan-success";
    public static final String SHOW_PAYMENT_AFTER_SCAN = "payment.pay-after-scan";
    public static final String ENTER_TICKET_MANUALLY = "payment.manual-code";
    public static final String PAYMENT_SCREEN = "payment.payment-method-selector";
    public static final String CONFIRM_MOBILE_PAYMENT_SCREEN = "payment.mobile-pay-confirmed";
    public static final String YA_MONEY_AGREEMENT = "payment.agreement";
    public static final String PAYMENT_CANCELLED = "payment.cancelled";
    public static final String PAYMENT_RETURNED = "payment.money-back";
    public static final String PAYMENT_SCREEN_CLOSE = "payment.close";
    public static final String PAYMENT_SCREEN_PAY_TAPPED = "payment.pay";

    /**
     * Timer events; TIMER_SCREEN has no suffix after the prefix, so it names the area itself.
     */
    public static final String PARKING_STARTED = "timer.started";
    public static final String EXTEND_PARKING = "timer.extend";
    public static final String CONTINUE_PARKING = "timer.extend-time-select";
    public static final String LEAVE_PARKING = "timer.cancel";
    public static final String TIMER_CLOSE = "timer.close";
    public static final String REMIND_SCREEN = "timer.reminder";
    public static final String TIMER_SCREEN = "timer";

    /**
     * Push notification events. Notifications attaches these under the extra key
     * metrica_event_extra_key, so the intent that opens AlarmActivity carries which notification
     * was tapped.
     */
    public static final String NOTIFICATION_PARKING_FINISHED = "push.finished";
    public static final String NOTIFICATION_AUTO_STOP = "push.autostop";

    /**
     * Tap on a search result.
     */
    public final static String SEARCH_RESULT_CLICK = "search.result-tap";

    /**
     * Settings screen entries; from AUTO_STOP on, the field names lack the SETTINGS_ prefix
     * although their values keep the settings prefix.
     */
    public static final String SETTINGS_CARD = "settings.card";
    public static final String SETTINGS_PARK_ACCOUNT = "settings.park-account";
    public static final String SETTINGS_MOBILE = "settings.mobile";
    public static final String SETTINGS_YM = "settings.yamoney";
    public static final String AUTO_STOP = "settings.auto-stop";
    public static final String ACCOUNT = "settings.account";
    public static final String LICENSE_PLATES_SCREEN = "settings.car-number";
    public static final String FINES = "settings.fine";
    public static final String REPORT_PROBLEM = "settings.problem-message";
    public static final String HELP = "settings.faq";
    public static final String ABOUT = "settings.about";

    /**
     * Parameter keys, written with underscores rather than in the dotted event form.
     */
    public static final String YANDEX_NAVIGATOR_INSTALLED_PARAM = "navi_installed";
    public static final String YANDEX_NAVIGATOR_RUNT_PARAM = "navi_loaded";
    public static final String MOSPARK_INSTALLED_PARAM = "mospark_installed";
    public static final String MOSPARK_RUNT_PARAM = "mospark_loaded";
    public static final String PAYMENT_METHOD_PARAM = "payment_method";
    public static final String CAR_COUNTS_PARAM = "car_number";
    public static final String PHONE_NUMBER_COUNT_PARAM = "phone_number";
    
    /**
     * These keys contain spaces, unlike the rest. CARD_PARAM here and CARD_VALUE below hold the
     * same string, so a receiver cannot tell them apart by value.
     */
    public static final String CARD_ADDED_PARAM = "card added";
    public static final String PHONE_ADDED_PARAM = "phone added";
    public static final String CARD_PARAM = "card";
    public static final String PHONE_PARAM = "phone";
    public static final String CAR_PARAM = "car";
    
    /**
     * Short parameter values rather than keys.
     */
    public static final String MOB_VALUE = "mob";
    public static final String CARD_VALUE = "card";
    public static final String YM_VALUE = "ym";
    
    public static final String GEO_PARAM = "geo";
    public static final String TIME_PARAM = "time";
    
    public static final String ENABLED_PARAM = "enabled";
    public static final String AUTHORIZED_PARAM = "authorized";
    
    public static final String APPLICATION_PARAM = "application";
    
    public static final String ACTION_LOGIN_PARAM = "login";
    public static final String ACTION_LOGOUT_PARAM = "logout";
    public static final String ACTION_PARAM = "action";
    
    /**
     * Answer values; FALSE_VALUE is the word false as a string, kept apart from NO_VALUE.
     */
    public static final String PARK_VALUE = "park";
    public static final String YES_VALUE = "yes";
    public static final String NO_VALUE = "no";
    public static final String FALSE_VALUE = "false";

    /**
     * Keys for an answer and for the parking an event concerns.
     */
    public static final String ANSWER_PARAM = "answer";
    public static final String PARKING_NAME_PARAM = "parking_name";
    public static final String PARKING_ID_PARAM = "parking_id";
}
