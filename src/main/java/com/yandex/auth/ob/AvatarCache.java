/*
 * Process-wide cache of avatar bitmaps keyed by URL, plus a Volley listener that fills it.
 * AvatarResponseListener masks a downloaded bitmap when a mask drawable is given and stores the
 * result in the cache. It then points the holder's AvatarDrawable at that bitmap and asks the
 * drawable to redraw. Download errors are ignored, so the drawable keeps whatever it showed.
 */
package com.yandex.auth.ob;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.yandex.auth.ui.drawable.avatar.AvatarDrawable;
import com.yandex.auth.ui.providers.AvatarProvider;
import com.yandex.auth.util.BitmapUtils;

import java.lang.ref.WeakReference;

public final class AvatarCache {
    private static final Object lock = new Object();

    public AvatarProvider avatarProvider;

    private static volatile AvatarCache instance;

    /**
     * Eviction is left to BitmapLruCache, so a bitmap may be gone after later puts.
     */
    private LruCache<String, Bitmap> cache = new BitmapLruCache();

    public static AvatarCache getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AvatarCache();
                }
            }
        }
        return instance;
    }

    public void put(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

    public Bitmap get(String url) {
        // A null URL is answered with null instead of being passed to the cache.
        return url == null ? null : cache.get(url);
    }

    public static final class AvatarHolder {
        public AvatarDrawable avatar;

        public AvatarHolder(AvatarDrawable avatar) {
            this.avatar = avatar;
        }
    }

    public final class AvatarResponseListener implements Response.ErrorListener, Response.Listener<Bitmap> {
        private String avatarUrl;
        private AvatarHolder avatarHolder;
        private BitmapDrawable mask;
        /**
         * Kept so the listener always stores into the cache that created it.
         */
        private AvatarCache owner = AvatarCache.this;

        public AvatarResponseListener(String avatarUrl, BitmapDrawable drawable, AvatarHolder holder) {
            this.avatarUrl = avatarUrl;
            avatarHolder = holder;
            mask = drawable;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
        }

        @Override
        public void onResponse(Bitmap bitmap) {
            Bitmap avatar = bitmap;
            if (mask != null) {
                avatar = BitmapUtils.applyMask(bitmap, mask);
            }
            // The masked bitmap is cached instead of the original, so later get calls return it
            // ready to draw.
            owner.put(avatarUrl, avatar);
            if (avatarHolder != null) {
                final AvatarHolder holder = avatarHolder;
                final AvatarDrawable avatarDrawable = holder.avatar;
                // The drawable gets only a weak reference, so the bitmap stays reachable through
                // the cache entry rather than through the drawable.
                final WeakReference<Bitmap> avatarBitmap = new WeakReference<Bitmap>(avatar);
                AvatarDrawable.setBitmapReference(avatarDrawable, avatarBitmap);

                holder.avatar.invalidateSelf();
            }

        }

    }
}
