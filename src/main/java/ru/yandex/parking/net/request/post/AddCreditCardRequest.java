/*
 * Posts a credit card binding request to the trust service and reads back a status entity.
 */
package ru.yandex.parking.net.request.post;

import android.content.Context;

import com.google.inject.Inject;

import ru.yandex.parking.entity.AddCreditCardEntity;
import ru.yandex.parking.entity.StatusEntity;
import ru.yandex.parking.net.request.JsonPostRequest;

public class AddCreditCardRequest extends JsonPostRequest<StatusEntity, AddCreditCardEntity> {
    @Inject
    public AddCreditCardRequest(Context context, AddCreditCardEntity entity) {
        super(StatusEntity.class, context, null, null, entity);
        // The same "params" wrapper is used by the other JSON payment and card requests in this
        // package.
        setInWrapper("params");
    }


    @Override
    public String getUrl() {
        // The bind endpoint hangs off the trust base URL, not the payments base URL.
        return getConfig().getTrustUrl() + "/bind_credit_card";
    }
}
