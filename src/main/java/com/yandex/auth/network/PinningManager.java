/*
 * Holds the process-wide network channel with SSL pinning, whose client is a Volley RequestQueue.
 * getInstance builds it lazily under a lock and publishes the instance only after initChannel
 * succeeds, so a failed build throws and a later call tries again. initDebugMode must run before
 * the first getInstance; it switches the build to the OkHttp3-based channel with the given logging
 * interceptor. Pinning listeners are added to and removed from the channel's trust manager.
 */
package com.yandex.auth.network;

import android.support.annotation.Nullable;

import com.android.volley.RequestQueue;
import com.yandex.auth.AmEnvironment;
import com.yandex.auth.ob.AmUuidProvider;
import com.yandex.auth.util.AppContext;
import com.yandex.sslpinning.core.NetworkChannel;
import com.yandex.sslpinning.core.NetworkVolleyChannelBuilder;
import com.yandex.sslpinning.core.NetworkVolleyOnOkHttp3ChannelBuilder;
import com.yandex.sslpinning.core.PinningListener;
import com.yandex.sslpinning.core.TrustConfiguration;
import com.yandex.sslpinning.core.UuidProvider;

import okhttp3.Interceptor;

/**
 * A wrapper for {@link NetworkChannel}
 * which provides a {@link RequestQueue} with enabled SSL pinning.
 */
public class PinningManager {

    static {
        AmEnvironment.register(PinningManager.class);
    }

    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built manager.
     */
    private static volatile PinningManager instance = null;

    private static final Object lock = new Object();

    private static boolean debugMode = false;

    public NetworkChannel<RequestQueue> channel;

    private static Interceptor debugInterceptor;

    private static UuidProvider uuidProvider = new AmUuidProvider();

    public static void initDebugMode(@Nullable Interceptor interceptor) {
        // The mode only affects a channel that has not been built yet, so a call after getInstance
        // is refused.
        if (instance != null) {
            throw new IllegalStateException("PinningManager instance is already initialized");
        }
        debugMode = true;
        debugInterceptor = interceptor;
    }

    public static PinningManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // Built in a local and assigned last, so other threads never see an instance
                    // whose channel is still null.
                    PinningManager instanceLocal = new PinningManager();
                    instanceLocal.initChannel();
                    instance = instanceLocal;
                }
            }
        }
        return instance;
    }

    private PinningManager() {
    }

    private synchronized void initChannel() {
        if (channel == null) {
            AppContext context = AppContext.getInstance();
            TrustConfiguration configuration = new TrustConfiguration(uuidProvider);
            // Pins are kept in persistent storage rather than only in memory, and they may be
            // updated.
            configuration.useOnlyMemoryStorage(false);
            configuration.enablePinsUpdating(true);
            if (debugMode) {
                channel = new NetworkVolleyOnOkHttp3ChannelBuilder(context)
                        .setTrustConfiguration(configuration)
                        .setLoggingInterceptor(debugInterceptor)
                        .build();
            } else {
                channel = new NetworkVolleyChannelBuilder(context)
                        .setTrustConfiguration(configuration)
                        .build();
            }

            // Throwing here leaves instance null, so this getInstance call fails instead of
            // returning a manager without a working channel.
            if (!channel.isInitializedSuccessfully()) {
                throw new RuntimeException(channel.getInitializationException());
            }
            channel.getTrustManager();
        }
    }

    public final void addPinningListener(@Nullable PinningListener listener) {
        // A null listener is ignored rather than passed on.
        if (listener != null) {
            channel.getTrustManager().addPinningListener(listener);
        }
    }

    public final void removePinningListener(@Nullable PinningListener listener) {
        if (listener != null) {
            channel.getTrustManager().removePinningListener(listener);
        }
    }
}
