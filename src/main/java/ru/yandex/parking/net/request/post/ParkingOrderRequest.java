/*
 * Places a parking order with an authenticated JSON post to the payments pay endpoint and returns
 * the order info.
 */
package ru.yandex.parking.net.request.post;

import android.content.Context;

import com.google.inject.Inject;

import ru.yandex.parking.entity.OrderEntity;
import ru.yandex.parking.entity.OrderInfoEntity;
import ru.yandex.parking.net.request.JsonPostAuthRequest;

public class ParkingOrderRequest extends JsonPostAuthRequest<OrderInfoEntity, OrderEntity> {
    @Inject
    public ParkingOrderRequest(Context context, OrderEntity order) {
        super(OrderInfoEntity.class, context, null, null, order);

        // Wraps the order under "params" like the other payment requests.
        setInWrapper("params");
    }


    @Override
    public String getUrl() {
        // Ordering goes to /pay on the payments base URL.
        return getConfig().getPaymentsUrl() + "/pay";

    }
}
