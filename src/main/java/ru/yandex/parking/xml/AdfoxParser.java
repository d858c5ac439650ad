/*
 * Parses a banner XML response from a byte array into an AdfoxEntities list with one AdfoxEntity
 * per banner element. parse wraps the bytes in a stream and prepares a pull parser that is created
 * once and reused on later calls. It then hands that parser to parseAdfoxData, which walks the
 * events and fills entities from their child tags. Every call shares that one parser, so one
 * instance must not parse two documents at once.
 */
package ru.yandex.parking.xml;

import android.content.Context;
import android.util.Xml;

import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import ru.yandex.parking.entity.AdfoxEntities;
import ru.yandex.parking.entity.AdfoxEntity;

public class AdfoxParser {

    private static final String BANNER = "banner";
    private static final String BANNER_ID = "banerId";
    private static final String TEXT = "text";
    private static final String IMAGE = "image";
    private static final String BUTTON_1 = "button1";
    private static final String URL_1 = "url1";
    private static final String BUTTON_2 = "button2";
    private static final String URL_2 = "url2";

    private Context mContext;
    private XmlPullParser mParser;

    @Inject
    public AdfoxParser(final Context ctx) {
        setContext(ctx);
    }

    public AdfoxEntities parse(final byte[] xml) throws Exception {
        final InputStream in = new ByteArrayInputStream(xml);
        if (null == mParser) {
            // Created only when absent, so a parser supplied through setParser is used instead of
            // a new one.
            mParser = Xml.newPullParser();
        }

        mParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        // A null encoding lets the parser detect it from the document; nextTag then moves to the
        // first start tag, where the loop in parseAdfoxData begins.
        mParser.setInput(in, null);
        mParser.nextTag();

        return parseAdfoxData(mParser);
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

    protected AdfoxEntities parseAdfoxData(XmlPullParser parser)
            throws Exception {
        List<AdfoxEntity> resultList = new ArrayList<AdfoxEntity>();
        // Receives field tags that appear before any banner element; a banner start tag replaces
        // it before anything is added, so such values are dropped.
        AdfoxEntity adfoxEntity = new AdfoxEntity();
        for (int eventType = parser.getEventType(); XmlPullParser.END_DOCUMENT != eventType; eventType = parser.next()) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                final String tagName = parser.getName();
                // Tag names are compared ignoring case. For
                // <banner><banerId>7</banerId><text>Hi</text></banner> a fresh entity is created,
                // gets bannerId "7" and text "Hi", and is added at </banner>; tags not listed here
                // are ignored.
                if (tagName.equalsIgnoreCase(BANNER)) {
                    adfoxEntity = new AdfoxEntity();
                } else if (tagName.equalsIgnoreCase(BANNER_ID)) {
                    // nextText reads the element's text and stops on its end tag, so the loop
                    // resumes after that element.
                    final String text = parser.nextText();
                    adfoxEntity.setBannerId(text);
                } else if (tagName.equalsIgnoreCase(IMAGE)) {
                    final String text = parser.nextText();
                    adfoxEntity.setImageUrl(text);
                } else if (tagName.equalsIgnoreCase(TEXT)) {
                    final String text = parser.nextText();
                    adfoxEntity.setText(text);
                } else if (tagName.equalsIgnoreCase(BUTTON_1)) {
                    final String text = parser.nextText();
                    adfoxEntity.setButton1(text);
                } else if (tagName.equalsIgnoreCase(URL_1)) {
                    final String text = parser.nextText();
                    adfoxEntity.setUrl1(text);
                } else if (tagName.equalsIgnoreCase(BUTTON_2)) {
                    final String text = parser.nextText();
                    adfoxEntity.setButton2(text);
                } else if (tagName.equalsIgnoreCase(URL_2)) {
                    final String text = parser.nextText();
                    adfoxEntity.setUrl2(text);
                }
                break;
            case XmlPullParser.END_TAG:
                final String endTagName = parser.getName();
                if (endTagName.equalsIgnoreCase(BANNER)) {
                    // Adds the current entity only when its banner element closes; with no banner
                    // elements the returned list is empty.
                    resultList.add(adfoxEntity);
                }
            default:
                break;
            }
        }
        AdfoxEntities adfoxEntities = new AdfoxEntities();
        adfoxEntities.setAdfoxEntities(resultList);

        return adfoxEntities;
    }

}
