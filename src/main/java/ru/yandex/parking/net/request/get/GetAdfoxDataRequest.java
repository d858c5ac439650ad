/*
 * Fetches an ad description from a fixed Adfox address chosen by the request type, parses the XML
 * reply and stamps every parsed entity with that type. loadDataFromNetwork asks getUrl and
 * getUrlParams for the address, loads the raw bytes and hands them to the parser. It then tags
 * each entity, so later code can tell which kind of request produced it. The parser comes from
 * injection or is created on first use.
 */
package ru.yandex.parking.net.request.get;

import android.content.Context;

import com.google.inject.Inject;

import java.util.Map;

import ru.yandex.parking.entity.AdfoxEntities;
import ru.yandex.parking.entity.AdfoxEntity;
import ru.yandex.parking.entity.AdfoxRequestType;
import ru.yandex.parking.net.request.GetRequest;
import ru.yandex.parking.xml.AdfoxParser;

public class GetAdfoxDataRequest extends GetRequest<AdfoxEntities> {

    private AdfoxRequestType mAdfoxRequestType;

    @Inject
    private AdfoxParser mParser;

    @Inject
    public GetAdfoxDataRequest(final Context ctx, final AdfoxRequestType adfoxRequestType) {
        // URL and params are passed to the superclass as null because getUrl computes the address
        // from the request type.
        super(AdfoxEntities.class, ctx, null, null);
        mAdfoxRequestType = adfoxRequestType;
    }

    // ************************** RoboSpice callbackes ******************************************* //

    @Override
    public AdfoxEntities loadDataFromNetwork() throws Exception {
        final Map<String, ?> urlParams = getUrlParams();
        final String url = getUrl();
        final AdfoxParser parser = getParser();
        final byte[] xml = loadBytes(url, urlParams);
        final AdfoxEntities parkings = parser.parse(xml);

        // Tagging runs after parsing, so every entity in the result carries mAdfoxRequestType. An
        // empty list comes back unchanged.
        for (AdfoxEntity entity : parkings.getAdfoxEntities()) {
            entity.setAdfoxRequestType(mAdfoxRequestType);
        }
        return parkings;
    }

    // ************************** GetRequest overriden ******************************************* //

    @Override
    public String getUrl() {
        // CUSTOM and any unmatched type resolve to the same address, while ALWAYS and ONCE_PER_DAY
        // each get their own. A null type also falls through to that last address without
        // throwing, because equals is called on the constants.
        return AdfoxRequestType.CUSTOM.equals(mAdfoxRequestType) ?
                "http://ads.adfox.ru/237146/getCode?pp=h&ps=cbdl&p2=fdez&pfc=a&pfb=a&plp=a&pli=a&pop=a"
                : AdfoxRequestType.ALWAYS.equals(mAdfoxRequestType) ?
                    "http://ads.adfox.ru/237146/getCode?p1=bsmyi&p2=fdez&pfc=a&pfb=a&plp=a&pli=a&pop=a"
                    : AdfoxRequestType.ONCE_PER_DAY.equals(mAdfoxRequestType) ?
                        "http://ads.adfox.ru/237146/getCode?p1=bsmyq&p2=fdez&pfc=a&pfb=a&plp=a&pli=a&pop=a"
                        : "http://ads.adfox.ru/237146/getCode?pp=h&ps=cbdl&p2=fdez&pfc=a&pfb=a&plp=a&pli=a&pop=a";
    }

    // ************************** Private methods ************************************************ //

    private AdfoxParser getParser() {
        // When injection left the field empty, a parser is built from the request context, and
        // later calls reuse it.
        if (mParser == null) {
            mParser = new AdfoxParser(getContext());
        }
        return mParser;
    }
}
