/*
 * Looks up a single business by its id through the search service and returns the protobuf search
 * response. getUrlParams sends the id together with the type, snippet and language. getUrl reads
 * the search address from config. loadDataFromNetwork logs the query and headers, loads the bytes
 * and parses them with four metadata extensions registered. Setters change what the next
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

public class GetParkingInfoRequest extends ProtoGetRequest<ResponseProtos.Response> {

    public static final String ID_PARAM = "business_oid";
    public static final String TYPE_PARAM = "type";
    public static final String SNIPPETS_PARAM = "snippets";
    public static final String LANG_PARAM = "lang";

    /**
     * Only business objects are requested, in the parking snippet format.
     */
    public static final String DEFAULT_TYPE = "biz";
    public static final String DEFAULT_SNIPPET = "parking/1.x";

    private String mId;
    private String mType;
    private String mSnippet;
    private String mLang;

    @Inject
    public GetParkingInfoRequest(final Context ctx, String id, String lang) {
        super(ResponseProtos.Response.class, ctx, null , null);

        mId = id;
        mLang = lang;
        mType = DEFAULT_TYPE;
        mSnippet = DEFAULT_SNIPPET;
    }

    // ************************** GetRequest overriden ******************************************* //

    @Override
    public String getUrl() {
        // This is the same search address used for nearby searches. The business_oid parameter is
        // what narrows the answer to one object.
        return getConfig().getSearchUrl();
    }

    @Override
    public Map<String, ?> getUrlParams() {
        final Map<String, String> params = Colls.newHashMap();

        params.put(ID_PARAM, mId);
        params.put(TYPE_PARAM, mType);
        params.put(SNIPPETS_PARAM, mSnippet);

        // A null or empty language falls back to ru_RU, so lang is always sent.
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
        // Each log line and the load rebuild the URL and params, so the logged query matches the
        // request.
        Logs.net("GET: " + expandQuery(getUrl(), getUrlParams()));
        Logs.net("H: " + getHeaders());
        final byte[] rawResponse = loadBytes(getUrl(), getUrlParams());

        ExtensionRegistry registry = ExtensionRegistry.newInstance();

        // These registrations let business, snippet, search and geocoder metadata be parsed into
        // typed fields rather than kept as unknown data.
        registry.add(BusinessProtos.gEOOBJECTMETADATA);
        registry.add(SnippetsProtos.gEOOBJECTMETADATA);
        registry.add(SearchProtos.rESPONSEMETADATA);
        registry.add(GeocoderProtos.gEOOBJECTMETADATA);

        ResponseProtos.Response r = ResponseProtos.Response.parseFrom(rawResponse, registry);

        return r;
    }

    // ************************** Getters and Setters ******************************************** //

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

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
}
