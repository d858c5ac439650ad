/*
 * Reads a traffic XML response from a byte array and returns the TrafficEntity for the city id
 * given at construction, or null when that city is absent. parse prepares a reused pull parser.
 * parseTrafficFromXML then scans region tags after a jam_stat tag, builds an entity for the
 * matching region, fills its level and returns once that region closes.
 */
package ru.yandex.parking.xml;

import android.content.Context;
import android.util.Xml;

import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.yandex.parking.entity.TrafficEntity;

public class TrafficParser {
    // parser tags
    public static final String JAM_TAG = "jam_stat";
    public static final String REGION_TAG = "region";
    public static final String LEVEL_TAG = "level";
    public static final int MOSCOW_ID = 213;

    private Context mContext;
    private XmlPullParser mParser;
    /**
     * City id that region tags are compared with; fixed for the life of the parser.
     */
    private int mCurrentCityId;

    @Inject
    public TrafficParser(final Context ctx, final int currentCityId) {
        setContext(ctx);
        this.mCurrentCityId = currentCityId;
    }

    public TrafficEntity parse(final byte[] xml) throws XmlPullParserException,
            IOException, NumberFormatException {
        final InputStream in = new ByteArrayInputStream(xml);
        if (null == mParser) {
            mParser = Xml.newPullParser();
        }

        mParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        mParser.setInput(in, null);
        mParser.nextTag();

        return parseTrafficFromXML(mParser);
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public XmlPullParser getParser() {
        return mParser;
    }

    public void setParser(XmlPullParser parser) {
        this.mParser = parser;
    }

    protected TrafficEntity parseTrafficFromXML(XmlPullParser parser)
            throws XmlPullParserException, IOException, NumberFormatException {
        boolean isJamReceived = false;
        TrafficEntity trafficEntity = null;

        for (int eventType = parser.getEventType(); XmlPullParser.END_DOCUMENT != eventType; eventType = parser.next()) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                final String tagName = parser.getName();
                if (tagName.equalsIgnoreCase(JAM_TAG)) {
                    // Once a jam_stat tag is seen the flag stays set, so region and level tags are
                    // read only after it; tags before it are ignored.
                    isJamReceived = true;
                } else if (true == isJamReceived) {
                    // get region data
                    if (tagName.equalsIgnoreCase(REGION_TAG)) {
                        // Takes the first attribute whatever its name and parses it as an int, so
                        // a non-numeric value throws NumberFormatException out of parse.
                        final String attr = parser.getAttributeValue(0);
                        final int cityId = Integer.parseInt(attr);
                        if (mCurrentCityId == cityId) {
                            trafficEntity = new TrafficEntity();
                            trafficEntity.setRegion(cityId);
                        }
                    }
                    // get traffic level
                    if (trafficEntity != null && tagName.equalsIgnoreCase(LEVEL_TAG)) {
                        // Levels are read only once an entity exists, so levels of earlier regions
                        // are skipped. With city id 2 and <region
                        // id="1"><level>3</level></region><region
                        // id="2"><level>5</level></region>, the first level is ignored and the
                        // result has region 2, level 5.
                        final String level = parser.nextText();
                        final int levelInt = Integer.parseInt(level);
                        trafficEntity.setLevel(levelInt);
                    }
                }
                break;
            case XmlPullParser.END_TAG:
                final String endTagName = parser.getName();
                if (trafficEntity != null
                        && endTagName.equalsIgnoreCase(REGION_TAG)) {
                    // Returns as soon as the matching region closes, so later regions are not
                    // read; if none matches, the loop ends and null is returned.
                    return trafficEntity;
                }
            default:
                break;
            }
        }

        return trafficEntity;
    }

}
