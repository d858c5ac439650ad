/* Stand-in for the banner library's server answer parsing. The stand-in's formats:
   campaigns: <campaigns><campaign id=".." exposures=".." banner_host=".." report_host="..">
                <restriction package=".." status="hide_if_installed|show_only_if_installed"/>
              </campaign></campaigns>
   banner:    <banner title=".." text=".." url=".." icon=".." image=".."/>
   Anything unreadable gives no campaigns, or an empty banner. */
package com.yandex.promolib.utils;

import android.util.Xml;

import com.yandex.promolib.campaign.Banner;
import com.yandex.promolib.campaign.Campaign;
import com.yandex.promolib.campaign.Restriction;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public final class XmlUtils {
	private static final String[] BANNER_FIELDS = {"title", "text", "url", "icon", "image"};

	private XmlUtils() {
	}

	public static List<Campaign> loadListOfCampaigns(byte[] data) {
		List<Campaign> campaigns = new ArrayList<Campaign>();
		try {
			XmlPullParser parser = parser(data);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("campaign".equals(parser.getName())) {
					String exposures = parser.getAttributeValue(null, "exposures");
					Campaign campaign = new Campaign(parser.getAttributeValue(null, "id"),
							exposures == null ? 0 : Integer.parseInt(exposures));
					campaign.getHosts().setIfNotNullBannerHost(parser.getAttributeValue(null, "banner_host"));
					campaign.getHosts().setIfNotNullReportHost(parser.getAttributeValue(null, "report_host"));
					campaigns.add(campaign);
				} else if ("restriction".equals(parser.getName()) && !campaigns.isEmpty()) {
					String status = parser.getAttributeValue(null, "status").toUpperCase(Locale.US);
					campaigns.get(campaigns.size() - 1).getRestrictions().add(new Restriction(
							parser.getAttributeValue(null, "package"), Restriction.AppStatus.valueOf(status)));
				}
			}
		} catch (Exception e) {
			campaigns.clear();
		}
		return campaigns;
	}

	public static Banner loadBannerInfo(byte[] data) {
		Banner banner = new Banner();
		try {
			XmlPullParser parser = parser(data);
			if ("banner".equals(parser.getName())) {
				for (String field : BANNER_FIELDS) {
					banner.getData().putString(field, parser.getAttributeValue(null, field));
				}
			}
		} catch (Exception ignored) {
		}
		return banner;
	}

	/** A parser standing on the first start tag. */
	private static XmlPullParser parser(byte[] data) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new ByteArrayInputStream(data), null);
		parser.nextTag();
		return parser;
	}
}
