package com.jalvario.payparking.model;

import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryBankPayment;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyToken;
import com.jalvario.payparking.view.fragment.FragmentBase;
import com.jalvario.payparking.view.fragment.FragmentCheckout;
import com.jalvario.payparking.view.fragment.FragmentListCreditCard;
import com.jalvario.payparking.view.fragment.FragmentPaymentCreditCardNew;
import com.jalvario.payparking.view.fragment.FragmentPaymentYaMoney;

/**
 * Payment methods enum
 */
public enum PaymentMethod {
    /**Parking payment*/
    PARKING_ACCOUNT(R.attr.balance, R.string.park_account),
    /**Yandex wallet payment*/
    YANDEX_MONEY(R.attr.yandexMoney, R.string.yandex_money),
    /**Credit card payment*/
    CREDIT_CARD(R.attr.bankCard, R.string.credit_card);

    /**
     * A theme attribute id, not a drawable id, so it has to be resolved against the current theme.
     */
    @AttrRes
    private int drawableRes;
    @StringRes
    private int titleRes;

    /**
     * Default Constructor
     *
     * @param drawableRes - drawable resource constant
     * @param titleRes    - title resource constant
     */
    PaymentMethod(@AttrRes int drawableRes, @StringRes int titleRes) {
        this.drawableRes = drawableRes;
        this.titleRes = titleRes;
    }

    /**
     * Factory method for correct fragment obj
     *
     * @param value - a payment method enum id
     * @return - NonNull fragment obj
     * @see NonNull
     * @see Fragment
     * @see FragmentCheckout
     * @see FragmentPaymentYaMoney
     * @see FragmentListCreditCard
     * @see FragmentPaymentCreditCardNew
     */
    @NonNull
    public static Fragment getFragment(PaymentMethod value) {
        FragmentBase fragmentBase;
        // A null value throws NullPointerException at the switch.
        switch (value) {
            case PARKING_ACCOUNT:
                fragmentBase = new FragmentCheckout();
                break;
            case YANDEX_MONEY:
                fragmentBase = new FragmentPaymentYaMoney();
                break;
            case CREDIT_CARD:
                // The list is shown when any card is saved or no token exists. So 0 cards with a
                // token gives the new card form, and 0 cards without a token gives the list.
                boolean isMany = ControllerYaMoneyPaymentLibraryBankPayment.getInstance().getCardsCount() != 0 || !ControllerYaMoneyToken.getInstance().isTokenExist();
                fragmentBase = !isMany ? new FragmentPaymentCreditCardNew() : new FragmentListCreditCard();
                break;
            default:
                // Reached only if a constant is added without a case here.
                throw new RuntimeException();
        }
        return fragmentBase;
    }

    /**
     * A getter for the title string resource id
     *
     * @return - the title string resource id
     */
    public int getTitleRes() {
        return titleRes;
    }

    /**
     * A getter for the drawable resource id
     *
     * @return - the drawable resource id
     */
    @AttrRes
    public int getDrawableRes() {
        return drawableRes;
    }
}
