/*
 * Fetches the signed-in user's info as a protobuf UserInfo through an authenticated GET to the
 * parking HTTPS endpoint.
 */
package ru.yandex.parking.net.request.get;

import android.content.Context;

import com.google.inject.Inject;

import ru.yandex.parking.net.request.ProtoGetAuthRequest;
import ru.yandex.parking.proto.ConfigProtos;
import ru.yandex.parking.proto.ParkingProtos;

public class GetUserInfoRequest extends ProtoGetAuthRequest<ParkingProtos.UserInfo> {

    @Inject
    public GetUserInfoRequest(Context context) {
        super(ParkingProtos.UserInfo.class, context, null, null);
    }

    @Override
    public String getUrl() {
        ConfigProtos.Config config = getConfig();
        // The path is appended directly, so the configured base URL must not end with a slash.
        return config.getParkingHttpsUrl() + "/user/info";
    }

}
