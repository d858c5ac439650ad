/*
 * Runs on its own thread a chain of network sub-tasks that picks one promotional campaign for a
 * bound app and builds its banner. It fetches the campaign list and narrows it to candidates. It
 * takes the first candidate that passes install restrictions and whose banner info loads, then
 * optionally downloads the banner image and records the campaign through the content provider. All
 * sub-tasks share one SubTaskConfiguration, so setCancelled or kill reaches each running sub-task,
 * and kill also wakes their retry waits. Each exit path of run reports exactly once to the
 * TaskExecutable callback, and getResultBanner stays null unless a banner is built.
 */
package com.yandex.promolib.tasks;

import android.content.ContentValues;
import android.net.Uri;
import android.util.Pair;

import com.yandex.promolib.campaign.Banner;
import com.yandex.promolib.campaign.Campaign;
import com.yandex.promolib.campaign.Restriction;
import com.yandex.promolib.contentprovider.YPLContentProvider;
import com.yandex.promolib.database.YPLCampaignsDataSourceLite;
import com.yandex.promolib.service.BoundItem;
import com.yandex.promolib.utils.DBUtils;
import com.yandex.promolib.utils.FileUtils;
import com.yandex.promolib.utils.PackageUtils;
import com.yandex.promolib.utils.ServiceUtils;
import com.yandex.promolib.utils.StringUtils;
import com.yandex.promolib.utils.XmlUtils;

import java.util.List;
import java.util.Locale;

import org.apache.http.HttpStatus;

/**
 * Specific task class. Task which performs serie of network transactions with given method.
 *
 */
public class CampaignTask extends Thread {

    /** Debug tag. */
    private static final String TAG = CampaignTask.class.getSimpleName();

    /**
     * Package of the bound item's base context; it fills the package slot of the content provider
     * paths.
     */
    private final String mApplicationPkg;

    private Banner mResultBanner = null;

    private BoundItem mApplication;

    /**
     * Holds the cancellation flag and wait lock that every sub-task created by this thread shares.
     */
    private SubTaskConfiguration mCfg = new SubTaskConfiguration();

    private final TaskExecutable mTaskCallback;

    public CampaignTask(BoundItem application, TaskExecutable callback) {
        super();

        mApplication = application;
        mTaskCallback = callback;

        // Taken from the base context, not from the BoundItem's getPackageName, which
        // getDestinationPkg returns instead.
        mApplicationPkg = mApplication.getBaseContext().getPackageName();

    }

    public BoundItem getApplication() {
        return mApplication;
    }

    /**
     * Sets task cancellation flag.
     * @param cancelled
     * - defines cancellation state.
     */
    public void setCancelled(boolean cancelled) {
        this.mCfg.mCancelled = cancelled;
    }

    /**
     * Returning cancelled state for current task.
     * @return
     * - task cancelled state 
     */
    public boolean isCancelled() {
        return mCfg.mCancelled;
    }

    /**
     * Sets task cancel state and notify all objects which are waiting for results.
     */
    public void kill() {
        this.mCfg.mCancelled = true;
        // Notifying under the shared lock wakes sub-tasks sleeping between retries, so they see
        // the flag at once instead of after 3 or 10 s.
        synchronized (this.mCfg.mSync) {
            this.mCfg.mSync.notifyAll();
        }
    }

    @Override
    public void run() {
        StartUpSubTask startUpSubTask = new StartUpSubTask(mCfg, mApplication);
        boolean isSucceeded = startUpSubTask.runTask();
        // Cancellation is checked after each sub-task so that a killed task reports failure
        // instead of going on to the next network step.
        if (isCancelled() || !isSucceeded) {
            finishAndPurgeTask(false);
            return;
        }

        // loading list of campaigns
        List<Campaign> listOfCampaigns = XmlUtils.loadListOfCampaigns(startUpSubTask.getHttpResponseData());

        GetCandidatesSubTask getCandidatesSubTask = new GetCandidatesSubTask(mCfg, listOfCampaigns, mApplication);
        isSucceeded = getCandidatesSubTask.runTask();
        if (isCancelled() || !isSucceeded) {
            finishAndPurgeTask(false);
            return;
        }

        // Each pair holds a campaign and whether it came from the local database, which later
        // decides cleanup and overflow handling.
        List<Pair<Campaign, Boolean>> candidateCampaigns = getCandidatesSubTask.getCandidates();

        Campaign bestCandidate = null;
        boolean isBestCandidateIntoDatabase = false;
        GetBannerInfoSubTask getBannerInfoSubTask = null;

        for (Pair<Campaign, Boolean> item : candidateCampaigns) {
            Campaign campaign = item.first;
            boolean isFromDatabase = item.second;

            if (isCancelled()) {
                finishAndPurgeTask(false);
                return;
            }
            // Restrictions are checked before the banner request, so a campaign hidden by
            // installed-app rules costs no network call.
            isSucceeded = checkApplicationsRestrictions(campaign);
            if (isCancelled()) {
                finishAndPurgeTask(false);
                return;
            }

            if (!isSucceeded) {
                continue;
            }

            getBannerInfoSubTask = new GetBannerInfoSubTask (mCfg, mApplication, campaign);
            isSucceeded = getBannerInfoSubTask.runTask();

            if (!isSucceeded) {
                // SC_NOT_FOUND means the campaign is gone, so try the next one and drop it from the
                // database if it came from there. Any other failure ends the whole task.
                if (HttpStatus.SC_NOT_FOUND == getBannerInfoSubTask.getHttpResponseCode()) {
                    if (isFromDatabase) {
                        // Campaign is already inactive - database cleanup action
                        deleteCampaignFromDatabaseAndSync(campaign.getID());
                    }
                    continue;
                } else {
                    finishAndPurgeTask(false);
                    return;
                }
            }

            // The first candidate that passes both checks wins; its sub-task is kept so that its
            // response body is parsed below.
            bestCandidate = campaign;
            isBestCandidateIntoDatabase = isFromDatabase;
            break;
        }

        if (null == bestCandidate) {
            finishAndPurgeTask(false);
            return;
        }

        if (isCancelled()) {
            finishAndPurgeTask(false);
            return;
        }

        // getBannerInfoSubTask is non-null here because bestCandidate is set only after that
        // sub-task succeeded.
        Banner banner = XmlUtils.loadBannerInfo(getBannerInfoSubTask.getHttpResponseData());

        if (isCancelled()) {
            finishAndPurgeTask(false);
            return;
        }

        // An image is fetched only if the banner names an icon or image URL; a failed download
        // does not fail the task and leaves the banner without an image file.
        if (!StringUtils.isNullOrEmpty(banner.getIconUrl()) || !StringUtils.isNullOrEmpty(banner.getImageUrl())) {
            GetBannerImageSubTask getBannerImageSubTask = new GetBannerImageSubTask(mCfg, null, banner);
            isSucceeded = getBannerImageSubTask.runTask();

            if (isSucceeded) {

                String fileToRead = FileUtils.toReadableFile(mApplication.getBaseContext(), getBannerImageSubTask.getHttpResponseData(), mApplication.getPackageName());

                banner.setImageFile(fileToRead);
            }
        }

        banner.setCampaignID(bestCandidate.getID());
        banner.setCampaignReportUrl(bestCandidate.getHosts().getReportHost());
        // The banner carries the count that includes this showing, e.g. a campaign with 4
        // exposures gives 5.
        banner.setCampaignExposures(bestCandidate.getExposures() + 1);

        mResultBanner = banner;

        // Runs for new and already stored candidates alike, storing the campaign ID with the
        // current time in milliseconds.
        addCandidateToDatabaseAndSync(bestCandidate);

        if (!isBestCandidateIntoDatabase) {
            int count = DBUtils.campaignsSize(mApplication.getBaseContext(), mApplicationPkg);
            // Overflow cleanup runs only for a newly added campaign when more than 250 rows exist
            // for this package, e.g. 251 triggers it and 250 does not.
            if (count > 250) {
                ServiceUtils.startCleanupAdsThroOverflow(mApplication.getBaseContext(), bestCandidate, mApplication.getConfig());
            }
        }

        // A cancellation that arrives after the banner was built still reports failure, though
        // getResultBanner then returns that banner.
        finishAndPurgeTask(!isCancelled());
    }

    private boolean checkApplicationsRestrictions(Campaign campaign) {
        boolean isSucceeded = true;

        List <Restriction> restrictions = campaign.getRestrictions();
        // Every restriction must pass. An empty list passes, and statuses other than the two
        // handled keep the previous result, which stays true until a failure breaks the loop.
        for (Restriction item : restrictions) {
            if (Restriction.AppStatus.HIDE_IF_INSTALLED == item.getAppStatus()) {
                isSucceeded = !PackageUtils.isAppInstalled(mApplication.getBaseContext(), item);
            } else if (Restriction.AppStatus.SHOW_ONLY_IF_INSTALLED == item.getAppStatus()) {
                isSucceeded = PackageUtils.isAppInstalled(mApplication.getBaseContext(), item);
            }
            if (!isSucceeded) {
                break;
            }
        }

        return isSucceeded;
    }

    /**
     * Removes campaign from local database via YPL content provider and starts sync.
     * @param ID
     * - campaign IDentification string value.
     */
    private void deleteCampaignFromDatabaseAndSync(String ID) {
        // Exceptions from the provider or the sync start are swallowed, so removing one stale
        // campaign never stops the candidate loop.
        String strUriAd = String.format(Locale.US, YPLContentProvider.CAMPAIGN_DELETE_CONTENT_PATH, mApplicationPkg, ID);

        try
        {
            mApplication.getBaseContext().getContentResolver().delete(Uri.parse(strUriAd), null, null);

            ServiceUtils.startSyncAdsThroInactiveCampaign(mApplication.getBaseContext(), ID);
        }
        catch (Exception e)
        {
        }

    }

    /**
     * Inserts campaign into local database via YPL content provider and starts sync.
     * @param candidate
     * - campaign to insert.
     */
    private void addCandidateToDatabaseAndSync(Campaign candidate) {
        long nCurrentMS = System.currentTimeMillis();
        // Exceptions are swallowed, so a failed insert or sync start does not change the result
        // reported to the callback.
        ContentValues values = YPLCampaignsDataSourceLite.valuesFrom(candidate.getID(), 0, nCurrentMS);
        String strUriAd = String.format(Locale.US, YPLContentProvider.CAMPAIGNS_NEW_CONTENT_PATH, mApplicationPkg);

        try
        {
            mApplication.getBaseContext().getContentResolver().insert(Uri.parse(strUriAd), values);

            ServiceUtils.startSyncAdsThroNewCampaign(mApplication.getBaseContext(), values);
        }
        catch (Exception e)
        {
        }
    }

    public Banner getResultBanner() {
        return mResultBanner;
    }

    private void finishAndPurgeTask(boolean isSucceeded) {
        // Passing this lets the callback read the result banner and destination package from the
        // finished task.
        mTaskCallback.onPostExecute(this, isSucceeded);
    }

    public String getDestinationPkg() {
        return mApplication.getPackageName();
    }

}
