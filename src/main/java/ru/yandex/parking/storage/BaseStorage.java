/*
 * Storage implementation that keeps app settings and state in the injected SharedPreferences, each
 * under a fixed key, with some keys prefixed by a login to hold per-user values. Booleans, ints,
 * longs, strings and string sets are stored as is. Entities and lists are stored as JSON written
 * by the injected Gson, the config as a string made by the Protos helpers, and UserInfo as a hex
 * string of its protobuf bytes. Each getter supplies its own default for an absent key. Writes go
 * through the put helpers, which use apply(): the new value is readable at once, and the disk
 * write happens in the background.
 */
package ru.yandex.parking.storage;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.util.CollectionUtils;

import ru.yandex.parking.entity.MapStateEntity;
import ru.yandex.parking.entity.ParkingEntity;
import ru.yandex.parking.entity.PaymentStateEntity;
import ru.yandex.parking.entity.SearchItem;
import ru.yandex.parking.proto.ConfigProtos;
import ru.yandex.parking.proto.ParkingProtos;
import ru.yandex.parking.util.Colls;
import ru.yandex.parking.util.Hexs;
import ru.yandex.parking.util.LatLng;
import ru.yandex.parking.util.Protos;
import ru.yandex.parking.util.Strs;

@Singleton
public abstract class BaseStorage implements Storage {

    /**
     * Field-injected, so it is usable only after Guice has injected this instance.
     */
    @Inject
    private SharedPreferences mPreferences;
    /**
     * Serializes and parses every JSON-stored entity and list.
     */
    @Inject
    private Gson mMapper;

    @Override
    public boolean isFirstStart() {
        // Defaults to true, so an install with nothing stored reads as a first start.
        return mPreferences.getBoolean("first_start_key", true);
    }

    @Override
    public void setFirstStart(boolean firstStart) {
        putBoolean("first_start_key", firstStart);
    }

    @Override
    public boolean isBannerPresented() {
        return mPreferences.getBoolean("banner_presented_key", false);
    }

    @Override
    public void setBannerPresented(boolean value) {
        putBoolean("banner_presented_key", value);
    }

    @Override
    public boolean isAlarmNoticeShowed() {
        return mPreferences.getBoolean("alarm_notice_showed_key", false);
    }

    @Override
    public void setAlarmNoticeShowed(boolean value) {
        putBoolean("alarm_notice_showed_key", value);
    }

    @Override
    public boolean isLocationFound() {
        // Defaults to true until something records that no location was found.
        return mPreferences.getBoolean("location_found_key", true);
    }

    @Override
    public void setLocationFound(boolean value) {
        putBoolean("location_found_key", value);
    }

    @Override
    public String getToken() {
        // SyncParkingService treats a null or empty value here and from getSyntheticToken as
        // having no session.
        return mPreferences.getString("token_key", Strs.nullToEmpty(null));
    }

    @Override
    public void setToken(String token) {
        // Writes through its own editor instead of putString; the effect is the same apply().
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("token_key", token);
        editor.apply();
    }

    @Override
    public String getSyntheticToken() {
        return mPreferences.getString("synthetic_token_key", Strs.nullToEmpty(null));
    }

    @Override
    public void setSyntheticToken(String syntheticToken) {
        putString("synthetic_token_key", syntheticToken);
    }

    @Override
    public ConfigProtos.Config getConfig() {
        String config = mPreferences.getString("config_key", Strs.nullToEmpty(null));
        // Reads back the string written by setConfig, using the default Config instance to parse
        // it.
        return Protos.fromStringUnsafe(config, ConfigProtos.Config.getDefaultInstance());
    }

    @Override
    public void setConfig(ConfigProtos.Config config) {
        putString("config_key", Protos.toStringUnsafe(config));
    }

    @Override
    public String getUserUuid() {
        return mPreferences.getString("uuid_key", Strs.nullToEmpty(null));
    }

    @Override
    public void setUserUuid(String uuid) {
        putString("uuid_key", uuid);
    }

    @Override
    public String getDeviceId() {
        return mPreferences.getString("device_id_key", Strs.nullToEmpty(null));
    }

    @Override
    public void setDeviceId(String deviceId) {
        putString("device_id_key", deviceId);
    }

    @Override
    public PaymentStateEntity getPaymentState() {
        String paymentState = mPreferences.getString("payment_state_key", Strs.nullToEmpty(null));
        // Each call parses a new object from JSON, so changes to the result are lost unless passed
        // back to setPaymentState. Storing null writes the JSON text "null", which reads back as
        // null; SyncParkingService clears the state this way.
        return mMapper.fromJson(paymentState, PaymentStateEntity.class);
    }

    @Override
    public void setPaymentState(PaymentStateEntity paymentState) {
        putString("payment_state_key", mMapper.toJson(paymentState));
    }

    @Override
    public ParkingEntity getParkingEntity() {
        String parkingEntity = mPreferences.getString("parking_entity_key", Strs.nullToEmpty(null));
        return mMapper.fromJson(parkingEntity, ParkingEntity.class);
    }

    @Override
    public void setParkingEntity(ParkingEntity parkingEntity) {
        // Stored as JSON in the same way as the payment state, so a null entity also reads back as
        // null.
        putString("parking_entity_key", mMapper.toJson(parkingEntity));
    }

    @Override
    public String getChosenParkingName() {
        return mPreferences.getString("chosen_parking_name_key", Strs.nullToEmpty(null));
    }

    @Override
    public void setChosenParkingName(String name) {
        putString("chosen_parking_name_key", name);
    }

    @Override
    public int getCurrentCityUser() {
        // Returns -1 when no city has been saved.
        return mPreferences.getInt("current_city_user_key", -1);
    }

    @Override
    public void setCurrentCityUser(int id) {
        putInt("current_city_user_key", id);
    }

    @Override
    public String getCardNumber() {
        return mPreferences.getString("card_number_key", "");
    }

    @Override
    public void setCardNumber(String cardNumber) {
        putString("card_number_key", cardNumber);
    }

    @Override
    public String getCardId() {
        return mPreferences.getString("card_id_key", "");
    }

    @Override
    public void setCardId(String id) {
        putString("card_id_key", id);
    }

    @Override
    public void addSearchItem(SearchItem searchItem) {
        // The name check ignores case, so a second item named like an existing one is dropped
        // without change. A new item goes to the front, and the list is then sorted. The sort is
        // stable, so the new item comes first among items the comparator ranks as equal.
        List<SearchItem> search = getSearchItems();
        if (!CollectionUtils.isEmpty(search)) {
            for (SearchItem item : search) {
                if (searchItem.getName().equalsIgnoreCase(item.getName())) {
                    return;
                }
            }
            search.add(0, searchItem);
            Collections.sort(search, SearchItem.SEARCH_ITEM_COMPARATOR);
        } else {
            // A missing or empty stored list is replaced by a new one-item list.
            search = Colls.newArrayList();
            search.add(searchItem);
            Collections.sort(search, SearchItem.SEARCH_ITEM_COMPARATOR);
        }
        setSearchItems(search);
    }

    @Override
    public List<SearchItem> getSearchItems() {
        String settingsItemList = mPreferences.getString("settings_items_key", Strs.nullToEmpty(null));
        // The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
        // rebuild SearchItem objects instead of untyped maps.
        Type type = new TypeToken<List<SearchItem>>() {
        }.getType();
        return mMapper.fromJson(settingsItemList, type);
    }

    @Override
    public void setSearchItems(List<SearchItem> searchItems) {
        String settingsItemList = mMapper.toJson(searchItems);
        putString("settings_items_key", settingsItemList);
    }

    @Override
    public List<String> getPlateNumbers() {
        String settingsLicensePlates = mPreferences.getString("license_plates_key", Strs.nullToEmpty(null));
        Type type = new TypeToken<List<String>>() {
        }.getType();
        return mMapper.fromJson(settingsLicensePlates, type);
    }

    @Override
    public void setPlateNumbers(List<String> licensePlates) {
        String settingsLicensePlates = mMapper.toJson(licensePlates);
        putString("license_plates_key", settingsLicensePlates);
    }

    @Override
    public void setPhoneNumbers(String login, List<String> phoneNumbers) {
        String settingsPhoneNumbers = mMapper.toJson(phoneNumbers);
        // The key depends on the login, so each account keeps its own list; login "x" uses the key
        // "x_phone_numbers_key".
        putString(login + "_phone_numbers_key", settingsPhoneNumbers);
    }

    @Override
    public String getRecoveryPhone() {
        return mPreferences.getString("default_phone_key", Strs.nullToEmpty(null));
    }

    @Override
    public void setRecoveryPhone(String phoneNumber) {
        putString("default_phone_key", phoneNumber);
    }

    @Override
    public String getDefaultPhone() {
        return mPreferences.getString("recovery_phone_key", Strs.nullToEmpty(null));
    }

    @Override
    public void setDefaultPhone(String gurdianPhone) {
        putString("recovery_phone_key", gurdianPhone);
    }

    @Override
    public String getLogin() {
        return mPreferences.getString("login_key", Strs.nullToEmpty(null));
    }

    @Override
    public void setLogin(String login) {
        putString("login_key", login);
    }

    @Override
    public List<String> getPhoneNumbers(String login) {
        String settingsPhoneNumbers = mPreferences.getString(login + "_phone_numbers_key", Strs.nullToEmpty(null));
        Type type = new TypeToken<List<String>>() {
        }.getType();
        return mMapper.fromJson(settingsPhoneNumbers, type);
    }

    @Override
    public MapStateEntity getMapState() {
        String mapState = mPreferences.getString("map_state_key", Strs.nullToEmpty(null));
        Type type = new TypeToken<MapStateEntity>() {
        }.getType();
        return mMapper.fromJson(mapState, type);
    }

    @Override
    public void setMapState(MapStateEntity mapStateEntity) {
        String mapState = mMapper.toJson(mapStateEntity);
        putString("map_state_key", mapState);
    }

    @Override
    public boolean isJamsEnabled() {
        return mPreferences.getBoolean("jams_enabled_key", false);
    }

    @Override
    public void setJamsEnabled(boolean value) {
        putBoolean("jams_enabled_key", value);
    }

    @Override
    public String getLastOrderId() {
        return mPreferences.getString("last_order_id_key", Strs.nullToEmpty(null));
    }

    @Override
    public void setLastOrderId(String orderId) {
        putString("last_order_id_key", orderId);
    }

    @Override
    public PaymentStateEntity getUserPaymentState(String login) {
        // Per-user copy of the payment state under login + "_payment_state", separate from the
        // shared payment_state_key.
        String paymentState = mPreferences.getString(login + "_payment_state", Strs.nullToEmpty(null));
        return mMapper.fromJson(paymentState, PaymentStateEntity.class);
    }

    @Override
    public void setUserPaymentState(String login, PaymentStateEntity paymentState) {
        putString(login + "_payment_state", mMapper.toJson(paymentState));
    }

    @Override
    public String getPostPayTicket() {
        return mPreferences.getString("post_pay_ticket_key", Strs.nullToEmpty(null));
    }

    @Override
    public void setPostPayTicket(String ticket) {
        putString("post_pay_ticket_key", ticket);
    }

    @Override
    public boolean isScannerTipLearned() {
        return mPreferences.getBoolean("tip_scanner", false);
    }

    @Override
    public void setScannerTipLearned(boolean isLearned) {
        putBoolean("tip_scanner", isLearned);
    }

    @Override
    public int getUserDefaultPaymentType(String login) {
        // Returns 0 when no payment type was saved for this login.
        return mPreferences.getInt(login + "_payment_type", 0);
    }

    @Override
    public void setUserDefaultPaymentType(String login, int type) {
        putInt(login + "_payment_type", type);
    }

    @Override
    public ParkingProtos.UserInfo getUserInfo() {
        // Any failure in hex decoding or protobuf parsing is printed, and null is returned instead
        // of throwing.
        String userInfo = mPreferences.getString("user_info_key", "");
        try {
            return ParkingProtos.UserInfo.parseFrom(Hexs.hexStringToByteArray(userInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setUserInfo(ParkingProtos.UserInfo userInfo) {
        // The serialized proto bytes are hex-encoded so they fit in a string preference.
        String hexString = Hexs.bytesToHex(userInfo.toByteArray());
        putString("user_info_key", hexString);
    }

    @Override
    public Set<String> getAdfoxShowedBannersIds() {
        // Returns an empty TreeSet when nothing has been stored.
        return mPreferences.getStringSet("adfox_history_key", new TreeSet<String>());
    }

    @Override
    public void setAdfoxShowedBannersIds(Set<String> showedBannersIds) {
        putStringSet("adfox_history_key", showedBannersIds);
    }

    @Override
    public boolean isEndParkingWhenLeave() {
        // Defaults to true; SyncParkingService restarts geofencing at the parking point only while
        // this is true.
        return mPreferences.getBoolean("end_parking_when_leave", true);
    }

    @Override
    public void setEndParkingWhenLeave(boolean endParkingWhenLeave) {
        putBoolean("end_parking_when_leave", endParkingWhenLeave);
    }

    @Override
    public LatLng getUserLocationWhenParkingStarted() {
        String userLocation = mPreferences.getString("user_location_when_parking_started", Strs.nullToEmpty(null));
        return mMapper.fromJson(userLocation, LatLng.class);
    }

    @Override
    public void setUserLocationWhenParkingStarted(LatLng location) {
        String locationString = mMapper.toJson(location);
        putString("user_location_when_parking_started", locationString);
    }

    @Override
    public long getLastSyncTime() {
        // Returns 0 when no sync has been recorded, so the elapsed time in SyncParkingService
        // exceeds the interval and it syncs at once.
        return mPreferences.getLong("last_sync_time", 0L);
    }

    @Override
    public void setLastSyncTime(long lastSyncTime) {
        putLong("last_sync_time", lastSyncTime);
    }

    /**
     * Each put opens its own editor and applies one key, so writes to different keys are not
     * grouped atomically.
     */
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * The boxed value is unboxed when written, so a null argument throws NullPointerException; the
     * same holds for putLong and putBoolean.
     */
    public void putInt(String key, Integer value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putLong(String key, Long value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void putStringSet(String key, Set<String> value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putStringSet(key, value);
        editor.apply();
    }
}
