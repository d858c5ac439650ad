/* Stand-in for the banner library's campaigns request of the bound app. */
package com.yandex.promolib.tasks;

import com.yandex.promolib.service.BoundItem;
import com.yandex.promolib.utils.URLUtils;

class StartUpSubTask extends BasePokeNetworkSubTask {

    StartUpSubTask(SubTaskConfiguration subTaskCfg, BoundItem application) {
        super(subTaskCfg, application);
    }

    @Override
    protected String getUrl() {
        return URLUtils.makeStartUpURL(mApplication.getConfig());
    }
}
