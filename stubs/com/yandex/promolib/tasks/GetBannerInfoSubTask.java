/* Stand-in for the banner library's banner request of one campaign. */
package com.yandex.promolib.tasks;

import com.yandex.promolib.campaign.Campaign;
import com.yandex.promolib.service.BoundItem;
import com.yandex.promolib.utils.URLUtils;

class GetBannerInfoSubTask extends BasePokeNetworkSubTask {
    private final Campaign mCampaign;

    GetBannerInfoSubTask(SubTaskConfiguration subTaskCfg, BoundItem application, Campaign campaign) {
        super(subTaskCfg, application);
        mCampaign = campaign;
    }

    @Override
    protected String getUrl() {
        return URLUtils.makeBannerURL(mApplication.getConfig(), mCampaign);
    }
}
