/*
 * Phone request whose path is injected under the name "confirm"; everything else comes from
 * PhoneRequest.
 */
package ru.yandex.parking.net.request.post;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import javax.annotation.Nullable;

public class ConfirmPhoneRequest extends PhoneRequest {
    @Inject
    public ConfirmPhoneRequest(Context context, @Named("confirm") String path, @Nullable String number) {
        super(context, path, number);
    }
}
