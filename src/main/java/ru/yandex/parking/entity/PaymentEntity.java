/*
 * Builds the lists of payment methods shown to the user, and models each method as a Gson-mapped
 * entity with extra screen-only state. The two `from` builders take either a `ServicePrice` price
 * list or a `UserInfo` proto. Each calls `fromRaw` to copy raw entries into new instances. Each
 * also fills any gap with an `empty*` placeholder, so every method kind still appears in a fixed
 * order. Parking accounts are kept only when their id contains the remembered account number minus
 * its first character. They are then sorted into Moscow and SPb slots by the "msk"/"spb"
 * substrings of the id. `isDisabled` later checks an account's balance against its price.
 */
package ru.yandex.parking.entity;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

import ru.yandex.parking.R;
import ru.yandex.parking.proto.ParkingProtos.PayMethod;
import ru.yandex.parking.proto.ParkingProtos.UserInfo;
import ru.yandex.parking.util.Colls;
import ru.yandex.parking.util.Maps;
import ru.yandex.parking.util.Phones;
import ru.yandex.parking.util.Strs;

public class PaymentEntity implements Serializable {

    /**
     * Type codes are plain ints. `from(Context, UserInfo, ...)` compares its
     * `selectedParkingPaymentMethodId` against them to pick the default method.
     */
    public static final int TYPE_NONE = 0;

    /**
     * `fromRaw(Context, PayMethod, ...)` starts `type` at 0, so an unrecognized `PayMethod` type
     * ends up as `TYPE_NONE`, not as this value.
     */
    public static final int TYPE_UNKNOWN = -0x1;

    public static final int TYPE_PHONE = 0x1000;
    public static final String TYPE_PHONE_KEY = "phone";

    public static final int TYPE_YAMONEY = 0x1100;
    public static final String TYPE_YAMONEY_KEY = "yandex_money";

    public static final int TYPE_CARD = 0x1110;
    public static final String TYPE_CARD_KEY = "card";
    public static final String CREDIT_CARD_TYPE_YMSITE = "ymsite";

    public static final int TYPE_ACCOUNT = 0x1111;
    public static final String TYPE_ACCOUNT_KEY = "user_account";
    public static final String TYPE_ACCOUNT_MSK = "msk";
    public static final String TYPE_ACCOUNT_SPB = "spb";

    @SerializedName("id")
    private String mId;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("price")
    private String mPrice;

    @SerializedName("currency")
    private String mCurrency;

    @SerializedName("balance")
    private String mBalance;

    @SerializedName("credit_card_type")
    private String mCreditCardType;

    @Expose(serialize = false, deserialize = false)
    private String mName;

    @Expose(serialize = false, deserialize = false)
    private int mType;

    /**
     * Can be set to true by `isDisabled` and is never cleared there.
     */
    @Expose(serialize = false, deserialize = false)
    private boolean mDisabled = false;

    @Expose(serialize = false, deserialize = false)
    private boolean mDefault = false;

    /**
     * Defaults to true. The builders turn it off for the SPb account slot.
     */
    @Expose(serialize = false, deserialize = false)
    private boolean mIsShown = true;

    /**
     * Result order: all phone entries, then yamoney, card, Moscow account, SPb account. Ids are
     * matched with `contains`, not equality, so any id that includes "phone" counts as a phone
     * method.
     */
    public static List<PaymentEntity> from(Context context, ServicePrice servicePrice, List<String> phones,
                                           String remindParkingAccount, int territoryId) {
        final List<PaymentEntity> prices = servicePrice.getPriceMethods();
        final List<PaymentEntity> methods = Colls.newArrayList();
        // Keyed by the raw description. Two phone prices with the same description leave only the
        // later one.
        final Map<String, PaymentEntity> phoneMethods = Colls.newHashMap();

        // `fromRaw` makes new instances, so reformatting descriptions below never touches the
        // entities held by `servicePrice`.
        for (PaymentEntity price : prices) {
            if (price.getId().contains(TYPE_PHONE_KEY)) {
                final String name = context.getString(R.string.mobile_pay);
                PaymentEntity method = fromRaw(price, TYPE_PHONE, name);
                phoneMethods.put(method.getDescription(), method);
            }
        }

        if (CollectionUtils.isEmpty(phoneMethods)) {
            methods.add(emptyPhone(context));
        } else if (CollectionUtils.isEmpty(phones)) {
            // With no phone list to order by, phone entries come out in `HashMap` iteration order,
            // which is unspecified.
            for (PaymentEntity method : phoneMethods.values()) {
                if (method != null) {
                    method.setDescription(Phones.formatNumber(method.getDescription()));
                    methods.add(method);
                }
            }
        } else {
            // Output follows the order of `phones`. A phone with no matching price is skipped, and
            // a price whose phone is not listed is dropped.
            for (String phone : phones) {
                final PaymentEntity method = phoneMethods.get(phone);
                if (method != null) {
                    method.setDescription(Phones.formatNumber(method.getDescription()));
                    methods.add(method);
                }
            }
        }

        PaymentEntity yamoney = emptyYamoney(context);
        // If several prices match, the last one wins. If none match, the placeholder stays, with
        // no id or description.
        for (PaymentEntity price : prices) {
            if (price.getId().contains(TYPE_YAMONEY_KEY)) {
                final String name = context.getString(R.string.yamoney_pay);
                yamoney = fromRaw(price, TYPE_YAMONEY, name);
            }
        }

        PaymentEntity card = emptyCard(context);
        for (PaymentEntity price : prices) {
            if (price.getId().contains(TYPE_CARD_KEY)) {
                final String name = context.getString(R.string.credit_card);
                card = fromRaw(price, TYPE_CARD, name);
            }
        }

        PaymentEntity accountMsk = emptyAccount(context);
        PaymentEntity accountSpb = emptyAccount(context);
        // Only accounts that match `remindParkingAccount` replace a placeholder. When several land
        // in the same slot, the last one wins.
        for (PaymentEntity price : prices) {
            if (price.getId().contains(TYPE_ACCOUNT_KEY)) {
                final String name = context.getString(R.string.parking_account);
                final String balanceTemp = price.getBalance();
                final String balanceDescriptionTemplate = context.getString(R.string.parking_account_balance);
                PaymentEntity paymentEntity = fromRaw(price, TYPE_ACCOUNT, name);
                if (isPhoneNumberEqualParkingAccount(remindParkingAccount, paymentEntity.getId())) {
                    // `fromRaw(PaymentEntity, ...)` does not copy the balance, so it is taken from
                    // the source price here before the description is formatted.
                    paymentEntity.setBalance(balanceTemp);
                    paymentEntity.setDescription(String.format(balanceDescriptionTemplate,
                            paymentEntity.getBalance()));
                    if (!isParkingAddressEqualsSelectedParkingAccount(paymentEntity.getId(), territoryId)) {
                        paymentEntity.setShown(false);
                    }
                    if (isMoscowParkingAccount(paymentEntity.getId())) {
                        accountMsk = paymentEntity;
                    } else {
                        accountSpb = paymentEntity;
                    }
                }
            }
        }

        // Only the SPb slot gets a synthetic id and a zero-balance description. The Moscow
        // placeholder keeps a null id and description.
        if (Strs.isNullOrEmpty(accountSpb.mId)) {
            initParkingAccountEntity(context, accountSpb,TYPE_ACCOUNT_SPB);
        }
        // These two calls set the final visibility whatever the territory check in the loop set:
        // Moscow is shown, SPb is hidden.
        accountMsk.setShown(true);
        accountSpb.setShown(false);
        methods.add(yamoney);
        methods.add(card);
        methods.add(accountMsk);
        methods.add(accountSpb);
        return methods;
    }

    /**
     * Result order: Moscow and SPb accounts (or just the bare SPb placeholder when the user has no
     * pay methods), then phone, yamoney, card. At most one entry is marked default.
     */
    public static List<PaymentEntity> from(Context context, UserInfo userInfo, String remindParkingAccountNumber,
                                           int selectedParkingPaymentMethodId) {
        final List<PayMethod> payMethods = userInfo.getPayMethodsList();
        final List<PaymentEntity> pays = Colls.newArrayList();

        PaymentEntity accountMsk = emptyAccount(context);
        PaymentEntity accountSpb = emptyAccount(context);
        PaymentEntity phone = emptyPhone(context);
        PaymentEntity yamoney = emptyYamoney(context);
        PaymentEntity card = emptyCard(context);

        // The loop keeps the first phone when no number is remembered, or the phone whose raw
        // description equals the remembered number (ignoring case). Otherwise it keeps overwriting
        // and ends with the last phone.
        for (PayMethod payMethod : payMethods) {
            if (payMethod.getType().equals(TYPE_PHONE_KEY)) {
                final String name = context.getString(R.string.mobile_pay);
                phone = PaymentEntity.fromRaw(context, payMethod, name);
                final String phoneNum = phone.getDescription();
                // `phoneNum` is kept unformatted, so the comparison below uses the raw
                // description, not the formatted one.
                phone.setDescription(Phones.formatNumber(phoneNum));
                if (remindParkingAccountNumber == null || remindParkingAccountNumber != null &&
                        phoneNum.equalsIgnoreCase(remindParkingAccountNumber)) {
                    break;
                }
            }
        }

        // For yamoney and card, the last entry of each type wins. Accounts are kept only when they
        // match the remembered number.
        for (PayMethod payMethod : payMethods) {
            String payMethodType = payMethod.getType();
            if (payMethodType.equals(TYPE_YAMONEY_KEY)) {
                final String name = context.getString(R.string.yamoney_pay);
                yamoney = PaymentEntity.fromRaw(context, payMethod, name);
            } else if (payMethodType.equals(TYPE_CARD_KEY)) {
                final String name = context.getString(R.string.credit_card);
                card = PaymentEntity.fromRaw(context, payMethod, name);
            } else if (payMethodType.equals(TYPE_ACCOUNT_KEY)) {
                final String name = context.getString(R.string.parking_account);
                PaymentEntity paymentEntity = PaymentEntity.fromRaw(context, payMethod, name);
                if (isPhoneNumberEqualParkingAccount(remindParkingAccountNumber, paymentEntity.getId())) {
                    if (isMoscowParkingAccount(paymentEntity.getId())) {
                        accountMsk = paymentEntity;
                    } else {
                        accountSpb = paymentEntity;
                    }
                }
            }
        }
        // With an empty proto list, the SPb placeholder is added with no id and its default shown
        // flag of true. No Moscow entry is added.
        if (payMethods.size() == 0) {
            pays.add(accountSpb);
        } else {
            if (Strs.isNullOrEmpty(accountMsk.mId)) {
                initParkingAccountEntity(context, accountMsk, TYPE_ACCOUNT_MSK);
            }
            if (Strs.isNullOrEmpty(accountSpb.mId)) {
                initParkingAccountEntity(context, accountSpb, TYPE_ACCOUNT_SPB);
            }
            accountMsk.setShown(true);
            accountSpb.setShown(false);
            pays.add(accountMsk);
            pays.add(accountSpb);
        }
        pays.add(phone);
        pays.add(yamoney);
        pays.add(card);
        // The first entry that matches the type and is shown becomes the default. Example: with
        // 0x1111 (`TYPE_ACCOUNT`) selected, `accountMsk` wins because `accountSpb` was hidden
        // above.
        for (PaymentEntity payMethod : pays) {
            if (selectedParkingPaymentMethodId == payMethod.getType() && payMethod.isShown()) {
                payMethod.setDefault(true);
                break;
            }
        }
        return pays;
    }

    /**
     * Unlike `from`, this adds no placeholders. It keeps the first phone, every yamoney and card
     * method in proto order, and matching accounts.
     */
    public static List<PaymentEntity> getUserPaymentMethods(Context context, UserInfo userInfo,
                                                            String remindParkingAccountNumber) {
        List<PayMethod> payMethods = userInfo.getPayMethodsList();
        List<PaymentEntity> pays = Colls.newArrayList();
        for (PayMethod payMethod : payMethods) {
            if (payMethod.getType().equals(TYPE_PHONE_KEY)) {
                final String name = context.getString(R.string.mobile_pay);
                PaymentEntity phone = PaymentEntity.fromRaw(context, payMethod, name);
                pays.add(phone);
                break;
            }
        }
        for (PayMethod payMethod : payMethods) {
            String payMethodType = payMethod.getType();
            if (TYPE_YAMONEY_KEY.equals(payMethodType)) {
                final String name = context.getString(R.string.yamoney_pay);
                PaymentEntity yamoney = PaymentEntity.fromRaw(context, payMethod, name);
                pays.add(yamoney);
            } else if (payMethodType.equals(TYPE_CARD_KEY)) {
                final String name = context.getString(R.string.credit_card);
                PaymentEntity card = PaymentEntity.fromRaw(context, payMethod, name);
                pays.add(card);
            } else if (payMethodType.equals(TYPE_ACCOUNT_KEY)) {
                final String name = context.getString(R.string.parking_account);
                PaymentEntity account = PaymentEntity.fromRaw(context, payMethod, name);
                if (isPhoneNumberEqualParkingAccount(remindParkingAccountNumber, account.getId())) {
                    // Each matching account is inserted at index 0. With two matches, the one seen
                    // later ends up first.
                    pays.add(0, account);
                }
            }
        }
        return pays;
    }

    /**
     * Copies only id, description, price and currency. Balance, card type and flags keep their
     * defaults on the new instance.
     */
    public static PaymentEntity fromRaw(PaymentEntity payment, int type, String name) {
        PaymentEntity parking = new PaymentEntity();

        parking.setId(payment.getId());
        parking.setDescription(payment.getDescription());
        parking.setPrice(payment.getPrice());
        parking.setCurrency(payment.getCurrency());
        parking.setType(type);
        parking.setName(name);

        return parking;
    }

    /**
     * Derives the int type from the proto's type string. Only card methods get a credit card type,
     * and only account methods get a balance.
     */
    public static PaymentEntity fromRaw(Context context, PayMethod payment, String name) {
        PaymentEntity parking = new PaymentEntity();

        parking.setId(payment.getId());
        parking.setDescription(payment.getDescription());
        String paymentMethodType = payment.getType();
        int type = 0;
        if (paymentMethodType.equals(TYPE_PHONE_KEY)) {
            type = TYPE_PHONE;
        } else if (paymentMethodType.equals(TYPE_YAMONEY_KEY)) {
            type = TYPE_YAMONEY;
        } else if (paymentMethodType.equals(TYPE_CARD_KEY)) {
            type = TYPE_CARD;
            parking.setCreditCardType(payment.getProto());
        } else if (paymentMethodType.equals(TYPE_ACCOUNT_KEY)) {
            type = TYPE_ACCOUNT;
            final String balanceDescriptionTemplate = context.getString(R.string.parking_account_balance);
            String paymentBalance = null;
            // A missing balance, or one that rounds to an empty string, becomes "0".
            if (payment.getBalance() != null) {
                paymentBalance = roundBalance(payment.getBalance().getValue());
            }
            if (Strs.isNullOrEmpty(paymentBalance)) {
                paymentBalance = "0";
            }
            parking.setBalance(paymentBalance);
            // A price of "0" means `isDisabled` finds price greater than balance only when the
            // balance is negative.
            parking.setPrice(String.valueOf("0"));
            parking.setDescription(String.format(balanceDescriptionTemplate, parking.getBalance()));
        }
        parking.setType(type);
        parking.setName(name);

        return parking;
    }

    /**
     * The account id must contain the city marker that fits the territory. Example: an id
     * containing "spb" matches only when `Maps.isSpb(territoryId)` holds.
     */
    public static boolean isParkingAddressEqualsSelectedParkingAccount(String paymentId, int territoryId) {
        return paymentId.contains(TYPE_ACCOUNT_MSK) && Maps.isMoscow(territoryId)
                || paymentId.contains(TYPE_ACCOUNT_SPB) && Maps.isSpb(territoryId);
    }

    /**
     * Drops the first character of the remembered number before the substring test. Example:
     * remembered "+71234567890" matches any id containing "71234567890". The emptiness check comes
     * first, so `substring(1)` never runs on a null or empty string.
     */
    public static boolean isPhoneNumberEqualParkingAccount(String remindParkingAccountNumber, String typeId) {
        return !Strs.isNullOrEmpty(remindParkingAccountNumber) && typeId.contains(remindParkingAccountNumber.substring(1));
    }

    public static boolean isMoscowParkingAccount(String parkingType) {
        return parkingType.contains(TYPE_ACCOUNT_MSK);
    }

    public static boolean isSpbParkingAccount(String parkingType) {
        return parkingType.contains(TYPE_ACCOUNT_SPB);
    }

    /**
     * A null `userInfo` gives an empty list. Descriptions are returned raw, without
     * `Phones.formatNumber`.
     */
    public static ArrayList<String> phonesFrom(final UserInfo userInfo) {
        final ArrayList<String> phones = Colls.newArrayList();
        if (userInfo != null) {
            for (int i = 0; i < userInfo.getPayMethodsCount(); i++) {
                final PayMethod method = userInfo.getPayMethods(i);
                if (method.getType().equals(TYPE_PHONE_KEY)) {
                    phones.add(method.getDescription());
                }
            }
        }
        return phones;
    }

    /**
     * Placeholder with a type and name but no id or description, so `isSet()` is false.
     */
    public static PaymentEntity emptyPhone(final Context context) {
        final PaymentEntity entity = new PaymentEntity();
        entity.setType(TYPE_PHONE);
        entity.setName(context.getString(R.string.mobile_pay));
        return entity;
    }

    public static PaymentEntity emptyYamoney(final Context context) {
        final PaymentEntity entity = new PaymentEntity();
        entity.setType(TYPE_YAMONEY);
        entity.setName(context.getString(R.string.yamoney_pay));
        return entity;
    }

    public static PaymentEntity emptyCard(final Context context) {
        final PaymentEntity entity = new PaymentEntity();
        entity.setType(TYPE_CARD);
        entity.setName(context.getString(R.string.credit_card));
        return entity;
    }

    public static PaymentEntity emptyAccount(final Context context) {
        final PaymentEntity entity = new PaymentEntity();
        entity.setType(TYPE_ACCOUNT);
        entity.setName(context.getString(R.string.parking_account));
        return entity;
    }

    private static void initParkingAccountEntity(final Context context, PaymentEntity paymentEntity,
                                                 String address) {
        // Produces ids such as "user_accountspb", which `isMoscowParkingAccount` /
        // `isSpbParkingAccount` classify through their substring checks. The balance field itself
        // stays null.
        paymentEntity.setId("user_account" + address);
        final String balanceDescriptionTemplate = context.getString(R.string.parking_account_balance);
        paymentEntity.setDescription(String.format(balanceDescriptionTemplate,"0"));
    }

    /**
     * `new BigDecimal(double)` uses the double's exact binary value before HALF_UP rounding to 2
     * places. Converting back through `doubleValue()` drops trailing zeros. Example: 3.14159 gives
     * "3.14", and 5.10 gives "5.1".
     */
    private static String roundBalance(double balance) {
        BigDecimal bigDecimal = new BigDecimal(balance);
        bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
        return String.valueOf(bigDecimal.doubleValue());
    }

    public String getId() {
        return mId;
    }

    public void setId(final String id) {
        this.mId = id;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(final String description) {
        this.mDescription = description;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(final String price) {
        this.mPrice = price;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(final String currency) {
        this.mCurrency = currency;
    }

    public String getBalance() {
        return mBalance;
    }

    public void setBalance(final String balance) {
        this.mBalance = balance;
    }

    public String getCreditCardType() {
        return mCreditCardType;
    }

    public void setCreditCardType(String creditCardType) {
        this.mCreditCardType = creditCardType;
    }

    public String getName() {
        return mName;
    }

    public void setName(final String name) {
        this.mName = name;
    }

    public int getType() {
        return mType;
    }

    public void setType(final int type) {
        this.mType = type;
    }

    public boolean isDefault() {
        return mDefault;
    }

    public void setDefault(final boolean _default) {
        this.mDefault = _default;
    }

    /**
     * A method counts as set once it has a non-empty description. The placeholders from the
     * `empty*` methods do not.
     */
    public boolean isSet() {
        return !Strs.isNullOrEmpty(this.mDescription);
    }

    /**
     * Only account methods are evaluated. A zero balance returns true without storing the flag. A
     * price above the balance stores true for good. Example: price "50" against balance "20.5"
     * disables the method. A non-numeric balance or price makes `Double.valueOf` throw
     * `NumberFormatException`.
     */
    public boolean isDisabled() {
        if (TYPE_ACCOUNT == mType) {
            if (!Strs.isNullOrEmpty(this.mBalance)) {
                final double balance = Double.valueOf(this.mBalance);
                if (0 == balance) {
                    return true;
                }
            }
            if (!Strs.isNullOrEmpty(mPrice) && !Strs.isNullOrEmpty(mBalance)) {
                final double price = Double.valueOf(mPrice);
                final double balance = Double.valueOf(mBalance);
                if (price > balance) {
                    setDisabled(true);
                }
            }
        }
        return mDisabled;
    }

    public void setDisabled(final boolean disabled) {
        mDisabled = disabled;
    }

    public boolean isShown() {
        return mIsShown;
    }

    public void setShown(boolean isShown) {
        this.mIsShown = isShown;
    }

    /**
     * Covers the same fields as `equals`. Credit card type, default and shown flags are left out,
     * so toggling them does not change equality or hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (mBalance == null ? 0 : mBalance.hashCode());
        result = prime * result + (mCurrency == null ? 0 : mCurrency.hashCode());
        result = prime * result + (mDescription == null ? 0 : mDescription.hashCode());
        result = prime * result + (mDisabled ? 1231 : 1237);
        result = prime * result + (mId == null ? 0 : mId.hashCode());
        result = prime * result + (mName == null ? 0 : mName.hashCode());
        result = prime * result + (mPrice == null ? 0 : mPrice.hashCode());
        result = prime * result + mType;
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final PaymentEntity other = (PaymentEntity) obj;
        if (mBalance == null) {
            if (other.mBalance != null)
                return false;
        } else if (!mBalance.equals(other.mBalance))
            return false;
        if (mCurrency == null) {
            if (other.mCurrency != null)
                return false;
        } else if (!mCurrency.equals(other.mCurrency))
            return false;
        if (mDescription == null) {
            if (other.mDescription != null)
                return false;
        } else if (!mDescription.equals(other.mDescription))
            return false;
        if (mDisabled != other.mDisabled)
            return false;
        if (mId == null) {
            if (other.mId != null)
                return false;
        } else if (!mId.equals(other.mId))
            return false;
        if (mName == null) {
            if (other.mName != null)
                return false;
        } else if (!mName.equals(other.mName))
            return false;
        if (mPrice == null) {
            if (other.mPrice != null)
                return false;
        } else if (!mPrice.equals(other.mPrice))
            return false;
        return mType == other.mType;
    }

}
