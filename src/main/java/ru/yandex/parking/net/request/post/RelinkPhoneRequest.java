/*
 * Phone request whose path is injected under the name "copy"; parameters and URL come from
 * PhoneRequest.
 */
package ru.yandex.parking.net.request.post;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import javax.annotation.Nullable;

public class RelinkPhoneRequest extends PhoneRequest {
    @Inject
    public RelinkPhoneRequest(Context context, @Named("copy") String path, @Nullable String number) {
        super(context, path, number);
    }

}
