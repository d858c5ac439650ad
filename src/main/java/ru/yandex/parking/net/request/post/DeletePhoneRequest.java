/*
 * Phone request whose path is injected under the name "delete"; parameters and URL come from
 * PhoneRequest.
 */
package ru.yandex.parking.net.request.post;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import javax.annotation.Nullable;

public class DeletePhoneRequest extends PhoneRequest {
    @Inject
    public DeletePhoneRequest(Context context, @Named("delete") String path, @Nullable String number) {
        super(context, path, number);
    }

}
