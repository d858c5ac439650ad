/* Stand-in for the banner library's choice of candidate campaigns: those the server listed, in its
   order, none of them taken from the database (the flag of each pair). */
package com.yandex.promolib.tasks;

import android.util.Pair;

import com.yandex.promolib.campaign.Campaign;
import com.yandex.promolib.service.BoundItem;

import java.util.ArrayList;
import java.util.List;

class GetCandidatesSubTask {
    private final SubTaskConfiguration mCfg;
    private final List<Campaign> mCampaigns;
    private final List<Pair<Campaign, Boolean>> mCandidates = new ArrayList<Pair<Campaign, Boolean>>();

    GetCandidatesSubTask(SubTaskConfiguration cfg, List<Campaign> campaigns, BoundItem application) {
        mCfg = cfg;
        mCampaigns = campaigns;
    }

    /** False when cancelled or when the server listed no campaign. */
    boolean runTask() {
        for (Campaign campaign : mCampaigns) {
            mCandidates.add(new Pair<Campaign, Boolean>(campaign, false));
        }
        return !mCfg.mCancelled && !mCandidates.isEmpty();
    }

    List<Pair<Campaign, Boolean>> getCandidates() {
        return mCandidates;
    }
}
