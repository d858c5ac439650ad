/*
 * Shows one RecyclerView row per PaymentMethod constant, each with a theme-resolved icon, a title
 * and, for the parking account and wallet rows, a balance. Every bind checks through the order and
 * wallet-balance controllers whether that method can cover the order, and dims and disables any
 * row that cannot. Taps are routed by method: bank card requests payments, the wallet requests
 * payment info or first asks for a token, and the parking account opens checkout. setClickable
 * gates all taps at once, and updateYandexMoneyBalance rebinds every row so balances and enabled
 * states are recomputed.
 */
package com.jalvario.payparking.view.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerOrder;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryBalance;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryBankPayment;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibraryWalletPaymentInfo;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyToken;
import com.jalvario.payparking.model.PaymentMethod;
import com.jalvario.payparking.view.NavigationHelper;
import com.jalvario.payparking.view.Utils;

import java.math.BigDecimal;

public final class AdapterPaymentMethod extends RecyclerView.Adapter<AdapterPaymentMethod.ViewHolder> {

    /**
     * Alpha given to the icon, title and balance of a row that cannot be used; usable rows get
     * full opacity 1.
     */
    private static final float ALPHA_DIABLED = 0.2f;

    public static final int YANDEX_MONEY_POSITION = 2;

    /**
     * Drawable ids resolved once from the current theme; setData picks one by comparing the
     * method's attribute against the same three attributes.
     */
    int balance;
    int bankCard;
    int yandexMoney;

    /**
     * Shared by all holders and checked on each tap; it starts true, so rows react until
     * setClickable(false) is called.
     */
    boolean isClickable;

    public AdapterPaymentMethod(Context context) {
        // Array order is balance, bank card, wallet; an attribute the theme does not define
        // resolves to id 0.
        int[] attrs = new int[] {R.attr.balance, R.attr.bankCard, R.attr.yandexMoney};
        TypedArray ta = context.obtainStyledAttributes(Utils.getCurrentTheme(), attrs);
        balance = ta.getResourceId(0, 0);
        bankCard = ta.getResourceId(ta.getIndex(1), 0);
        yandexMoney = ta.getResourceId(ta.getIndex(2), 0);
        ta.recycle();
        isClickable = true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_list_payment_method_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        // One row per enum constant, so setData maps a position to a constant by declaration
        // order, e.g. position 0 is the first declared constant.
        return PaymentMethod.values().length;
    }

    /**
     * Rebinding every row re-runs both the enabled check and the balance text, since both depend
     * on the wallet balance.
     */
    public void updateYandexMoneyBalance() {
        notifyDataSetChanged();
    }

    public void setClickable(boolean isClickable) {
        this.isClickable = isClickable;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvTitle;
        private TextView tvBalance;
        private ImageView ivIcon;

        /**
         * Set in setData and read by onClick, so it changes whenever the holder is rebound to
         * another position.
         */
        private PaymentMethod item;

        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvBalance = (TextView) itemView.findViewById(R.id.tvBalance);
            ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
        }

        public void setData(int position) {
            item = PaymentMethod.values()[position];
            checkEnabled();
            // The model holds a theme attribute, not a drawable. An attribute matching none of the
            // three leaves whatever image a recycled holder showed before.
            @AttrRes int drawableRes = item.getDrawableRes();
            if (drawableRes == R.attr.balance) {
                ivIcon.setImageResource(balance);
            } else if (drawableRes == R.attr.bankCard) {
                ivIcon.setImageResource(bankCard);
            } else if (drawableRes == R.attr.yandexMoney) {
                ivIcon.setImageResource(yandexMoney);
            }
            @StringRes int titleRes = item.getTitleRes();
            tvTitle.setText(titleRes);
            setBalanceText(tvBalance);
        }

        private void checkEnabled() {
            boolean enabled = true;
            if (item.equals(PaymentMethod.PARKING_ACCOUNT)
                    && !ControllerOrder.getInstance().isMoneyEnough()) {
                enabled = false;
            }
            // The wallet is checked against its own balance only outside credit mode; in credit
            // mode the row stays enabled.
            if (!PayparkingLib.creditMode && item.equals(PaymentMethod.YANDEX_MONEY)
                    && !ControllerOrder.getInstance().isMoneyEnough(
                    ControllerYaMoneyPaymentLibraryBalance.getInstance().getBalance())) {
                enabled = false;
            }
            // A disabled row does not fire its click listener, which is what keeps unusable
            // methods from being chosen; the alpha only shows it.
            itemView.setEnabled(enabled);
            tvBalance.setAlpha(enabled ? 1f : ALPHA_DIABLED);
            tvTitle.setAlpha(enabled ? 1f : ALPHA_DIABLED);
            ivIcon.setAlpha(enabled ? 1f : ALPHA_DIABLED);
        }

        /**
         * When the formatter returns an empty string, the wallet row's balance text is cleared.
         */
        private void setBalanceText(TextView tvBalance) {
            if (item.equals(PaymentMethod.PARKING_ACCOUNT)) {
                tvBalance.setText(ControllerOrder.getInstance().getBalance());
            } else if (item.equals(PaymentMethod.YANDEX_MONEY)) {
                BigDecimal balanceAmount = ControllerYaMoneyPaymentLibraryBalance.getInstance().getBalance();
                String balance = ControllerOrder.getInstance().getAmountFormatter(balanceAmount);
                if (!TextUtils.isEmpty(balance)) {
                    tvBalance.setText(balance);
                } else {
                    tvBalance.setText(null);
                }
            } else {
                // Rows without a balance must clear the text, or a recycled holder would keep the
                // balance of the row it showed before.
                tvBalance.setText(null);
            }
        }

        @Override
        public void onClick(View v) {
            // With clicks turned off every tap is ignored; a method with no case below also does
            // nothing.
            if (isClickable) {
                switch (item) {
                    case CREDIT_CARD: {
                        ControllerYaMoneyPaymentLibraryBankPayment.getInstance().requestPayments();
                        break;
                    }
                    case YANDEX_MONEY: {
                        requestYandexMoneyPayment();
                        break;
                    }
                    case PARKING_ACCOUNT: {
                        // Disabling the row first keeps a second tap from opening checkout twice.
                        itemView.setEnabled(false);
                        NavigationHelper.getInstance().navigateCheckout();
                        break;
                    }
                }
            }
        }

        private void requestYandexMoneyPayment() {
            // Payment info is requested only when a token already exists; otherwise the token
            // request screen opens instead.
            if (ControllerYaMoneyToken.getInstance().isTokenExist()) {
                ControllerYaMoneyPaymentLibraryWalletPaymentInfo.getInstance().requestPaymentInfo();
            } else {
                NavigationHelper.getInstance().navigateRequestYandexMoneyToken(false);
            }
        }
    }

}
