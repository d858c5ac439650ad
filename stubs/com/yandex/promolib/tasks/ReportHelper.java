/* Stand-in for the banner library's report sender: a report that names its campaign's report host
   goes there at once (URLUtils.makeReportURL), each on a thread of its own; one without a host, such
   as the send-all request, is dropped. */
package com.yandex.promolib.tasks;

import android.content.Context;
import android.os.Bundle;

import com.yandex.promolib.reports.YPLReport;
import com.yandex.promolib.service.BoundItem;
import com.yandex.promolib.utils.URLUtils;

public class ReportHelper {
    private final SubTaskConfiguration mCfg = new SubTaskConfiguration();

    public ReportHelper(Context context) {
    }

    public void addReport(final BoundItem application, Bundle data) {
        String url = data.getString(YPLReport.YPL_REPORT_EXTRA_KEY_REPORT_URL);
        if (application == null || url == null || data.getString(YPLReport.YPL_REPORT_EXTRA_KEY_TYPE) == null) {
            return;
        }
        final YPLReport report = new YPLReport();
        report.setUrl(url);
        report.setCampaignID(data.getString(YPLReport.YPL_REPORT_EXTRA_KEY_CAMPAIGN_ID));
        report.setCampaignExposures(data.getInt(YPLReport.YPL_REPORT_EXTRA_KEY_EXPOSURE_NUM));
        report.setType(data.getString(YPLReport.YPL_REPORT_EXTRA_KEY_TYPE));
        report.setPkg(data.getString(YPLReport.YPL_REPORT_EXTRA_KEY_PKG));
        report.setStartTime(data.getLong(YPLReport.YPL_REPORT_EXTRA_KEY_START_TIME));
        report.setFinishTime(data.getLong(YPLReport.YPL_REPORT_EXTRA_KEY_FINISH_TIME));
        new Thread() {
            @Override
            public void run() {
                new BasePokeNetworkSubTask(mCfg, application) {
                    @Override
                    protected String getUrl() {
                        return URLUtils.makeReportURL(application.getConfig(), report);
                    }
                }.runTask();
            }
        }.start();
    }

    public void kill() {
        mCfg.mCancelled = true;
        synchronized (mCfg.mSync) {
            mCfg.mSync.notifyAll();
        }
    }
}
