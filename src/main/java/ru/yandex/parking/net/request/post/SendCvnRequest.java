/*
 * Supplies card verification data to the trust service with an unauthenticated JSON post. Its
 * result type is Void, so no response entity is produced.
 */
package ru.yandex.parking.net.request.post;

import android.content.Context;

import com.google.inject.Inject;

import ru.yandex.parking.entity.CvnTrustEntity;
import ru.yandex.parking.net.request.JsonPostRequest;

public class SendCvnRequest extends JsonPostRequest<Void, CvnTrustEntity> {
    @Inject
    public SendCvnRequest(Context context, CvnTrustEntity entity) {

        super(Void.class, context, null, null, entity);
        // Wrapped under "params" like the other trust requests.
        setInWrapper("params");
    }


    @Override
    public String getUrl() {
        // Also on the trust base URL, next to the card bind and unbind requests.
        return getConfig().getTrustUrl() + "/supply_payment_data";
    }

}
