package com.yandex.promolib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;

import com.yandex.promolib.campaign.Banner;
import com.yandex.promolib.reports.Reportable;
import com.yandex.promolib.reports.YPLReport;
import com.yandex.promolib.service.YPLConnector;
import com.yandex.promolib.service.YPLResultReceiver;
import com.yandex.promolib.tasks.LoadLogoBitmapAndAnnounceTask;
import com.yandex.promolib.utils.NetworkUtils;
import com.yandex.promolib.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/* package */class YPLAdPromoterImpl implements
		YPLConnector.ConnectionListener, YPLResultReceiver.Receiver, Reportable<Bundle>,
		YPLBannerView.OnAnnouncement {

	private final static String TAG = YPLAdPromoterImpl.class.getSimpleName();

	/**
	 * Shared empty reference so activity fields are never null; get() returns null instead.
	 */
	private final static WeakReference<Activity> mNullActivity = new WeakReference<Activity>(
			null);

	private final Context mApplicationContext;

	/**
	 * Connector to YPLService
	 */
	private YPLConnector mServiceConnector;

	/**
	 * Current configuration for YPLService
	 */
	/* package */static YPLConfiguration mCurrentConfiguration = new YPLConfiguration();

	/**
	 * Reference on current activity
	 */
	private WeakReference<Activity> mCurrentActivity;
	/**
	 * Kept only for the class comparison in activityChanged.
	 */
	private WeakReference<Activity> mPreviousActivity;

	/**
	 * Receiver for responses
	 */
	private YPLResultReceiver mResultReceiver;

	/**
	 * Flag of the current necessity to show a banner
	 */
	private boolean mNecessaryShowBanner = false;
	/**
	 * Set when a startUp must be sent once the service connects; onServiceConnected consumes and
	 * clears it.
	 */
	private boolean mNecessaryStartUpRequest;

	/**
	 * Sync object for the corresponding flag
	 */
	private Object mNecessaryShowBannerSync = new Object();

	/**
	 * Reports made while not connected to the service. Guarded by synchronizing on the list itself
	 * and flushed in onServiceConnected.
	 */
	private List<Bundle> mReports;

	/**
	 * Current banner view
	 */
	private YPLBannerView mBannerView;

	/**
	 * Constructor
	 * 
	 * @param ctx
	 *            - context of the application
	 */
	/* package */YPLAdPromoterImpl(Context ctx) {
		YPLGlobalConfiguration.VersionInfo libv = YPLGlobalConfiguration.libVersion(ctx, ctx.getPackageName());
		String logVersion = "> Initialization of YANDEXPLIB, VERSION: v_" + libv.getVersion();
		
		logVersion += ", TYPE: " + libv.getBuildType();
		logVersion += "false".equals(Preprocess.RELEASE_BRANCH) ? ", STATUS: IN DEVELOPMENT" : "";
		Log.println(Log.INFO, "[YANDEXPLIB]", logVersion);
		
		mApplicationContext = ctx.getApplicationContext();

		// Writes into the shared static configuration, so every new instance overwrites the
		// package.
		mCurrentConfiguration.setPkg(ctx.getPackageName());

		mNecessaryStartUpRequest = false;

		mPreviousActivity = mNullActivity;
		mCurrentActivity = mNullActivity;

		mServiceConnector = new YPLConnector(mApplicationContext);
		mServiceConnector.addConnectionListener(this);

		// The Handler binds to the calling thread's Looper, so this constructor must run on a
		// thread that has one.
		mResultReceiver = new YPLResultReceiver(new Handler());

		mReports = new ArrayList<Bundle>();

		mBannerView = null;
	}

	/**
	 * Connect to the service if necessary. Before that we should check corresponding flag.
	 *
	 * @param necessaryInitiate - flag of necessity initiate connection to the service
	 */
	/* package */void initiateStartUpConnection(boolean necessaryInitiate) {
		if (necessaryInitiate) {
			mNecessaryStartUpRequest = true;
			mServiceConnector.bindService();
		} else {
			mNecessaryStartUpRequest = false;
		}
	}

	/**
	 * "Activate" current activity
	 *
	 * @param activity - current activity
	 */
	/* package */void activateContent(Activity activity) {
		// Reattached on every activation because deactivateContent clears it.
		mResultReceiver.setReceiver(this);
		
		if (mServiceConnector != null) {
			// Cancels the kill scheduled by the last deactivateContent.
			mServiceConnector.scheduleKill(false);
		}
		
		boolean cameOutOfBackground = YPLActivityBackgroundManager.onResumeActivity(activity);
		if (cameOutOfBackground) 
			mNecessaryShowBanner = true;
		
		mCurrentActivity = new WeakReference<Activity>(activity);

		// Clears any banner left on the new activity before deciding whether to show another.
		YPLBannerView.hide(mCurrentActivity.get());

		if (this.activityChanged() || cameOutOfBackground) {
			if (null != mBannerView) {
				// A banner closed by a class change reports ignored only if it was still open;
				// coming out of background reports a null reaction.
				if (activityChanged()) mBannerView.hide("REACTION_IGNORED", !mBannerView.isClosed());
				else mBannerView.hide("REACTION_NULL", true);
				mBannerView = null;
			}
			
			YPLBannerView.hide(mCurrentActivity.get());

			// Must run after mCurrentActivity is updated, since the check uses the new activity.
			boolean needStartUp = isTimeToShow(cameOutOfBackground);

			try {
				// If not connected, or sending fails, binding is started and the request deferred
				// to onServiceConnected. When needStartUp is false any pending request is cleared.
				if (needStartUp && mServiceConnector.isConnectedToMaster()) {
					Bundle extra = new Bundle();
					ResultReceiver extraReceiver = Utils.resultReceiverAcrossPackages(mResultReceiver);
					extra.putParcelable("RESULT_RECEIVER_OBJ", extraReceiver);
					mServiceConnector.startUp(mCurrentConfiguration, extra);
				} else {
					initiateStartUpConnection(needStartUp);
				}
			} catch (Exception e) {
				initiateStartUpConnection(needStartUp);
			}
		} else if (null != mBannerView && !mBannerView.isClosed()) {
			mBannerView.setActivity(mCurrentActivity);
			announceBanner();
		} else {
			mBannerView = null;
		}
	}

	private void announceBanner() {
		new LoadLogoBitmapAndAnnounceTask(mApplicationContext, mBannerView).execute();
	}

	/**
	 * Whether it is necessary to show a banner now. Some internal checkup for pointed activity.
	 * 
	 * @param cameOutOfBackground
	 * @return <code>true</code> if it is time to show. Or <code>false</code>
	 *         otherwise
	 */
	private boolean isTimeToShow(boolean cameOutOfBackground) {
		// Order of checks: the activity must accept a banner and the UUID must be non-empty.
		// Coming out of background skips the rest; otherwise a pending show request and a network
		// connection are both required.
		boolean isTimeToShow = true;
		if (!YPLBannerView.isPossiblyToShowOnActivity(mCurrentActivity.get())) {
			isTimeToShow = false;
		} else {
			String UUID = mCurrentConfiguration.getUUID();
			if (UUID == null || UUID.length() == 0) {
				isTimeToShow = false;
			} else if (cameOutOfBackground) {
				isTimeToShow = true;
			} else {
				if (!mNecessaryShowBanner) {
					isTimeToShow = false;

				} else {
					isTimeToShow = NetworkUtils.hasConnection(mApplicationContext);

				}
			}
		}
		return isTimeToShow;
	}

	/**
	 * Compares current activity with the previous one by their classes.
	 * 
	 * @return <code>true</code> if activity's class changed or <code>false</code> otherwise
	 */
	private boolean activityChanged() {
		// No current activity counts as unchanged; a missing previous activity, on first
		// activation or after collection, counts as changed.
		if (mCurrentActivity.get() != null) {
			return mPreviousActivity.get() == null ? 
					true : !mCurrentActivity.get().getClass().equals(mPreviousActivity.get().getClass()); 
		} 
		return false;
	}

	/**
	 * "Deactivate" specified activity
	 * 
	 * @param activity - concrete activity which we want to deactivate.
	 */
	/* package */void deactivateContent(Activity activity) {
		
		// Process visible banner if it's shown
		pauseBannerUpdateReport();
		
		YPLActivityBackgroundManager.onPauseActivity(activity);
		
		mResultReceiver.setReceiver(null);
		
		mNecessaryStartUpRequest = false;
		// Kept so the next activateContent can compare activity classes.
		mPreviousActivity = mCurrentActivity;
		mCurrentActivity = mNullActivity;
		
		mServiceConnector.unbindService();
				
		if (mServiceConnector != null) {
			mServiceConnector.scheduleKill(true);
		}
	}

	/**
	 * Reports about pause of the current visible banner
	 */
	private void pauseBannerUpdateReport() {
		// Only an open banner that is not marked bad is reported. The display interval runs from
		// the banner's start time to now.
		if (mBannerView != null && !mBannerView.isClosed() && !mBannerView.isBad()) {
			long mCurrentTimeDisplaying = System.currentTimeMillis();
			Bundle reportData = new Bundle();
			reportData.putInt("REPORT_ACTION", YPLReport.YPL_REPORT_ACTION_DB);
			reportData.putString("REPORT_CAMPAIGN_ID", mBannerView.getBannerInfo().getCampaignID());
			reportData.putInt("REPORT_EXPOSURE_NUM", mBannerView.getBannerInfo().getCampaignExposures());
			reportData.putString("REPORT_TYPE", "NONE");
			reportData.putString("REPORT_PKG", mApplicationContext.getPackageName());
			reportData.putLong("REPORT_START_TIME", mBannerView
					.getStartTimeDisplaying());
			reportData.putLong("REPORT_FINISH_TIME", mCurrentTimeDisplaying);
			reportData.putString("REPORT_URL", mBannerView.getBannerInfo().getCampaignReportUrl());
			report(reportData);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.yandex.promolib.reports.Reportable#report(android.os.Parcelable)
	 */
	@Override
	public void report(Bundle reportData) {
		try {
			// Times are normalized before the report is either sent or queued.
			fixReportTimeIfNecessary(reportData);
			if (mServiceConnector.isConnectedToMaster()) {
				mServiceConnector.report(mCurrentConfiguration, reportData);
			} else {
				// Queued under the list lock and a bind requested; the queue is flushed on
				// connect. If sending throws, a rebind is requested and this report is queued.
				synchronized (mReports) {
					mReports.add(reportData);
				}
				mServiceConnector.bindService();
			}
		} catch (Exception e) {
			mServiceConnector.bindService();
			synchronized (mReports) {
				mReports.add(reportData);
			}
		}
	}

	/**
	 * Replaces negative "REPORT_START_TIME" and "REPORT_FINISH_TIME" with the
	 * current system time and makes sure that "REPORT_FINISH_TIME" is not less
	 * than "REPORT_START_TIME"
	 * 
	 * @param reportData bundle with report to service
	 */
	/* package */static final void fixReportTimeIfNecessary(Bundle reportData) {
		// Negative times become now, and finish is raised to start. Example: with now at 1000,
		// start -1 and finish 500 both become 1000. A finish time without a start time is left
		// unchanged.
		if (reportData.containsKey("REPORT_START_TIME")) {
			long startTime = reportData.getLong("REPORT_START_TIME");
			if (startTime < 0) {
				startTime = System.currentTimeMillis();
			}
			reportData.putLong("REPORT_START_TIME", startTime);
			
			if (reportData.containsKey("REPORT_FINISH_TIME")) {
				long finishTime = reportData.getLong("REPORT_FINISH_TIME");
				if (finishTime < 0) {
					finishTime = System.currentTimeMillis();
				}
				reportData.putLong("REPORT_FINISH_TIME", Math.max(startTime, finishTime));
			}
			
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.yandex.promolib.service.YPLConnector.ConnectionListener#onServiceConnected
	 * ()
	 */
	@Override
	public void onServiceConnected() {
		synchronized (mReports) {
			// Copy then clear under the lock so each queued report is taken once. If one send
			// throws, that report and the rest of the copy are requeued.
			List<Bundle> copyOfReports = new ArrayList<Bundle>(mReports);
			mReports.clear();
			int sent = 0;
			try {
				for (Bundle reportItem : copyOfReports) {
					mServiceConnector.report(mCurrentConfiguration, reportItem);
					sent++;
				}
			} catch (Exception e) {
				mReports.addAll(0, copyOfReports.subList(sent, copyOfReports.size()));
			}
		}
		// A deferred startUp is sent at most once per request.
		if (mNecessaryStartUpRequest) {
			mNecessaryStartUpRequest = false;
			try {
				Bundle extra = new Bundle();
				ResultReceiver extraReceiver = Utils.resultReceiverAcrossPackages(mResultReceiver);
				extra.putParcelable("RESULT_RECEIVER_OBJ", extraReceiver);
				mServiceConnector.startUp(mCurrentConfiguration, extra);
			} catch (RemoteException e) {
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.yandex.promolib.service.YPLConnector.ConnectionListener#onServiceDisconnected
	 * ()
	 */
	@Override
	public void onServiceDisconnected() {
		// Do nothing here
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.yandex.promolib.service.YPLResultReceiver.Receiver#onReceiveResult
	 * (int, android.os.Bundle)
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// Only result code 2 is handled; others are ignored.
		switch (resultCode) {
		case 2:
			final Banner banner = Utils.bannerFromBundle(resultData);
			String dstPkg = resultData.getString("DST_PKG");
			// Results addressed to another package are ignored.
			if (dstPkg.equals(mApplicationContext.getPackageName())) {
				// Checking and clearing the flag under the lock lets at most one banner be built
				// per show request.
				synchronized (mNecessaryShowBannerSync) {
					if (mNecessaryShowBanner &&
							YPLBannerView.isPossiblyToShowOnActivity(mCurrentActivity.get())) {
						mNecessaryShowBanner = false;
					} else {
						// Exits the switch without building a banner.
						break;
					}
				}
				this.mBannerView = new YPLBannerView(banner, mCurrentActivity,
						mApplicationContext.getPackageName(), this);
				mBannerView.setFadeOutDelayMillis(mCurrentConfiguration.getBannerFadeOutDelayMillis());
				mBannerView.setReportableCallback(this);
				new LoadLogoBitmapAndAnnounceTask(mApplicationContext, mBannerView).execute();
			}
			break;
		}
	}

	/**
	 * Tune {@link com.yandex.promolib.YPLConfiguration} instance.
	 * 
	 * @param cfg {@link com.yandex.promolib.YPLConfiguration}'s instance, containing configuration.
	 */
	/* package */static void tuneByConfig(YPLConfiguration cfg) {
		mCurrentConfiguration.overlapByConfig(cfg);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.yandex.promolib.YPLBannerView.OnAnnouncement#onAnnouncementFinished
	 * (boolean)
	 */
	@Override
	public void onAnnouncementFinished(boolean result) {
		// A failed announcement re-arms the flag so a later activation can try again.
		if (!result) {
			mNecessaryShowBanner = true;
		} else {
			mNecessaryShowBanner = false;
		}
	}

}
