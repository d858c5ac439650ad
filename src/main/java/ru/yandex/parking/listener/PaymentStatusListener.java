/*
 * Callback that gets the activity so it can report payment status there.
 */
package ru.yandex.parking.listener;

import ru.yandex.parking.activity.BaseActivity;

public interface PaymentStatusListener {
    void onPaymentStatusReceived(BaseActivity ctx);
}
