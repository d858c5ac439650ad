/*
 * Sends an authenticated transfer request to the payments service. Its result type is Void, so the
 * returned value can only be null.
 */
package ru.yandex.parking.net.request.post;

import android.content.Context;

import com.google.inject.Inject;

import ru.yandex.parking.entity.TransferEntity;
import ru.yandex.parking.net.request.JsonPostAuthRequest;

public class TransferRequest extends JsonPostAuthRequest<Void, TransferEntity> {
    @Inject
    public TransferRequest(Context context, TransferEntity transferEntity) {
        super(Void.class, context, null, null, transferEntity);
        // The entity goes under the same "params" wrapper as the other payment requests.
        setInWrapper("params");
    }


    @Override
    public String getUrl() {
        // Transfer is another path on the payments base URL.
        return getConfig().getPaymentsUrl() + "/transfer";
    }

}
