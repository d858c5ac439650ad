package com.yandex.promolib;

import android.view.View;

/**
 * Listener of PromoLib's events
 */
public interface YPLBannerListener {

	/**
	 * Invoked when banner is about to be displayed on the screen and animation is not yet started
	 * 
	 * @param bannerDescription - description of banner
	 */
	public void onBannerWillDisplay(BannerDescription bannerDescription);
	
	/**
	 * Invoked when banner was successfully displayed on the screen and animation is finished
	 * 
	 * @param bannerDescription - description of banner
	 */
	public void onBannerDidDisplay(BannerDescription bannerDescription);
	
	/**
	 * Invoked when banner is about to be removed from the screen and animation is not yet started
	 * 
	 * @param bannerDescription - description of banner
	 */
	public void onBannerWillClose(BannerDescription bannerDescription);
	
	/**
	 * Invoked when banner was successfully removed from the screen and animation is finished
	 * 
	 * @param bannerDescription - description of banner
	 */
	public void onBannerDidClose(BannerDescription bannerDescription);
	
	/**
	 * Description of banner. Banner is represented as a custom {@link View}.
	 */
	public static class BannerDescription {

		// Dimensions of the banner
		private int mWidth;
		/**
		 * Captured once at construction and not updated if the view is laid out again later.
		 */
		private int mHeight;
		
		private View mView;

		/**
		 * Default constructor
		 */
		public BannerDescription() { }

		/**
		 * Banner description's constructor
		 * 
		 * @param view - {@link View} of the banner
		 */
		public BannerDescription(View view) {
			// With a null view, width and height stay 0.
			if (view != null) {
				mWidth = view.getWidth();
				mHeight = view.getHeight();
			}
			mView = view;
		}
		
		/**
		 * @return banner's height in pixels
		 */
		public int getHeightInPixels() {
			// 0 if the view had not been laid out when this description was built, or if there is
			// no view.
			return mHeight;
		}

		/**
		 * @return banner's width in pixels
		 */
		public int getWidthInPixels() {
			return mWidth;
		}
		
		/**
		 * Banner's view
		 * 
		 * @return banner's view
		 */
		public View getView() {
			// Null when built with the default constructor or a null view.
			return mView;
		}
		
	}

}
