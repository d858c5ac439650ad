/*
 * RoboSpice service that runs the app's network requests on four threads through a Spring
 * RestTemplate. Results are kept in in-memory LRU caches for tiles, service prices and parking
 * info responses; AuthService binds its SpiceManager to this class.
 */
package ru.yandex.parking.service;

import android.app.Application;

import com.google.inject.Inject;
import com.octo.android.robospice.SpringAndroidSpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.memory.CacheItem;
import com.octo.android.robospice.persistence.memory.LruCache;
import com.octo.android.robospice.persistence.memory.LruCacheObjectPersister;

import java.nio.charset.Charset;
import java.util.List;

import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

import roboguice.RoboGuice;

import ru.yandex.parking.entity.ServicePrice;
import ru.yandex.parking.entity.TileEntity;
import ru.yandex.parking.proto.ResponseProtos;
import ru.yandex.parking.storage.Storage;

public class ParkingSpiceService extends SpringAndroidSpiceService {

    public static final String CHARSET = "UTF-8";
    public static final int PRICES_CACHE_SIZE = 50;
    public static final int PARKING_INFO_CACHE_SIZE = 50;
    public static final int THREAD_COUNT = 4;

    @Inject
    private Storage mStorage;

    @Override
    public CacheManager createCacheManager(Application app) throws CacheCreationException {
        // Injection happens here because mStorage is needed for the tiles cache before anything
        // else uses it.
        RoboGuice.getInjector(getApplicationContext()).injectMembers(this);

        // The tiles cache comes from Storage, while the price and info caches are created here
        // with 50 entries each.
        LruCache<String, CacheItem<TileEntity>> tilesCache = mStorage.getTilesCache();
        LruCache<String, ServicePrice> pricesCache = new LruCache<>(PRICES_CACHE_SIZE);
        LruCache<String, ResponseProtos.Response> infoCahce = new LruCache<>(PARKING_INFO_CACHE_SIZE);

        // Each persister handles one result class, and the CacheManager picks a persister by the
        // class of the cached object.
        LruCacheObjectPersister tilesPersister = new LruCacheObjectPersister(TileEntity.class, tilesCache);
        LruCacheObjectPersister pricesPersister = new LruCacheObjectPersister(ServicePrice.class, pricesCache);
        LruCacheObjectPersister infoPersister = new LruCacheObjectPersister(ResponseProtos.Response.class, infoCahce);

        CacheManager cacheManager = new CacheManager();
        cacheManager.addPersister(pricesPersister);
        cacheManager.addPersister(tilesPersister);
        cacheManager.addPersister(infoPersister);

        return cacheManager;
    }

    @Override
    public RestTemplate createRestTemplate() {
        // Converters for byte arrays, UTF-8 strings and UTF-8 form data are appended to the
        // template's default converter list.
        RestTemplate rtp = new RestTemplate();

        Charset utf8 = Charset.forName(CHARSET);
        ByteArrayHttpMessageConverter byteConv = new ByteArrayHttpMessageConverter();
        StringHttpMessageConverter stringConv = new StringHttpMessageConverter(utf8);
        FormHttpMessageConverter formConv = new FormHttpMessageConverter();
        formConv.setCharset(utf8);

        List<HttpMessageConverter<?>> converters = rtp.getMessageConverters();
        converters.add(byteConv);
        converters.add(stringConv);
        converters.add(formConv);
        rtp.setMessageConverters(converters);

        return rtp;
    }

    @Override
    public int getThreadCount() {
        // Up to four requests run at once; more are queued.
        return THREAD_COUNT;
    }
}
