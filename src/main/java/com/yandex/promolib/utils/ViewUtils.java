/*
 * Null-tolerant helpers that set visibility or text on a view only when the reference is non-null.
 */
package com.yandex.promolib.utils;

import android.view.View;
import android.widget.TextView;

/**
 * Checked access for views metadata.
 */
public final class ViewUtils {

	private ViewUtils() {
		// noop
	}

	public static final void visibility(View view, int viewVisibility) {
		if (view != null) {
			view.setVisibility(viewVisibility);
		}
	}

	/**
	 * Applies one visibility to every view passed in and skips null entries.
	 */
	public static final void visibility(int viewVisibility, View ... views) {
		for (View view : views) {
			visibility(view, viewVisibility);
		}
	}

	public static final void setText(TextView view, String text) {
		if (view != null) {
			view.setText(text);
		}
	}
}
