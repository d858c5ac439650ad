/*
 * Fetches an image with a plain GET and decodes its bytes with BitmapFactory.
 */
package ru.yandex.parking.net.request.get;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.apache.commons.lang3.ArrayUtils;

import ru.yandex.parking.net.request.GetRequest;

/**
 * Loads an image; null when the answer is empty or no image.
 */
public class GetBitmapFromUrlRequest extends GetRequest<Bitmap> {

    public GetBitmapFromUrlRequest(String url) {
        // There is no context, so this request can't look up Storage.
        super(Bitmap.class, null, url, null);
    }

    @Override
    public Bitmap loadDataFromNetwork() throws Exception {
        byte[] bytes = loadBytes(getUrl(), getUrlParams());
        // decodeByteArray itself returns null for bytes it can't decode.
        return ArrayUtils.isEmpty(bytes) ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
