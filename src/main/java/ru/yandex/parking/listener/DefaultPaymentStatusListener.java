/*
 * Turns the stored payment state into a message for the user. A resolved payment opens
 * AlarmActivity with a success text formatted for the payment type. A cancelled or unrefundable
 * one gets the generic cancelled message. Any other status is looked up through Statuses and
 * reported with a dialog code that tells funding problems apart from other failures. Storage is
 * injected from the activity passed to the constructor.
 */
package ru.yandex.parking.listener;

import com.google.inject.Inject;

import roboguice.RoboGuice;

import ru.yandex.parking.R;
import ru.yandex.parking.activity.AlarmActivity;
import ru.yandex.parking.activity.BaseActivity;
import ru.yandex.parking.entity.PaymentEntity;
import ru.yandex.parking.entity.PaymentStateEntity;
import ru.yandex.parking.storage.Storage;
import ru.yandex.parking.util.Statuses;
import ru.yandex.parking.util.Strs;

public class DefaultPaymentStatusListener implements PaymentStatusListener {

    @Inject
    private Storage mStorage;

    /**
     * Needs a live BaseActivity because its RoboGuice injector supplies mStorage.
     */
    public DefaultPaymentStatusListener(BaseActivity activity) {
        RoboGuice.getInjector(activity).injectMembers(this);
    }

    @Override
    public void onPaymentStatusReceived(BaseActivity ctx) {
        // If nothing is stored the method does nothing at all.
        PaymentStateEntity payment = mStorage.getPaymentState();

        if (payment != null) {
            String status = payment.getStatus();
            // Marks the status as shown on the entity before it is handled, whichever branch is
            // taken.
            payment.setStatusShowed(true);

            if (Statuses.isResolved(status)) {
                String msg = null;
                // If the type matches none of the four constants, msg stays null and AlarmActivity
                // is started with null.
                if (PaymentEntity.TYPE_PHONE == payment.getType()) {
                    msg = String.format(ctx.getString(R.string.mobile_payment_done), payment.getPrice(), payment.getAccountNumber(), payment.getOrderId());
                } else if (PaymentEntity.TYPE_ACCOUNT == payment.getType()) {
                    msg = String.format(ctx.getString(R.string.account_payment_done), payment.getPrice(), payment.getOrderId());
                } else if (PaymentEntity.TYPE_CARD == payment.getType()) {
                    msg = String.format(ctx.getString(R.string.card_payment_done), payment.getPrice(), Strs.formatBankNumberCardShort(payment.getAccountNumber()), payment.getOrderId());
                } else if (PaymentEntity.TYPE_YAMONEY == payment.getType()) {
                    msg = String.format(ctx.getString(R.string.yandex_payment_done), payment.getPrice(), payment.getAccountNumber(), payment.getOrderId());
                }
                AlarmActivity.start(ctx, msg, false);
            } else if (Statuses.isCancelled(status) || Statuses.isUnrefundable(status)) {
                ctx.onPaymentStatusReceived(ctx.getString(R.string.payment_cancelled));
            } else {
                // A null prefix means the plain status lookup with no type-specific key.
                String prefix = null;

                // A refund that has a reason replaces the status with the reason, so the lookup
                // and the funds checks below run on the reason rather than the raw status.
                if (Statuses.isRefund(status) && !Strs.isNullOrEmpty(payment.getRefundReason())) {
                    status = payment.getRefundReason();
                    prefix = "refund_reason_";
                } else if (PaymentEntity.TYPE_CARD == payment.getType()) {
                    prefix = "card_";
                }

                String statusMessage = Statuses.getStatusMessage(ctx, status, prefix);

                // Chooses between two dialog codes: not enough funds or a limit exceeded gives
                // DIALOG_CODE_NOT_ENOUGH_FUNDS, and everything else gives
                // DIALOG_CODE_PAYMENT_CANCELLED.
                boolean problemToolsOnPart = Statuses.isNotEnoughFunds(status) || Statuses.isLimitExceeded(status);

                if (problemToolsOnPart) {
                    ctx.onPaymentStatusReceived(statusMessage, BaseActivity.DIALOG_CODE_NOT_ENOUGH_FUNDS);
                } else {
                    ctx.onPaymentStatusReceived(statusMessage, BaseActivity.DIALOG_CODE_PAYMENT_CANCELLED);
                }
            }
        }
    }

}
