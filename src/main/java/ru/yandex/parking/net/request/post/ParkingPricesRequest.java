/*
 * Asks the payments service, with an authenticated JSON post, for the price of a parking service.
 * The body is the ServiceEntity. createCacheKey derives a key from the parking id and duration in
 * the entity's description.
 */
package ru.yandex.parking.net.request.post;

import android.content.Context;

import com.google.inject.Inject;

import ru.yandex.parking.entity.ServiceEntity;
import ru.yandex.parking.entity.ServicePrice;
import ru.yandex.parking.net.request.JsonPostAuthRequest;

public class ParkingPricesRequest extends JsonPostAuthRequest<ServicePrice, ServiceEntity> {
    @Inject
    public ParkingPricesRequest(Context context, ServiceEntity service) {
        super(ServicePrice.class, context, null, null, service);

        // The body is wrapped under "params" like the other payment requests.
        setInWrapper("params");
    }

    @Override
    public String getUrl() {
        return getConfig().getPaymentsUrl() + "/prices";
    }

    /**
     * Joins parking id and duration with an underscore, so parking 42 for duration 60 gives
     * "42_60". The object and its description must be non-null.
     */
    public String createCacheKey() {
        final ServiceEntity.ServiceDescription description = getObject().getDescription();
        return description.getParkingId() + "_" + description.getDuration();
    }
}
