/*
 * Phone registration request that also sends a check parameter, defaulting to "pay", on top of the
 * PhoneRequest parameters. The path is injected under the name "register".
 */
package ru.yandex.parking.net.request.post;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.Map;

import javax.annotation.Nullable;

public class RegisterPhoneRequest extends PhoneRequest {

    public static final String CHECK = "check";

    public static final String DEFAULT_CHECK = "pay";

    private String mCheck = DEFAULT_CHECK;

    @Inject
    public RegisterPhoneRequest(Context context, @Named("register") String path, @Nullable String number) {
        super(context, path, number);
    }

    @Override
    public Map<String, String> getUrlParams() {
        // This relies on the parent returning a mutable map, which it builds fresh on every call.
        Map<String, String> params = super.getUrlParams();
        // Always sent; a null check set through setCheck would be put as null.
        params.put(CHECK, this.mCheck);
        return params;
    }

    public String getCheck() {
        return mCheck;
    }

    public void setCheck(String check) {
        this.mCheck = check;
    }
}
