/*
 * Searches for places matching a text query inside a map viewport and returns the parsed protobuf
 * search response. The query text, viewport centre and span are set by the constructor. Result
 * type and language can be set later through setters. getUrlParams turns these fields into query
 * parameters for the configured search URL. loadDataFromNetwork fetches the bytes and parses them
 * with the extensions the response metadata needs.
 */
package ru.yandex.parking.net.request.get;

import android.content.Context;

import com.google.inject.Inject;
import com.google.protobuf.ExtensionRegistry;

import java.util.Map;

import ru.yandex.parking.net.request.ProtoGetRequest;
import ru.yandex.parking.proto.BusinessProtos;
import ru.yandex.parking.proto.GeocoderProtos;
import ru.yandex.parking.proto.ResponseProtos;
import ru.yandex.parking.proto.SearchProtos;
import ru.yandex.parking.proto.SnippetsProtos;
import ru.yandex.parking.util.Colls;
import ru.yandex.parking.util.Strs;
import ru.yandex.yandexmapkit.utils.GeoPoint;

public class GetToposRequest extends ProtoGetRequest<ResponseProtos.Response> {
    public static final String TEXT_PARAM = "text";
    public static final String CENTER_PARAM = "ll";
    public static final String SPN_PARAM = "spn";
    public static final String TYPE_PARAM = "type";
    public static final String LANG_PARAM = "lang";

    /**
     * Sent as the type parameter whenever no type has been set; a type set to an empty string is
     * sent as it is.
     */
    public static final String DEFAULT_TYPE = "biz,geo";

    private String mText;
    /**
     * Must be non-null by the time getUrlParams runs, because its coordinates are read without a
     * check.
     */
    private GeoPoint mCenter;
    /**
     * Viewport span along longitude; it is sent before the latitude span in the spn parameter.
     */
    private double mSpnLon;
    private double mSpnLat;
    private String mType;
    private String mLang;
    
    @Inject
    public GetToposRequest(Context context, String text, GeoPoint center, double spnLon, double spnLat) {
        super(ResponseProtos.Response.class, context, null, null);
        
        mText = text;
        mCenter = center;
        mSpnLon = spnLon;
        mSpnLat = spnLat;
    }

    @Override
    public String getUrl() {
        return getConfig().getSearchUrl();
    }

    @Override
    public Map<String, ?> getUrlParams() {
        Map<String, String> params = Colls.newHashMap();
        
        params.put(TEXT_PARAM, mText);
        // Longitude comes first in the ll value, so a centre at lon 37.6, lat 55.75 is sent as
        // "37.6,55.75".
        params.put(CENTER_PARAM, mCenter.getLon() + "," + mCenter.getLat());
        // Same longitude-then-latitude order as ll, so spans of 0.1 and 0.05 give "0.1,0.05".
        params.put(SPN_PARAM, mSpnLon + "," + mSpnLat);
        
        if (mType == null) {
            params.put(TYPE_PARAM, DEFAULT_TYPE);
        } else {
            params.put(TYPE_PARAM, mType);
        }
        
        // A null or empty language falls back to "ru_RU", so the lang parameter is always present.
        if (!Strs.isNullOrEmpty(mLang)) {
            params.put(LANG_PARAM, mLang);
        } else {
            params.put(LANG_PARAM, "ru_RU");
        }
        
        return params;
    }

    @Override
    public ResponseProtos.Response loadDataFromNetwork() throws Exception {
        byte[] bytes = loadBytes(getUrl(), getUrlParams());
        
        // Without these registrations the protobuf parser would keep the metadata extensions as
        // unknown fields, and their typed accessors on the response would not return them.
        ExtensionRegistry extensions = ExtensionRegistry.newInstance();
        extensions.add(BusinessProtos.gEOOBJECTMETADATA);
        extensions.add(SnippetsProtos.gEOOBJECTMETADATA);
        extensions.add(SearchProtos.rESPONSEMETADATA);
        extensions.add(GeocoderProtos.gEOOBJECTMETADATA);
        
        // The URL and parameters are rebuilt on every load, so setter changes made before this
        // call take effect.
        return ResponseProtos.Response.parseFrom(bytes, extensions);
    }

    public String getText() {
        return mText;
    }
    public void setText(String text) {
        mText = text;
    }

    public GeoPoint getCenter() {
        return mCenter;
    }
    public void setCenter(GeoPoint center) {
        mCenter = center;
    }

    public double getSpnLon() {
        return mSpnLon;
    }
    public void setSpnLon(double spnLon) {
        mSpnLon = spnLon;
    }

    public double getSpnLat() {
        return mSpnLat;
    }
    public void setSpnLat(double spnLat) {
        mSpnLat = spnLat;
    }

    public String getType() {
        return mType;
    }
    public void setType(String type) {
        mType = type;
    }

    public String getLang() {
        return mLang;
    }
    public void setLang(String lang) {
        mLang = lang;
    }
}
