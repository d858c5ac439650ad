/*
 * Keeps in-memory copies of values that BaseStorage stores, so repeated reads skip the superclass.
 * Most getters load from super on first use and keep the result, and most setters write through to
 * super and then update the copy. Overlays, the tiles cache, the foreground and timer flags and
 * the banner queue live only in memory. Config is handled differently: setting it clears the copy,
 * so the next read reloads it from super.
 */
package ru.yandex.parking.storage;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.WeakHashMap;

import org.springframework.util.CollectionUtils;

import ru.yandex.parking.entity.AdfoxEntity;
import ru.yandex.parking.entity.ParkingEntity;
import ru.yandex.parking.entity.PaymentStateEntity;
import ru.yandex.parking.proto.ConfigProtos;
import ru.yandex.parking.proto.ParkingProtos;
import ru.yandex.parking.util.Overlays;
import ru.yandex.parking.util.Plates;
import ru.yandex.parking.util.Strs;

/**
 * Guice singleton scope gives every injection point the same instance, so all callers share these
 * cached fields.
 */
@Singleton
public class MemoryStorage extends BaseStorage {

    // overlays cache
    @Inject
    private Overlays mOverlays;
    @Inject
    private TilesCache mTilesCache;

    /**
     * A null field means not loaded yet; the matching getter fills it from super on its next call.
     */
    private ParkingProtos.UserInfo mUserInfo;
    private ParkingEntity mParkingEntity;
    private PaymentStateEntity mPayment;
    private String mLogin;
    private Queue<AdfoxEntity> mBannersQueue;
    private boolean mAppInForeground;
    private boolean mTimerVisible;
    private ConfigProtos.Config mConfig;
    /**
     * Caches default payment types by login. Being weak-keyed, an entry can vanish once its login
     * string is no longer strongly referenced, and the getter then reloads it from super.
     */
    private WeakHashMap<String, Integer> mDefaultPaymentType = new WeakHashMap<>();

    @Override
    public Overlays getOverlays() {
        return mOverlays;
    }

    @Override
    public void setOverlays(final Overlays overlays) {
        mOverlays = overlays;
    }

    @Override
    public ConfigProtos.Config getConfig() {
        if (mConfig == null) {
            // If super returns null, nothing is cached and every later read calls super again.
            mConfig = super.getConfig();
        }
        return mConfig;
    }

    @Override
    public void setConfig(ConfigProtos.Config config) {
        super.setConfig(config);
        // Drops the copy instead of keeping the argument, so the next getConfig returns whatever
        // super yields after saving.
        mConfig = null;
    }

    @Override
    public boolean isAppInForeground() {
        return mAppInForeground;
    }

    @Override
    public void setAppInForeground(final boolean appInForeground) {
        mAppInForeground = appInForeground;
    }

    @Override
    public boolean isTimerVisible() {
        return mTimerVisible;
    }

    @Override
    public void setTimerVisible(final boolean timerVisible) {
        mTimerVisible = timerVisible;
    }

    @Override
    public TilesCache getTilesCache() {
        return mTilesCache;
    }

    @Override
    public void setTilesCache(final TilesCache cache) {
        mTilesCache = cache;
    }

    @Override
    public PaymentStateEntity getPaymentState() {
        if (mPayment == null) {
            mPayment = super.getPaymentState();
        }
        return mPayment;
    }

    @Override
    public void setPaymentState(final PaymentStateEntity paymentState) {
        super.setPaymentState(paymentState);
        // Super is written first, and the copy is set only after that call returns normally.
        mPayment = paymentState;
    }

    @Override
    public ParkingEntity getParkingEntity() {
        if (mParkingEntity == null) {
            mParkingEntity = super.getParkingEntity();
        }
        return mParkingEntity;
    }

    @Override
    public void setParkingEntity(final ParkingEntity parkingEntity) {
        super.setParkingEntity(parkingEntity);
        mParkingEntity = parkingEntity;
    }

    @Override
    public String getFirstPhone() {
        // getLogin may itself load the login from super, so the phones are those of the current
        // login.
        final List<String> phones = getPhoneNumbers(getLogin());
        // Spring's isEmpty is true for both null and an empty list, so either gives null.
        if (CollectionUtils.isEmpty(phones)) {
            return null;
        } else {
            return phones.get(0);
        }
    }

    @Override
    public String getFirstPlateNumber() {
        final List<String> plateNumbers = getPlateNumbers();
        if (CollectionUtils.isEmpty(plateNumbers)) {
            return null;
        } else {
            // Only the first plate is formatted, and the stored list stays unformatted.
            return Plates.format(plateNumbers.get(0));
        }
    }

    @Override
    public ParkingProtos.UserInfo getUserInfo() {
        if (mUserInfo == null) {
            mUserInfo = super.getUserInfo();
        }
        return mUserInfo;
    }

    @Override
    public void setUserInfo(final ParkingProtos.UserInfo userInfo) {
        super.setUserInfo(userInfo);
        mUserInfo = userInfo;
    }

    @Override
    public void setBannerQueue(final Queue<AdfoxEntity> bannerQueue) {
        mBannersQueue = bannerQueue;
    }

    @Override
    public Queue<AdfoxEntity> getBannersQueue() {
        if (mBannersQueue == null) {
            // Creates an empty queue on demand, so callers never see null, even after
            // setBannerQueue(null).
            mBannersQueue = new LinkedList<>();
        }
        return mBannersQueue;
    }

    @Override
    public int getUserDefaultPaymentType(final String login) {
        Integer defaults = mDefaultPaymentType.get(login);
        if (defaults == null) {
            // Super returns a primitive int, so the cached value is never null and the unboxing
            // below cannot fail.
            defaults = super.getUserDefaultPaymentType(login);
            mDefaultPaymentType.put(login, defaults);
        }
        return defaults;
    }

    @Override
    public void setUserDefaultPaymentType(final String login, final int paymentType) {
        // clear all from memory
        mDefaultPaymentType.clear();
        // With "a" and "b" cached, setting "a" drops "b", so b's next read goes to super.
        mDefaultPaymentType.put(login, paymentType);
        super.setUserDefaultPaymentType(login, paymentType);
    }

    @Override
    public String getLogin() {
        // A null or empty login is never kept, so super is asked again on each call until it
        // returns a non-empty value.
        if (!Strs.isNullOrEmpty(mLogin)) {
            return mLogin;
        }
        mLogin = super.getLogin();
        return mLogin;
    }

    @Override
    public void setLogin(final String login) {
        // Unlike the other setters here, memory is updated before super.
        this.mLogin = login;
        super.setLogin(login);
    }
}
