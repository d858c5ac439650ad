package ru.yandex.parking.net;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.name.Named;
import com.google.inject.name.Names;
import com.yandex.auth.AmConfig;
import com.yandex.auth.AmTypes;
import com.yandex.auth.ConfigBuilder;

import com.google.protobuf.MessageLite;

import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.yandex.parking.BuildConfig;
import ru.yandex.parking.proto.ParkingProtos;
import ru.yandex.parking.storage.Storage;
import ru.yandex.parking.util.Apps;
import ru.yandex.parking.util.Protos;

/**
 * RoboGuice bindings of the network side: server addresses, service credentials and app facts.
 */
public class NetModule extends AbstractModule {

    /**
     * System property naming the server that replaces the scheme, host and port of every server
     * address, e.g. "http://127.0.0.1:8080".
     */
    public static final String SERVER_PROPERTY = "parking.server";

    /** Read from SERVER_PROPERTY at start; null keeps the addresses as they are. */
    public static volatile String sServer = System.getProperty(SERVER_PROPERTY);

    public static final String CONFIG_URL = "https://mobile-config.example/config";

    @Override
    protected void configure() {
        bindConstant().annotatedWith(Names.named("config_request")).to(CONFIG_URL);
        bindConstant().annotatedWith(Names.named("service_token")).to("YOUR_SERVICE_TOKEN");
        bindConstant().annotatedWith(Names.named("service_product_id")).to("YOUR_SERVICE_PRODUCT_ID");
        bindConstant().annotatedWith(Names.named("token_client_id")).to("YOUR_TOKEN_CLIENT_ID");
        bindConstant().annotatedWith(Names.named("token_client_secret")).to("YOUR_TOKEN_CLIENT_SECRET");
        // paths appended to the passport phone address
        bindConstant().annotatedWith(Names.named("register")).to("/register");
        bindConstant().annotatedWith(Names.named("confirm")).to("/confirm");
        bindConstant().annotatedWith(Names.named("delete")).to("/delete");
        bindConstant().annotatedWith(Names.named("copy")).to("/copy");
        // Injected requests take their coordinates and ids from setters; these are the start values.
        bind(Double.class).toInstance(0d);
        bind(Integer.class).toInstance(0);
    }

    /** Storage's JSON keeps protobuf messages inside stored objects as their base64 bytes. */
    @Provides
    Gson provideGson() {
        return new GsonBuilder().registerTypeAdapterFactory(new TypeAdapterFactory() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
                if (!MessageLite.class.isAssignableFrom(type.getRawType())) {
                    return null;
                }
                return (TypeAdapter<T>) new TypeAdapter<MessageLite>() {
                    @Override
                    public void write(JsonWriter out, MessageLite value) throws IOException {
                        out.value(value == null ? null : Protos.toStringUnsafe(value));
                    }

                    @Override
                    public MessageLite read(JsonReader in) throws IOException {
                        if (in.peek() == JsonToken.NULL) {
                            in.nextNull();
                            return null;
                        }
                        return Protos.fromStringUnsafe(in.nextString(), (Class<MessageLite>) type.getRawType());
                    }
                };
            }
        }).create();
    }

    @Provides
    ParkingProtos.LicensePlates provideLicensePlates() {
        return ParkingProtos.LicensePlates.getDefaultInstance();
    }

    @Provides
    @Named("app_version")
    String provideAppVersion(Application app) {
        return Apps.getAppVersion(app);
    }

    @Provides
    @Named("app_package")
    String provideAppPackage(Application app) {
        return app.getPackageName();
    }

    @Provides
    @Named("app_version_build")
    String provideAppBuild() {
        return Integer.toString(BuildConfig.BUILD_NUMBER);
    }

    /** Day the version was built, e.g. "05.03.2016". */
    @Provides
    @Named("app_version_date")
    String provideAppDate() {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(new Date(BuildConfig.BUILD_TIME));
    }

    /**
     * The address with its scheme, host and port replaced by sServer's, e.g.
     * "https://a.example/x?y=1" with "http://127.0.0.1:8080" gives "http://127.0.0.1:8080/x?y=1".
     */
    public static URI server(URI uri) {
        String server = sServer;
        if (server == null || server.isEmpty() || uri.getHost() == null) {
            return uri;
        }
        String address = uri.toString();
        int host = address.indexOf("//") + 2;
        int rest = host;
        while (rest < address.length() && "/?#".indexOf(address.charAt(rest)) < 0) {
            rest++;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return URI.create(server + address.substring(rest));
    }

    /** Build switches. */
    public static final class Flags {
        /** Talk to the test servers instead of the production ones. */
        public static final boolean SANDBOX_LAYER = false;

        private Flags() {
        }
    }

    /** Sign-in settings. */
    public static final class Auth {
        public static final String CLIENT_ID = "YOUR_AM_CLIENT_ID";
        public static final String CLIENT_SECRET = "YOUR_AM_CLIENT_SECRET";

        private Auth() {
        }

        /**
         * The sign-in config for a login type (2 a login, 16 a phone number); a debuggable build
         * signs in as a debug app.
         */
        public static AmConfig generate(Context context, Storage storage, int loginType) {
            boolean debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            return new ConfigBuilder()
                    .setClientId(CLIENT_ID)
                    .setClientSecret(CLIENT_SECRET)
                    .setLoginType(loginType)
                    .setAffinity(Flags.SANDBOX_LAYER ? AmTypes.Affinity.TEST : AmTypes.Affinity.PRODUCTION)
                    .setDebugApp(debug)
                    .build();
        }
    }
}
