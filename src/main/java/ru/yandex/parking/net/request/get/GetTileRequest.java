/*
 * Downloads one vector tile of the parking layer for the given x, y and zoom, and wraps it in a
 * TileEntity. The request is built with a storage and a shared no-retry policy, both passed to the
 * base. A keep-alive header is added to the base headers. getUrlParams encodes the tile
 * coordinates and zoom range, and loadDataFromNetwork parses the bytes only when the body is not
 * empty. getTileKey derives a key from the current coordinates.
 */
package ru.yandex.parking.net.request.get;

import android.content.Context;

import com.google.inject.Inject;
import com.octo.android.robospice.retry.RetryPolicy;

import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.http.HttpHeaders;

import ru.yandex.parking.entity.TileEntity;
import ru.yandex.parking.net.NoRetryPolicy;
import ru.yandex.parking.net.request.GetRequest;
import ru.yandex.parking.proto.VectorDataProtos;
import ru.yandex.parking.storage.Storage;
import ru.yandex.parking.util.Colls;
import ru.yandex.parking.util.Strs;

public class GetTileRequest extends GetRequest<TileEntity> {

    public static final String X = "x";
    public static final String Y = "y";
    public static final String Z = "z";
    public static final String LAYER = "l";
    public static final String Z_MAX = "zmax";
    public static final String Z_MIN = "zmin";
    public static final String LANG = "lang";
    /**
     * A single NoRetryPolicy instance is shared by all tile requests.
     */
    private static final RetryPolicy NO_RETRY_POLICY = new NoRetryPolicy();

    private long mX;
    private long mY;
    private int mZ;
    private String mLang;

    @Inject
    public GetTileRequest(Context ctx, long x, long y, int z, String lang, Storage storage) {
        // URL and params go to the base as null because getUrl and getUrlParams supply them. The
        // storage and retry policy are handed on unchanged.
        super(TileEntity.class, ctx, null, null, storage, NO_RETRY_POLICY);

        mX = x;
        mY = y;
        mZ = z;
        mLang = lang;
    }

    // ************************** GetRequest overriden ******************************************* //

    @Override
    public HttpHeaders getHeaders() {
        // The header is added on top of whatever the base returns, so the base headers are kept.
        HttpHeaders headers = super.getHeaders();
        headers.add("Connection", "Keep-Alive");
        return headers;
    }

    @Override
    public String getUrl() {
        return getConfig().getParkingTilesUrl();
    }

    @Override
    public Map<String, ?> getUrlParams() {
        final Map<String, String> urlParams = Colls.newHashMap();

        // The layer is fixed to "prk".
        urlParams.put(LAYER, "prk");
        urlParams.put(X, Long.toString(mX));
        urlParams.put(Y, Long.toString(mY));
        // z is sent one below the requested zoom, while zmin and zmax both equal it. For example,
        // mZ 15 gives z=14, zmin=15 and zmax=15.
        urlParams.put(Z, Integer.toString(mZ - 1));
        urlParams.put(Z_MAX, Integer.toString(mZ));
        urlParams.put(Z_MIN, Integer.toString(mZ));
        if (!Strs.isNullOrEmpty(mLang)) {
            urlParams.put(LANG, mLang);
        }

        return urlParams;
    }

    // ************************** RoboSpice callbackes ******************************************* //

    @Override
    public TileEntity loadDataFromNetwork() throws Exception {
        final Map<String, ?> urlParams = getUrlParams();
        final String url = getUrl();
        final TileEntity parkings = new TileEntity();

        final byte[] rawResponse = loadBytes(url, urlParams);

        // A null or empty body leaves the tile unset. GetParkingsRequest then turns that into an
        // empty parking list.
        if (!ArrayUtils.isEmpty(rawResponse)) {
            VectorDataProtos.Tile tile = VectorDataProtos.Tile.parseFrom(rawResponse);
            parkings.setTile(tile);
        }
        return parkings;
    }

    // ************************** Getters and Setters ******************************************** //

    public long getX() {
        return mX;
    }

    public void setX(long x) {
        this.mX = x;
    }

    public long getY() {
        return mY;
    }

    public void setY(long y) {
        this.mY = y;
    }

    public int getZ() {
        return mZ;
    }

    public void setZ(int z) {
        this.mZ = z;
    }

    public String getLang() {
        return mLang;
    }

    public void setLang(String lang) {
        this.mLang = lang;
    }

    public String getTileKey() {
        // The key is built from the current getters, so calling setX, setY or setZ changes the
        // key.
        return TileEntity.key(getX(), getY(), getZ());
    }

}
