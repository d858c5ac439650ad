/* Stand-in for the banner library's campaign, as listed by the campaigns server (see XmlUtils). */
package com.yandex.promolib.campaign;

import java.util.ArrayList;
import java.util.List;

public class Campaign {
    private final String mID;
    private final int mExposures;
    private final Hosts mHosts = new Hosts();
    private final List<Restriction> mRestrictions = new ArrayList<Restriction>();

    public Campaign(String id, int exposures) {
        mID = id;
        mExposures = exposures;
    }

    public String getID() {
        return mID;
    }

    public int getExposures() {
        return mExposures;
    }

    public Hosts getHosts() {
        return mHosts;
    }

    public List<Restriction> getRestrictions() {
        return mRestrictions;
    }
}
