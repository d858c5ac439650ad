/*
 * Sends an authenticated order cancellation to the payments service and maps the answer to a
 * RefundEntity. The cancellation details travel in the CancelEntity posted as the body.
 */
package ru.yandex.parking.net.request.post;

import android.content.Context;

import com.google.inject.Inject;

import ru.yandex.parking.entity.CancelEntity;
import ru.yandex.parking.entity.RefundEntity;
import ru.yandex.parking.net.request.JsonPostAuthRequest;

public class CancelOrderRequest extends JsonPostAuthRequest<RefundEntity, CancelEntity> {
    public static final String SERVICE_TOKEN_PARAM = "service_token";
    public static final String SERVICE_ORDER_ID_PARAM = "service_order_id";
    public static final String PRESERVE_FUNDS = "preserve_funds";

    @Inject
    public CancelOrderRequest(Context context, CancelEntity mObject) {
        super(RefundEntity.class, context, null, null, mObject);
        // The same "params" wrapper is used by the other JSON payment requests here.
        setInWrapper("params");

    }

    @Override
    public String getUrl() {
        // Shares the payments base URL with the pay, confirm, prices, status and transfer
        // requests.
        return getConfig().getPaymentsUrl() + "/cancel";
    }
}
