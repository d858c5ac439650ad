/*
 * Confirms a payment with an authenticated JSON post to the payments service and returns the
 * resulting payment status.
 */
package ru.yandex.parking.net.request.post;

import android.content.Context;

import com.google.inject.Inject;

import ru.yandex.parking.entity.ConfirmEntity;
import ru.yandex.parking.entity.PaymentStatusEntity;
import ru.yandex.parking.net.request.JsonPostAuthRequest;

public class ConfirmPaymentRequest extends JsonPostAuthRequest<PaymentStatusEntity, ConfirmEntity> {
    @Inject
    public ConfirmPaymentRequest(Context context, ConfirmEntity confirmEntity) {
        super(PaymentStatusEntity.class, context, null, null, confirmEntity);
        // Wraps the body under "params" like the other payment requests.
        setInWrapper("params");
    }

    @Override
    public String getUrl() {
        // Same payments base URL as pay and cancel, with the confirm path.
        return getConfig().getPaymentsUrl() + "/confirm";
    }
}
