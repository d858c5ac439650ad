/*
 * Saves the user's license plates with an authenticated protobuf post to the parking HTTPS
 * endpoint and reads back an HttpStatus. Callers can pass either a ready LicensePlates message to
 * the constructor or a list of strings to setMessage. createLicensePlates converts that list into
 * a message.
 */
package ru.yandex.parking.net.request.post;

import android.content.Context;

import com.google.inject.Inject;

import java.util.List;

import org.springframework.util.CollectionUtils;

import ru.yandex.parking.net.request.ProtoPostAuthRequest;
import ru.yandex.parking.proto.ConfigProtos;
import ru.yandex.parking.proto.ParkingProtos;
import ru.yandex.parking.proto.local.HttpStatusProtos;

public class SaveLicensePlatesRequest extends ProtoPostAuthRequest<HttpStatusProtos.HttpStatus, ParkingProtos.LicensePlates> {
    @Inject
    public SaveLicensePlatesRequest(Context context, ParkingProtos.LicensePlates licensePlates) {
        super(HttpStatusProtos.HttpStatus.class, context, null, null, licensePlates);
    }

    @Override
    public String getUrl() {
        ConfigProtos.Config config = getConfig();
        return config.getParkingHttpsUrl() + "/user/vehicles";
    }

    /**
     * Overload taking plain strings; the list is converted before being handed to the parent's
     * setMessage.
     */
    public void setMessage(List<String> message) {
        super.setMessage(createLicensePlates(message));
    }

    protected ParkingProtos.LicensePlates createLicensePlates(List<String> licensePlates) {
        ParkingProtos.LicensePlates.Builder message = ParkingProtos.LicensePlates.newBuilder();
        // A null or empty list produces an empty message, with no default plate and no plates.
        if (!CollectionUtils.isEmpty(licensePlates)) {
            // The first entry becomes the default, and the loop still adds it to the list, so
            // ["A","B"] gives default "A" and plates [A, B].
            message.setDefaultLicensePlate(licensePlates.get(0));
            for (String licensePlate : licensePlates) {
                message.addLicensePlates(licensePlate);
            }
        }
        return message.build();
    }
}
