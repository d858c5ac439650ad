/*
 * Downloads the app's remote configuration as a protobuf message. The injected address, app
 * version and package id go into the request, with the version and id sent as query parameters.
 * The reply is parsed as a mobile config container, and the config extension is pulled out of it.
 * The setters change the version and id that the next getUrlParams call sends.
 */
package ru.yandex.parking.net.request.get;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.google.protobuf.ExtensionRegistry;

import java.util.Map;

import ru.yandex.parking.net.request.ProtoGetRequest;
import ru.yandex.parking.proto.ConfigProtos;
import ru.yandex.parking.proto.MobileConfigProtos;
import ru.yandex.parking.util.Colls;

public class GetConfigRequest extends ProtoGetRequest<ConfigProtos.Config> {

    public static final String APP_VERSION = "app_v";
    public static final String APP_ID = "app_id";

    private String mVersion;
    private String mId;

    @Inject
    public GetConfigRequest(final Context ctx,
                            @Named("config_request") String url,
                            @Named("app_version") String appVer,
                            @Named("app_package") String appId) {
        // The config address arrives through injection and is handed to the base, so getUrl is not
        // overridden here.
        super(ConfigProtos.Config.class, ctx, url, null);

        mVersion = appVer;
        mId = appId;
    }

    // ************************** RoboSpice callbackes ******************************************* //


    @Override
    public ConfigProtos.Config loadDataFromNetwork() throws Exception {
        final byte[] rawResponse = loadBytes(getUrl(), getUrlParams());

        // The extension must be registered before parsing. Without it the config field stays as
        // unknown bytes, and getExtension returns the default instance instead of the real data.
        ExtensionRegistry registry = ExtensionRegistry.newInstance();
        registry.add(ConfigProtos.config);

        MobileConfigProtos.Config mobConf = MobileConfigProtos.Config.parseFrom(rawResponse, registry);

        ConfigProtos.Config config = mobConf.getExtension(ConfigProtos.config);

        return config;
    }

    // ************************** GetRequest overriden ******************************************* //

    @Override
    public Map<String, String> getUrlParams() {
        // A new map is built on each call, so values set through setVersion or setId show up in
        // the next request.
        final Map<String, String> params = Colls.newHashMap();

        params.put(APP_VERSION, mVersion);
        params.put(APP_ID, mId);

        return params;
    }

    // ************************** Getters and Setters ******************************************** //

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }
}
