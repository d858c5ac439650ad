/*
 * Loads traffic data from the configured traffic URL and turns the downloaded bytes into a
 * TrafficEntity with a TrafficParser. The city id set through setCurrentCityId is handed to the
 * parser built in getParser.
 */
package ru.yandex.parking.net.request.get;

import android.content.Context;

import com.google.inject.Inject;

import java.util.Map;

import ru.yandex.parking.entity.TrafficEntity;
import ru.yandex.parking.net.request.GetRequest;
import ru.yandex.parking.xml.TrafficParser;

public class GetTrafficRequest extends GetRequest<TrafficEntity> {
    @Inject
    private TrafficParser mParser;
    /**
     * Stays 0 until setCurrentCityId is called; it is read only when getParser builds a new
     * parser.
     */
    private int mCurrentCityId = 0;

    @Inject
    public GetTrafficRequest(Context context) {
        super(TrafficEntity.class, context, null, null);
    }

    @Override
    public TrafficEntity loadDataFromNetwork() throws Exception {
        Map<String, ?> params = getUrlParams();
        String url = getUrl();
        TrafficParser parser = getParser();
        byte[] data = loadBytes(url, params);
        return parser.parse(data);
    }

    @Override
    public String getUrl() {
        return getConfig().getTrafficUrl();
    }
    
    public void setCurrentCityId(int currentCityId) {
        this.mCurrentCityId = currentCityId;
    }
    
    /**
     * When a parser is already present, it is replaced by a new one built from the context and the
     * current city id; otherwise the field is returned unchanged.
     */
    public TrafficParser getParser() {        
        if(mParser != null) {
            mParser = new TrafficParser(getContext(), mCurrentCityId);
        }
        return mParser;
    }
}
