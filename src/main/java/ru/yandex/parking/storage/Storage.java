/*
 * Declares the contract for app state storage: paired getters and setters for session credentials,
 * user, card and payment data, map and UI flags, banners, and the map tile cache and overlays. It
 * also declares string key constants. StorageModule binds it to MemoryStorage, which caches some
 * of these values in memory.
 */
package ru.yandex.parking.storage;

import java.util.List;
import java.util.Queue;
import java.util.Set;

import ru.yandex.parking.entity.AdfoxEntity;
import ru.yandex.parking.entity.MapStateEntity;
import ru.yandex.parking.entity.ParkingEntity;
import ru.yandex.parking.entity.PaymentStateEntity;
import ru.yandex.parking.entity.SearchItem;
import ru.yandex.parking.proto.ConfigProtos;
import ru.yandex.parking.proto.ParkingProtos;
import ru.yandex.parking.util.LatLng;
import ru.yandex.parking.util.Overlays;

@SuppressWarnings("unused")
public interface Storage {

    /**
     * Each constant's value is distinct, and most values are the lower-case constant name.
     */
    String LOGIN_KEY = "login_key";
    String TOKEN_KEY = "token_key";
    String LICENSE_PLATES_KEY = "license_plates_key";
    String PHONE_NUMBERS_KEY = "phone_numbers_key";
    String PARKING_ENTITY_KEY = "parking_entity_key";
    String USER_INFO_KEY = "user_info_key";
    String LOCATION_FOUND_KEY = "location_found_key";
    String MAP_STATE_KEY = "map_state_key";
    String BANNER_PRESENTED = "banner_presented_key";
    String TIP_SCANNER = "tip_scanner";
    String LAST_ORDER_ID_KEY = "last_order_id_key";
    String UUID_KEY = "uuid_key";
    String CARD_ID_KEY = "card_id_key";
    String CARD_NUMBER_KEY = "card_number_key";
    /**
     * This stored string does not match the constant's name, so search by the value as well when
     * tracing it.
     */
    String ADFOX_SHOWED_BANNERS_ID_KEY = "adfox_history_key";
    String DEVICE_ID = "device_id_key";
    String SETTINGS_ITEMS_KEY = "settings_items_key";
    String PAYMENT_STATE_KEY = "payment_state_key";
    String SYNTHETIC_TOKEN_KEY = "synthetic_token_key";
    String FIRST_START_KEY = "first_start_key";
    String CURRENT_CITY_USER_KEY = "current_city_user_key";
    String ALARM_NOTICE_SHOWED_KEY = "alarm_notice_showed_key";
    String DEFAULT_PHONE_KEY = "default_phone_key";
    String CHOSEN_PARKING_NAME_KEY = "chosen_parking_name_key";
    String LAST_SYNC_TIME = "last_sync_time";
    String CONFIG_KEY = "config_key";
    String JAMS_ENABLED_KEY = "jams_enabled_key";
    String POST_PAY_TICKET = "post_pay_ticket_key";
    String RECOVERY_PHONE_KEY = "recovery_phone_key";
    /**
     * A suffix rather than a full key name, since its value starts with an underscore.
     */
    String PAYMENT_TYPE_POSTFIX = "_payment_type";
    String END_PARKING_WHEN_LEAVE = "end_parking_when_leave";
    String USER_LOCATION_WHEN_PARKING_STARTED = "user_location_when_parking_started";

    Overlays getOverlays();

    ConfigProtos.Config getConfig();

    /**
     * Phones are kept per login, while plates below are read without one.
     */
    List<String> getPhoneNumbers(final String login);

    void setPhoneNumbers(final String login, final List<String> numbers);

    List<String> getPlateNumbers();

    void setPlateNumbers(List<String> numbers);

    ParkingEntity getParkingEntity();

    void setParkingEntity(ParkingEntity parkingEntity);

    /**
     * In MemoryStorage this flag and the timer flag below live only in memory and are never passed
     * to super.
     */
    boolean isAppInForeground();

    void setAppInForeground(boolean inForeground);

    boolean isTimerVisible();

    void setTimerVisible(boolean visible);

    /**
     * In MemoryStorage the cache is injected and kept only in memory.
     */
    TilesCache getTilesCache();

    void setTilesCache(TilesCache cache);

    void addSearchItem(SearchItem item);

    List<SearchItem> getSearchItems();

    void setSearchItems(final List<SearchItem> items);

    void setOverlays(Overlays overlays);

    void setConfig(ConfigProtos.Config config);

    /**
     * A single payment state, separate from the per-login state at getUserPaymentState.
     */
    PaymentStateEntity getPaymentState();

    void setPaymentState(PaymentStateEntity state);

    /**
     * In MemoryStorage this gives the first phone of the current login, or null when that login
     * has none.
     */
    String getFirstPhone();

    /**
     * In MemoryStorage this gives the first plate formatted by Plates.format, or null when there
     * are no plates.
     */
    String getFirstPlateNumber();

    /**
     * In MemoryStorage a non-empty login is cached after its first load from super.
     */
    String getLogin();

    String getToken();

    ParkingProtos.UserInfo getUserInfo();

    void setUserInfo(ParkingProtos.UserInfo info);

    void setLogin(final String login);

    void setToken(final String token);

    void setBannerPresented(final boolean show);

    boolean isBannerPresented();

    void setLastOrderId(final String orderId);

    /**
     * The setter says Banner and the getter says Banners, so look for both names when searching.
     */
    void setBannerQueue(Queue<AdfoxEntity> queue);

    Queue<AdfoxEntity> getBannersQueue();

    String getUserUuid();

    void setUserUuid(String uuid);

    String getCardId();

    void setCardId(String id);

    String getCardNumber();

    void setCardNumber(String number);

    Set<String> getAdfoxShowedBannersIds();

    void setAdfoxShowedBannersIds(Set<String> ids);

    MapStateEntity getMapState();

    void setMapState(MapStateEntity mapState);

    String getDeviceId();

    void setDeviceId(String deviceId);

    String getSyntheticToken();

    void setSyntheticToken(String token);

    boolean isFirstStart();

    void setFirstStart(boolean firstStart);

    String getLastOrderId();

    boolean isLocationFound();

    void setLocationFound(boolean locationFound);

    int getCurrentCityUser();

    void setCurrentCityUser(int city);

    void setAlarmNoticeShowed(boolean showed);

    boolean isAlarmNoticeShowed();

    String getDefaultPhone();

    void setDefaultPhone(String phone);

    String getChosenParkingName();

    void setChosenParkingName(String name);

    long getLastSyncTime();

    void setLastSyncTime(long lastSyncTime);

    void setScannerTipLearned(boolean scannerTipLearned);

    boolean isScannerTipLearned();

    boolean isJamsEnabled();

    void setJamsEnabled(boolean jamsEnabled);

    void setPostPayTicket(String ticket);

    String getPostPayTicket();

    String getRecoveryPhone();

    void setRecoveryPhone(String phone);

    /**
     * In MemoryStorage the result is cached per login, and setting one login clears the others'
     * cached values.
     */
    int getUserDefaultPaymentType(String login);

    void setUserDefaultPaymentType(String login, int paymentType);

    /**
     * Payment state keyed by login, next to the login-free getPaymentState.
     */
    PaymentStateEntity getUserPaymentState(String login);

    void setUserPaymentState(String login, PaymentStateEntity paymentState);

    void setUserLocationWhenParkingStarted(final LatLng latLng);

    LatLng getUserLocationWhenParkingStarted();

    void setEndParkingWhenLeave(final boolean endParkingWhenLeave);

    boolean isEndParkingWhenLeave();
}
