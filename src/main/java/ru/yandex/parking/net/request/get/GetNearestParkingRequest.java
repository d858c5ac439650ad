/*
 * Searches for parkings around a point, sorted by distance, and returns the search response as a
 * protobuf message. getUrlParams builds the query from the text, the point and fixed type,
 * snippet, sort and result-count values. getUrl takes the search address from the loaded config.
 * loadDataFromNetwork logs the expanded query and headers, fetches the bytes and parses them with
 * the business, snippet, search and geocoder extensions registered. Setters change what the next
 * getUrlParams call sends.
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
import ru.yandex.parking.util.Logs;
import ru.yandex.parking.util.Strs;

public class GetNearestParkingRequest extends ProtoGetRequest<ResponseProtos.Response> {

    public static final String TEXT_PARAM = "text";
    public static final String TYPE_PARAM = "type";
    public static final String SNIPPETS_PARAM = "snippets";
    public static final String SORT_PARAM = "sort";
    public static final String SORT_ORIGIN_PARAM = "sort_origin";
    public static final String RESULTS_PARAM = "results";
    public static final String LANG_PARAM = "lang";

    /**
     * Defaults ask for both business and geo objects in the parking snippet format, sorted by
     * distance, with at most 20 results.
     */
    public static final String DEFAULT_TYPE = "biz,geo";
    public static final String DEFAULT_SNIPPET = "parking/1.x";
    public static final String DEFAULT_SORT = "distance";
    public static final String DEFAULT_RESULTS = "20";

    private String mType;
    private String mSnippet;
    private String mLang;

    private double mLatitude;
    private double mLongtitude;

    private String mText;

    /**
     * Longitude comes before latitude in the parameter list, matching the lon,lat order later sent
     * in sort_origin. Swapping the arguments would search around the mirrored point.
     */
    @Inject
    public GetNearestParkingRequest(final Context ctx, String lang, double longtitude, double latitude, String text) {
        super(ResponseProtos.Response.class, ctx, null , null);

        mLang = lang;

        mLongtitude = longtitude;
        mLatitude = latitude;

        mText = text;
        mType = DEFAULT_TYPE;
        mSnippet = DEFAULT_SNIPPET;
    }

    // ************************** GetRequest overriden ******************************************* //

    @Override
    public String getUrl() {
        // The address is read from the config at call time rather than fixed at construction.
        return getConfig().getSearchUrl();
    }

    @Override
    public Map<String, ?> getUrlParams() {
        final Map<String, String> params = Colls.newHashMap();

        params.put(TYPE_PARAM, mType);
        params.put(SNIPPETS_PARAM, mSnippet);
        params.put(SORT_PARAM, DEFAULT_SORT);
        // Built as longitude, comma, latitude using Java double formatting. For example, 37.62 and
        // 55.75 give "37.62,55.75", and a whole value such as 37 appears as "37.0".
        params.put(SORT_ORIGIN_PARAM, mLongtitude + "," + mLatitude);
        params.put(TEXT_PARAM, mText);
        params.put(RESULTS_PARAM, DEFAULT_RESULTS);

        // A null or empty language falls back to ru_RU, so the lang parameter is always present.
        if (!Strs.isNullOrEmpty(mLang)) {
            params.put(LANG_PARAM, mLang);
        } else {
            params.put(LANG_PARAM, "ru_RU");
        }

        return params;
    }

    // ************************** RoboSpice callbackes ******************************************* //


    @Override
    public ResponseProtos.Response loadDataFromNetwork() throws Exception {
        // getUrl and getUrlParams are called again for each log line and for the load, and every
        // call builds a fresh map. The logged query therefore matches the one actually sent.
        Logs.net("GET: " + expandQuery(getUrl(), getUrlParams()));
        Logs.net("H: " + getHeaders());
        final byte[] rawResponse = loadBytes(getUrl(), getUrlParams());

        ExtensionRegistry registry = ExtensionRegistry.newInstance();

        // Each registered extension lets the parser fill the matching metadata inside geo objects
        // and the response. Any extension left out would remain as unknown fields.
        registry.add(BusinessProtos.gEOOBJECTMETADATA);
        registry.add(SnippetsProtos.gEOOBJECTMETADATA);
        registry.add(SearchProtos.rESPONSEMETADATA);
        registry.add(GeocoderProtos.gEOOBJECTMETADATA);

        ResponseProtos.Response r = ResponseProtos.Response.parseFrom(rawResponse, registry);

        return r;
    }

    // ************************** Getters and Setters ******************************************** //

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getLang() {
        return mLang;
    }

    public void setLang(String lang) {
        this.mLang = lang;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setSnippet(String snippet) {
        this.mSnippet = snippet;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public double getLongtitude() {
        return mLongtitude;
    }

    public void setLongtitude(double longtitude) {
        this.mLongtitude = longtitude;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }
}
