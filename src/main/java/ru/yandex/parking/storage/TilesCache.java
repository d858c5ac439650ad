/*
 * An LRU cache of tile entries keyed by strings, which the listener calls tile URLs, holding 256
 * entries by default. It passes each removed tile's data to an optional listener.
 */
package ru.yandex.parking.storage;

import com.octo.android.robospice.persistence.memory.CacheItem;
import com.octo.android.robospice.persistence.memory.LruCache;

import ru.yandex.parking.entity.TileEntity;

public class TilesCache extends LruCache<String, CacheItem<TileEntity>> {

    public static final int DEFAULT_TILES_CACHE_SIZE = 256;

    public interface OnTileRemovalListener {
        void onTileRemoved(final String tileUrl, final TileEntity tile);
    }

    private OnTileRemovalListener mListener;

    public TilesCache() {
        // The size limit counts entries, since sizeOf is not overridden here.
        super(DEFAULT_TILES_CACHE_SIZE);
    }

    public TilesCache(final int maxSize) {
        super(maxSize);
    }

    @Override
    protected void entryRemoved(final boolean evicted, final String key, final CacheItem<TileEntity> oldValue, final CacheItem<TileEntity> newValue) {
        // Super is called first, so the listener runs after the base class handles the removal.
        super.entryRemoved(evicted, key, oldValue, newValue);
        if (mListener != null) {
            // The evicted flag is not passed on, so the listener cannot tell a size eviction from
            // any other removal.
            mListener.onTileRemoved(key, oldValue.getData());
        }
    }

    public void setOnTileRemovalListener(final OnTileRemovalListener listener) {
        this.mListener = listener;
    }
}
