/* Stand-in for the sign-in library's uuid source for certificate pinning: the uuid of the startup
   identifier provider given at initialization, or null before that. */
package com.yandex.auth.ob;

import com.yandex.android.startup.identifier.StartupClientIdentifierProvider;
import com.yandex.auth.AmEnvironment;
import com.yandex.auth.util.AppContext;
import com.yandex.sslpinning.core.UuidProvider;

public class AmUuidProvider implements UuidProvider {

    @Override
    public String getUuid() {
        StartupClientIdentifierProvider provider = AmEnvironment.identifierProvider;
        AppContext context = AppContext.getInstance();
        return provider == null || context == null ? null : provider.requestBlocking(context).getUuid();
    }
}
