/*
 * Fetches startup client identifier data through the library's identifier provider as a RoboSpice
 * request, so the blocking lookup runs in the request framework instead of the caller. The context
 * comes from injection.
 */
package ru.yandex.parking.net.request;

import android.content.Context;

import com.google.inject.Inject;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.yandex.android.startup.identifier.StartupClientIdentifierData;
import com.yandex.android.startup.identifier.metricawrapper.MetricaStartupClientIdentifierProvider;

public class StartupRequest extends SpringAndroidSpiceRequest<StartupClientIdentifierData> {

    private Context mContext;

    @Inject
    public StartupRequest(final Context context) {
        super(StartupClientIdentifierData.class);
        mContext = context;
    }

    @Override
    public StartupClientIdentifierData loadDataFromNetwork() throws Exception {
        // A new provider is created on each execution; nothing is kept between runs.
        final MetricaStartupClientIdentifierProvider identifierProvider = new MetricaStartupClientIdentifierProvider(mContext);
        // requestBlocking waits until the identifier data is available, then returns it as the
        // request result.
        return identifierProvider.requestBlocking(mContext);
    }
}
