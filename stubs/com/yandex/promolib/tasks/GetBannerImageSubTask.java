/* Stand-in for the banner library's image download of a banner: the image, else the icon. */
package com.yandex.promolib.tasks;

import com.yandex.promolib.campaign.Banner;
import com.yandex.promolib.service.BoundItem;
import com.yandex.promolib.utils.StringUtils;

class GetBannerImageSubTask extends BasePokeNetworkSubTask {
    private final Banner mBanner;

    GetBannerImageSubTask(SubTaskConfiguration subTaskCfg, BoundItem application, Banner banner) {
        super(subTaskCfg, application);
        mBanner = banner;
    }

    @Override
    protected String getUrl() {
        return StringUtils.isNullOrEmpty(mBanner.getImageUrl()) ? mBanner.getIconUrl() : mBanner.getImageUrl();
    }
}
