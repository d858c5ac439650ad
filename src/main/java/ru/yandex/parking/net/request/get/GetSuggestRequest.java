/*
 * Requests search suggestions for typed text around a map area and returns them as a Suggest
 * protobuf message with the search text attached. getUrlParams turns the center, the span and the
 * optional settings into query parameters, and getUrl reads the suggest address from config. The
 * base class loads and parses the reply, then loadDataFromNetwork copies the text into the result
 * so it can be matched to its query. Setters change what the next getUrlParams call sends.
 */
package ru.yandex.parking.net.request.get;

import android.content.Context;

import com.google.inject.Inject;

import java.util.Map;

import ru.yandex.parking.net.request.ProtoGetRequest;
import ru.yandex.parking.proto.SuggestProtos;
import ru.yandex.parking.util.Colls;
import ru.yandex.parking.util.Strs;
import ru.yandex.yandexmapkit.utils.GeoPoint;

public class GetSuggestRequest extends ProtoGetRequest<SuggestProtos.Suggest> {

    /**
     * This limit is sent whenever mMaxResults is left at zero.
     */
    public static final int MAX_RESULTS = 20;

    public static final String TEXT_PARAM = "text";
    public static final String CENTER_PARAM = "ll";
    public static final String SPN_PARAM = "spn";
    public static final String TYPE_PARAM = "type";
    public static final String LANG_PARAM = "lang";
    public static final String HIGHLIGHT_PARAM = "highlight";
    public static final String SHORT_NAMES_PARAM = "short_names";
    public static final String MAX_RESULTS_PARAM = "results";

    /**
     * These are the values the type parameter can take.
     */
    public static final String TYPE_ADDRESS = "addr";
    public static final String TYPE_TOPOS = "tp";
    public static final String TYPE_ORGANIZATION = "org";
    public static final String TYPE_ALL = "all";

    private String mText;
    /**
     * Must be non-null before getUrlParams runs, since its coordinates are read there.
     */
    private GeoPoint mCenter;
    /**
     * Span of the visible area in degrees of longitude and latitude, sent as lon,lat.
     */
    private double mSpnLon;
    private double mSpnLat;
    private String mType;
    private String mLang;
    private boolean mHighlight;
    private boolean mShortNames;
    private int mMaxResults;

    /**
     * The constructor leaves type and language unset, highlight and short names false, and the
     * result limit at zero.
     */
    @Inject
    public GetSuggestRequest(final Context ctx, final String text, final GeoPoint center, final double spnLon, final double spnLat) {
        super(SuggestProtos.Suggest.class, ctx, null , null);

        mText = text;
        mCenter = center;
        mSpnLon = spnLon;
        mSpnLat = spnLat;
    }

    // ************************** GetRequest overriden ******************************************* //

    @Override
    public String getUrl() {
        return getConfig().getSuggestUrl();
    }

    @Override
    public Map<String, ?> getUrlParams() {
        final Map<String, String> params = Colls.newHashMap();

        params.put(TEXT_PARAM, mText);
        // Written as longitude, comma, latitude. For example, lon 37.6 and lat 55.7 give
        // "37.6,55.7". A null center throws NullPointerException here.
        params.put(CENTER_PARAM, mCenter.getLon() + "," + mCenter.getLat());
        params.put(SPN_PARAM, mSpnLon + "," + mSpnLat);

        // Type and language are left out entirely when null or empty, unlike the parking searches,
        // which default lang to ru_RU.
        if (!Strs.isNullOrEmpty(mType)) {
            params.put(TYPE_PARAM, mType);
        }

        if (!Strs.isNullOrEmpty(mLang)) {
            params.put(LANG_PARAM, mLang);
        }

        // Both flags are always sent, as "1" or "0".
        if (mHighlight) {
            params.put(HIGHLIGHT_PARAM, "1");
        } else {
            params.put(HIGHLIGHT_PARAM, "0");
        }

        if (mShortNames) {
            params.put(SHORT_NAMES_PARAM, "1");
        } else {
            params.put(SHORT_NAMES_PARAM, "0");
        }

        // Zero means the default of 20. Any other value, including a negative one, is sent as
        // given, so setMaxResults(5) sends "5".
        if (mMaxResults != 0) {
            params.put(MAX_RESULTS_PARAM, Integer.toString(mMaxResults));
        } else {
            params.put(MAX_RESULTS_PARAM, Integer.toString(MAX_RESULTS));
        }

        return params;
    }

    // ************************** RoboSpice callbackes ******************************************* //


    @Override
    public SuggestProtos.Suggest loadDataFromNetwork() throws Exception {
        // Protobuf messages are immutable, so the text is set on a builder copy and a new message
        // is returned. A null mText makes the generated setter throw NullPointerException.
        SuggestProtos.Suggest suggest = super.loadDataFromNetwork();
        suggest = suggest.toBuilder().setSearchText(mText).build();

        return suggest;
    }

    // ************************** Getters and Setters ******************************************** //

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public GeoPoint getCenter() {
        return mCenter;
    }

    public void setCenter(final GeoPoint center) {
        this.mCenter = center;
    }

    public double getSpnLon() {
        return mSpnLon;
    }

    public void setSpnLon(final double spnLon) {
        this.mSpnLon = spnLon;
    }

    public double getSpnLat() {
        return mSpnLat;
    }

    public void setSpnLat(final double spnLat) {
        this.mSpnLat = spnLat;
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

    public boolean isHighlight() {
        return mHighlight;
    }

    public void setHighlight(boolean highlight) {
        this.mHighlight = highlight;
    }

    public boolean isShortNames() {
        return mShortNames;
    }

    public void setShortNames(boolean shortNames) {
        this.mShortNames = shortNames;
    }

    public int getMaxResults() {
        return mMaxResults;
    }

    public void setMaxResults(int maxResults) {
        this.mMaxResults = maxResults;
    }
}
