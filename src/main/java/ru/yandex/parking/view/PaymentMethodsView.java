/*
 * Vertical list of payment-method rows, with one PaymentView for each shown PaymentEntity, added
 * to a container from the inflated layout. setPaymentMethods rebuilds all rows and wires each
 * row's clicks to the single OnPaymentClickListener, which is called only while this view is
 * enabled. Selecting a method also moves the default flag across the set entities. mMode is passed
 * to each row when it is built, so setMode affects only rows from a later setPaymentMethods call.
 * notifyParkingAccountChanges updates the account row in place, while hideParkingAccount rebuilds
 * the list.
 */
package ru.yandex.parking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.inject.Inject;

import java.util.List;

import org.springframework.util.CollectionUtils;

import ru.yandex.parking.R;
import ru.yandex.parking.entity.PaymentEntity;
import ru.yandex.parking.util.Colls;
import ru.yandex.parking.util.Views;

public class PaymentMethodsView extends LinearLayout {
    /**
     * These mode constants are handed to each PaymentView; the one-argument and AttributeSet
     * constructors use USER_SETTINGS_MODE.
     */
    public static final int USER_SETTINGS_MODE = 0x1111;
    public static final int PAYMENT_METHOD_MODE = 0x2222;
    private OnPaymentClickListener mPaymentClickListener;
    private List<PaymentEntity> mPaymentMethods;
    private LayoutInflater mInflater;
    private LinearLayout mContainer;
    private List<PaymentView> mPaymentViews;
    private int mMode;

    @Inject
    public PaymentMethodsView(Context context) {
        this(context, null, null, USER_SETTINGS_MODE);
    }

    public PaymentMethodsView(Context context, AttributeSet attrs) {
        this(context, attrs, null, USER_SETTINGS_MODE);
    }

    public PaymentMethodsView(Context context, int mode) {
        this(context, null, null, mode);
    }

    public PaymentMethodsView(Context context, AttributeSet attrs,
                              List<PaymentEntity> paymentMethods, int mode) {
        super(context, attrs);
        mMode = mode;
        mInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.payment_methods_view, this, true);
        mContainer = (LinearLayout) findViewById(R.id.payment_methods_view_container);
        // This is skipped in the layout editor. Otherwise a null list here produces the four
        // placeholder entries below.
        if (!isInEditMode())
            setPaymentMethods(paymentMethods);
    }

    public List<PaymentEntity> getPaymentMethods() {
        return mPaymentMethods;
    }

    public void setPaymentMethods(List<PaymentEntity> paymentMethods) {
        mPaymentMethods = paymentMethods;

        // If no payment methods are set, empty ones are shown
        final Context context = getContext();
        // A null or empty list is replaced by a new list of four placeholders in fixed order:
        // emptyAccount, emptyPhone, emptyYamoney and emptyCard. After that, the stored list is no
        // longer the caller's list.
        if (CollectionUtils.isEmpty(paymentMethods)) {
            mPaymentMethods = Colls.newArrayList();
            PaymentEntity parkingAccount = PaymentEntity.emptyAccount(context);
            PaymentEntity mobilePhone = PaymentEntity.emptyPhone(context);
            PaymentEntity yandexMoney = PaymentEntity.emptyYamoney(context);
            PaymentEntity bankCard = PaymentEntity.emptyCard(context);

            mPaymentMethods.add(parkingAccount);
            mPaymentMethods.add(mobilePhone);
            mPaymentMethods.add(yandexMoney);
            mPaymentMethods.add(bankCard);
        }

        mPaymentViews = Colls.newArrayList();
        mContainer.removeAllViews();
        // The first pass finds the last shown index so that row can drop its separator; hidden
        // entities get no row. Example: shown flags [true, true, false] give lastShown 1. With
        // none shown it stays -1 and no row is built.
        final int size = mPaymentMethods.size();
        int lastShown = -1;
        for (int j = 0; j < size; j++) {
            if (mPaymentMethods.get(j).isShown())
                lastShown = j;
        }
        for (int i = 0; i < size; i++) {
            final PaymentEntity paymentMethod = mPaymentMethods.get(i);
            if (paymentMethod.isShown()) {
                final PaymentView paymentView = new PaymentView(context,
                        null, paymentMethod, mMode);
                mPaymentViews.add(paymentView);
                mContainer.addView(paymentView);

                // Hides the separator under the row for the last shown entity.
                if (i == lastShown)
                    Views.setGone(paymentView.getSeparatorView());

                paymentView.setPaymentClickListener(new PaymentView.OnPaymentViewClickListener() {
                    @Override
                    public void onUnsetPaymentClick(View view, PaymentEntity payment) {
                        if (null != mPaymentClickListener && isEnabled())
                            mPaymentClickListener.onUnsetPaymentClick(view, payment);
                    }

                    @Override
                    public void onPaymentMethodClick(View view, PaymentEntity payment) {
                        // An entity without an id is ignored entirely, and the outer listener is
                        // not called.
                        String paymentId = payment.getId();
                        if (null == paymentId)
                            return;

                        boolean isDefault;
                        // Each row whose entity is set gets default true only if its id matches
                        // the clicked id. Rows whose entity is not set keep their flag.
                        for (final PaymentView paymentView : mPaymentViews) {
                            final PaymentEntity entity = paymentView.getPayment();
                            isDefault = paymentId.equals(entity.getId());

                            if (entity.isSet()) {
                                entity.setDefault(isDefault);
                                paymentView.setDefault(isDefault);
                            }
                        }

                        if (null != mPaymentClickListener && isEnabled())
                            mPaymentClickListener.onPaymentMethodSelected(view, payment);
                    }

                    @Override
                    public void onSetPaymentClick(View view, PaymentEntity payment) {
                        if (null != mPaymentClickListener && isEnabled())
                            mPaymentClickListener.onSetPaymentClick(view, payment);
                    }
                });
            }
        }
    }

    public List<PaymentView> getPaymentViews() {
        return mPaymentViews;
    }

    public OnPaymentClickListener getPaymentClickListener() {
        return mPaymentClickListener;
    }

    public void setPaymentClickListener(OnPaymentClickListener paymentClickListener) {
        mPaymentClickListener = paymentClickListener;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    /**
     * Rows whose payment type equals PaymentEntity.TYPE_ACCOUNT take the first shown entity from
     * mPaymentMethods. They keep the previous default flag and refresh the description text. The
     * rows themselves are not rebuilt.
     */
    public void notifyParkingAccountChanges() {
        // This relies on the rows from the last setPaymentMethods call, which the constructor
        // makes outside edit mode. The row's mode and separator stay as they were.
        for (int paymentViewPosition = 0; paymentViewPosition < getPaymentViews().size(); paymentViewPosition++) {
            PaymentView paymentView = getPaymentViews().get(paymentViewPosition);
            if (PaymentEntity.TYPE_ACCOUNT == paymentView.getPayment().getType()) {
                PaymentEntity prevPaymentEntity = paymentView.getPayment();
                for (int i = 0; i < mPaymentMethods.size(); i++) {
                    PaymentEntity paymentEntity = mPaymentMethods.get(i);
                    if (paymentEntity.isShown()) {
                        paymentEntity.setDefault(prevPaymentEntity.isDefault());
                        paymentView.setPayment(paymentEntity);
                        paymentView.getDescriptionView().setText(paymentEntity.getDescription());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Each account-type entity is marked not shown, and then the list is rebuilt, so those rows
     * disappear and the separator moves to the new last shown row. The same list is passed back
     * in, so a non-empty list is reused rather than replaced.
     */
    public void hideParkingAccount() {
        for (PaymentEntity paymentEntity : mPaymentMethods) {
            if (PaymentEntity.TYPE_ACCOUNT == paymentEntity.getType()) {
                paymentEntity.setShown(false);
            }
        }
        setPaymentMethods(mPaymentMethods);
    }

    /**
     * Callbacks for rows: setting, selecting or unsetting a payment method, each with the clicked
     * view and its entity.
     */
    public interface OnPaymentClickListener {
        void onSetPaymentClick(View view, PaymentEntity payment);

        void onPaymentMethodSelected(View view, PaymentEntity payment);

        void onUnsetPaymentClick(View view, PaymentEntity payment);
    }
}
