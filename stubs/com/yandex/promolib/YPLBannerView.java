/* Stand-in for the banner library's banner view: a plain strip (icon, title, text, close mark)
   built in code and laid over the activity's content where its PresentationListener says. A tap
   opens the banner's url. Closing fades it out and reports the reaction. */
package com.yandex.promolib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yandex.promolib.campaign.Banner;
import com.yandex.promolib.reports.Reportable;

import java.lang.ref.WeakReference;

public class YPLBannerView {
	private final Banner mBanner;
	private final String mPkg;
	private final OnAnnouncement mOnAnnouncement;
	private WeakReference<Activity> mActivity;
	private Reportable<Bundle> mReportable;
	private int mFadeOutDelayMillis;
	private View mView;
	private boolean mClosed;
	private long mStartTime = -1;

	public YPLBannerView(Banner banner, WeakReference<Activity> activity, String pkg, OnAnnouncement onAnnouncement) {
		mBanner = banner;
		mActivity = activity;
		mPkg = pkg;
		mOnAnnouncement = onAnnouncement;
	}

	/** Only an activity that takes announcements and answers onPreStartPresentation can show a banner. */
	static boolean isPossiblyToShowOnActivity(Activity activity) {
		return activity instanceof YPLBannerLayoutParams.PresentationListener && !activity.isFinishing()
				&& ((YPLBannerLayoutParams.PresentationListener) activity).isAbleToAnnouncements();
	}

	/** Removes a banner left on the activity, at once. */
	static void hide(Activity activity) {
		View view = activity == null ? null : activity.findViewById(R.id.ypl_banner_area);
		if (view != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/** Shows the banner if its activity still takes one; the announcement callback hears whether it did. */
	public void announce(Bitmap logo) {
		Activity activity = mActivity.get();
		YPLBannerLayoutParams params = isPossiblyToShowOnActivity(activity)
				? ((YPLBannerLayoutParams.PresentationListener) activity).onPreStartPresentation(new Bundle()) : null;
		if (params == null) {
			mOnAnnouncement.onAnnouncementFinished(false);
			return;
		}
		hide(activity);
		mView = createView(activity, logo);
		activity.addContentView(mView, params);
		if (mStartTime < 0) {
			mStartTime = System.currentTimeMillis();
		}
		mOnAnnouncement.onAnnouncementFinished(true);
	}

	private View createView(final Activity activity, Bitmap logo) {
		int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(activity);
		root.setId(R.id.ypl_banner_area);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(padding, padding, padding, padding);
		if (logo != null) {
			ImageView icon = new ImageView(activity);
			icon.setImageBitmap(logo);
			icon.setAdjustViewBounds(true);
			icon.setMaxHeight(padding * 6);
			root.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		LinearLayout texts = new LinearLayout(activity);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(padding, 0, padding, 0);
		TextView title = new TextView(activity);
		title.setText(mBanner.getTitle());
		title.setTypeface(Typeface.DEFAULT_BOLD);
		TextView message = new TextView(activity);
		message.setText(mBanner.getText());
		texts.addView(title);
		texts.addView(message);
		root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		TextView close = new TextView(activity);
		close.setText("\u2715");
		close.setPadding(padding, 0, 0, 0);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide("CLOSE", true);
			}
		});
		root.addView(close);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide("CLICK", true);
				if (mBanner.getUrl() != null) {
					try {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mBanner.getUrl())));
					} catch (ActivityNotFoundException ignored) {
					}
				}
			}
		});
		return root;
	}

	/**
	 * Closes the banner; with report set, the reaction and display time of a banner that was shown
	 * go to the report callback.
	 */
	public void hide(String reaction, boolean report) {
		if (mClosed) {
			return;
		}
		mClosed = true;
		final View view = mView;
		if (view != null && view.getParent() != null) {
			view.animate().alpha(0f).setDuration(mFadeOutDelayMillis).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (view.getParent() != null) {
						((ViewGroup) view.getParent()).removeView(view);
					}
				}
			});
		}
		if (report && !isBad() && mReportable != null) {
			Bundle data = new Bundle();
			data.putInt("REPORT_ACTION", 2);
			data.putString("REPORT_CAMPAIGN_ID", mBanner.getCampaignID());
			data.putInt("REPORT_EXPOSURE_NUM", mBanner.getCampaignExposures());
			data.putString("REPORT_TYPE", reaction);
			data.putString("REPORT_PKG", mPkg);
			data.putLong("REPORT_START_TIME", mStartTime);
			data.putLong("REPORT_FINISH_TIME", System.currentTimeMillis());
			data.putString("REPORT_URL", mBanner.getCampaignReportUrl());
			mReportable.report(data);
		}
	}

	public boolean isClosed() {
		return mClosed;
	}

	/** A banner is bad when it never made it on screen. */
	public boolean isBad() {
		return mStartTime < 0;
	}

	public void setActivity(WeakReference<Activity> activity) {
		mActivity = activity;
	}

	public Banner getBannerInfo() {
		return mBanner;
	}

	public long getStartTimeDisplaying() {
		return mStartTime;
	}

	public void setFadeOutDelayMillis(int fadeOutDelayMillis) {
		mFadeOutDelayMillis = fadeOutDelayMillis;
	}

	public void setReportableCallback(Reportable<Bundle> reportable) {
		mReportable = reportable;
	}

	public interface OnAnnouncement {
		void onAnnouncementFinished(boolean result);
	}
}
