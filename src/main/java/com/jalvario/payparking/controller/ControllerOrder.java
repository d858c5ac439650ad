package com.jalvario.payparking.controller;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jalvario.payparking.R;
import com.jalvario.payparking.model.Amount;
import com.jalvario.payparking.model.NotificationSettings;
import com.jalvario.payparking.model.Park;
import com.jalvario.payparking.model.Vehicle;
import com.jalvario.payparking.model.request.RequestParkSesionStart;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * Controller manage data of current order.
 */
public final class ControllerOrder {
    /**
     * Unicode rouble sign, used in place of the "RUB" code.
     */
    private static final String ROUBLE_SYMBOL = "\u20BD";
    private static final String PARK_TYPE_ONSTREET = "onstreet";
    private static ControllerOrder instance;
    private Vehicle car;
    private Park park;
    private String session;
    private String hours;
    private String minutes;
    private Amount cost;
    private Amount balance;
    private NotificationSettings notificationSettings;

    private ControllerOrder() {
        super();
        // Needs ControllerTimeSelect for the default hours and minutes, so creating this singleton
        // also creates that one.
        clearData();
    }

    public static synchronized ControllerOrder getInstance() {
        if (instance == null) {
            instance = new ControllerOrder();
        }
        return instance;
    }

    /**
     * Clear all data of the current order.
     */
    public void clearData() {
        // Time is reset to the defaults rather than to null, so getTimeInMinutes still has values
        // to parse.
        hours = ControllerTimeSelect.getInstance().getDefaultHours();
        minutes = ControllerTimeSelect.getInstance().getDefaultMinutes();
        balance = null;
        session = null;
        car = null;
        cost = null;
        park = null;
        notificationSettings = new NotificationSettings();
    }

    /**
     * Get price for parking.
     *
     * @return price for parking.
     */
    public Amount getPrice() {
        return cost;
    }

    /**
     * Return user car synonym or user car number.
     *
     * @return user car synonym or number, or null if car is not select
     */
    @Nullable
    public String getCarTitle() {
        if (car == null) {
            return null;
        }

        if (!TextUtils.isEmpty(car.getSynonym())) {
            return car.getSynonym();
        } else {
            return car.getNumber();
        }
    }

    /**
     * Get selected time in minutes (hours and minutes your choice).
     *
     * @return time of session of parking.
     */
    public int getTimeInMinutes() {
        int res = 0;
        try {
            // Example: hours "1" and minutes "30" give 60 + 30 = 90. A null or non-numeric part in
            // either gives 0.
            res = (int) TimeUnit.HOURS.toMinutes(Integer.valueOf(hours)) + Integer.valueOf(minutes);
        } catch (NumberFormatException e) {
            return res;
        }
        return res;
    }

    /**
     * Return an information about park place.
     *
     * @return information about park place
     */
    public Park getPark() {
        return park;
    }

    public void setPark(Park park) {
        this.park = park;
    }

    /**
     * getting selected user car.
     *
     * @return user car object
     */
    public Vehicle getCar() {
        return car;
    }

    public void setCar(Vehicle car) {
        this.car = car;
    }

    /**
     * Get notification settings
     *
     * @return notification settings
     */
    public NotificationSettings getNotificationSettings() {
        return notificationSettings;
    }

    /**
     * Return the state of the notification.
     * If notification is enable return true and false otherwise.
     * Method return false if notification type is not correct.
     *
     * @param context present used by method
     * @param title   notification title
     * @return current state of notification
     */
    public boolean isNotificationEnabled(Context context, String title) {
        // Titles are matched against the localized resource strings; any other title reads as
        // disabled.
        if (notificationSettings != null) {
            if (context.getResources().getString(R.string.notif_push).equals(title)) {
                return notificationSettings.isPushNotificationEnabled();
            } else if (context.getResources().getString(R.string.notif_sms).equals(title)) {
                return notificationSettings.isSmsNotificationEnabled();
            }
        }
        return false;
    }

    /**
     * Change the state of the notification by title.
     *
     * @param title notification title
     */
    public void changeNotificationSettings(Context context, String title) {
        // clearData always sets this, so the null branch only matters if it was replaced with null
        // some other way.
        if (notificationSettings == null) {
            notificationSettings = new NotificationSettings();
        }

        // Each matching call flips the state; a title matching neither string changes nothing.
        if (context.getResources().getString(R.string.notif_push).equals(title)) {
            notificationSettings.changePushNotificationEnabled();
        }

        if (context.getResources().getString(R.string.notif_sms).equals(title)) {
            notificationSettings.changeSmsNotificationEnabled();
        }
    }

    /**
     * Get formatted amount of money.
     *
     * @return the amount of money.
     */
    @Nullable
    public String getCost() {
        // Example: amount 150.0 with currency RUB gives "150.0 RUB", which becomes "150 ₽".
        return cost == null ? null : getAmountFormatter(String.format("%s %s", cost.getAmount(), cost.getCurrency()));
    }

    public void setCost(Amount cost) {
        this.cost = cost;
    }

    @Nullable
    public Float getAmount() {
        return cost == null ? null : cost.getAmount();
    }

    /**
     * create User defined park place information.
     *
     * @param zoneNumber number of zone
     */
    public void setParkManual(String zoneNumber) {
        try {
            // An invalid zone number leaves the previous park in place. The city id may be
            // NO_VALUE if the location or city list is missing.
            park = new Park(ControllerCities.getInstance().getCityId(),
                    Integer.valueOf(zoneNumber),
                    22,
                    PARK_TYPE_ONSTREET);
        } catch (NumberFormatException e) {
            // do nothing
        }
    }

    /**
     * Get formatted amount of money.
     *
     * @return the amount of money.
     */
    @Nullable
    public String getBalance() {
        return balance == null ? null : getAmountFormatter(String.format("%s %s", balance.getAmount(), balance.getCurrency()));
    }

    public void setBalance(Amount balance) {
        this.balance = balance;
    }

    /**
     * Convert string with ISO currency code to formatted string.
     * Decrease amount of symbol.
     *
     * @param moneyString string money amount
     * @return the string with the rouble symbol instead of RUB
     */
    @Nullable()
    public String getAmountFormatter(@Nullable String moneyString) {
        // "RUB" is replaced first. The trailing space in ".00 " and ".0 " limits trimming to
        // decimals directly before the currency. Example: "75.5 RUB" becomes "75.5 ₽".
        return (moneyString == null) ? null : moneyString.replace("RUB", ROUBLE_SYMBOL).replace(".00 ", " ").replace(".0 ", " ");
    }

    /**
     * Convert number to formatted string.
     * Append roubles symbol.
     * Decrease amount of symbol.
     *
     * @param moneyString money amount
     * @return the string with the rouble symbol
     */
    @Nullable()
    public String getAmountFormatter(@Nullable BigDecimal moneyString) {
        // Goes through float, and the trimmed zero fraction keeps the space. Example: 150
        // gives "150 ₽", while 150.5 gives "150.5 ₽".
        return (moneyString == null) ? null : String.format("%s %s", moneyString.floatValue(), ROUBLE_SYMBOL).replace(".00 ", " ").replace(".0 ", " ");
    }

    /**
     * Provide the request for buy a parking.
     *
     * @return prepared request
     */
    public RequestParkSesionStart getRequest() {
        // The session comes from the latest cost answer and stays null until one succeeds.
        return new RequestParkSesionStart(getTimeInMinutes(), session, cost);
    }

    @Nullable
    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    /**
     * Check the balance. If it's enough then return <code>true</code> else <code>false</code>.
     *
     * @return status of payment.
     */
    public boolean isMoneyEnough() {
        // False while either value is unknown; compares float amounts.
        return balance != null && cost != null && balance.getAmount() >= cost.getAmount();
    }

    public boolean isMoneyEnough(@Nullable BigDecimal balance) {
        // A null balance counts as enough. A known balance with an unknown cost counts as not
        // enough, because && binds tighter than ||.
        return balance == null || cost != null && balance.floatValue() >= cost.getAmount();
    }
}
