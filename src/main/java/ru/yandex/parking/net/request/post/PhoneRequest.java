/*
 * Base for the phone-number requests to the passport phone service. The URL is the configured
 * phone base URL plus a path chosen by the subclass binding. The query always carries the number
 * and adds code, revalidate and lang only when they are set. The response is read as a protobuf
 * HttpStatus.
 */
package ru.yandex.parking.net.request.post;

import android.content.Context;

import java.util.Map;

import ru.yandex.parking.net.request.ProtoPostAuthRequest;
import ru.yandex.parking.proto.local.HttpStatusProtos;
import ru.yandex.parking.util.Booleans;
import ru.yandex.parking.util.Colls;
import ru.yandex.parking.util.Strs;

public class PhoneRequest extends ProtoPostAuthRequest<HttpStatusProtos.HttpStatus, String> {
    public static final String NUMBER = "number";
    public static final String CODE = "code";
    public static final String REVALIDATE = "revalidate";
    public static final String LANG = "lang";

    /**
     * Appended to the phone base URL; subclasses inject it through named bindings.
     */
    private String mPath;
    private String mNumber;
    private String mCode;
    private boolean mRevalidate;
    private String mLang;

    public PhoneRequest(Context context, String path, String number) {
        super(HttpStatusProtos.HttpStatus.class, context, null, null, null);

        mPath = path;
        mNumber = number;
    }

    @Override
    public Map<String, String> getUrlParams() {
        Map<String, String> params = Colls.newHashMap();
        // The number is put even when null, unlike the optional fields below.
        params.put(NUMBER, getNumber());
        if (!Strs.isNullOrEmpty(mCode))
            params.put(CODE, mCode);
        // Revalidate is sent only when true; a false value leaves the parameter out rather than
        // sending it.
        if (true == mRevalidate)
            params.put(REVALIDATE, Booleans.toHumanString(mRevalidate));
        // A null or empty language is omitted, with no default.
        if (!Strs.isNullOrEmpty(mLang))
            params.put(LANG, mLang);
        return params;
    }

    @Override
    public String getUrl() {
        // The path is concatenated as is, so it must carry any separator the base URL lacks.
        return getConfig().getPassportPhoneUrl() + getPath(); 
    }

    public String getPath() {
        return mPath;
    }
    public void setPath(String path) {
        mPath = path;
    }

    public String getNumber() {
        return mNumber;
    }
    public void setNumber(String number) {
        mNumber = number;
    }

    public String getCode() {
        return mCode;
    }
    public void setCode(String code) {
        mCode = code;
    }

    public void setRevalidate(boolean revalidate) {
        mRevalidate = revalidate;
    }

    public String getLang() {
        return mLang;
    }
    public void setLang(String lang) {
        mLang = lang;
    }

}
