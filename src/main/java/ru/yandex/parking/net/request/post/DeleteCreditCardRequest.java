/*
 * Unbinds a credit card through an unauthenticated JSON post to the trust service and returns a
 * status entity.
 */
package ru.yandex.parking.net.request.post;

import android.content.Context;

import com.google.inject.Inject;

import ru.yandex.parking.entity.DeleteCreditCardEntity;
import ru.yandex.parking.entity.StatusEntity;
import ru.yandex.parking.net.request.JsonPostRequest;

public class DeleteCreditCardRequest extends JsonPostRequest<StatusEntity, DeleteCreditCardEntity> {
    @Inject
    public DeleteCreditCardRequest(Context context, DeleteCreditCardEntity entity) {
        super(StatusEntity.class, context, null, null, entity);
        // Uses the same "params" wrapper as the card binding request.
        setInWrapper("params");
    }


    @Override
    public String getUrl() {
        // Unlike the bind path, this one is unbind_card.
        return getConfig().getTrustUrl() + "/unbind_card";
    }
}
