/* Stand-in for the banner library's placement of a banner: across the top of the activity's
   content. An activity that shows banners implements PresentationListener. */
package com.yandex.promolib;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YPLBannerLayoutParams extends FrameLayout.LayoutParams {

	public YPLBannerLayoutParams() {
		super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
	}

	public interface PresentationListener {
		/** Asked right before a banner shows; null keeps the banner off this activity. */
		YPLBannerLayoutParams onPreStartPresentation(Bundle bundle);

		/** Whether the activity takes banners at all. */
		boolean isAbleToAnnouncements();
	}
}
