/*
 * Declares the contract for a title bar that holds a title, can be shown or hidden, and takes
 * display options as bit flags, with a nested callback that reports action item clicks by id and
 * view.
 */
package ru.yandex.parking.view;

import android.view.View;

public interface ActionBar {

	/**
	 * Each flag sits in its own hex digit, so the flags can be combined with bitwise OR into one
	 * options value.
	 */
	public static final int DISPLAY_SHOW_HOME = 0x00001000;
	public static final int DISPLAY_SHOW_TITLE = 0x00000100;

	public static final int DISPLAY_SHOW_DONE = 0x00000010;
	public static final int DISPLAY_SHOW_OPT = 0x00000001;

	public void setTitle(int id);

	public void setTitle(CharSequence title);

	public CharSequence getTitle();

	public void setDisplayOptions(int options);

	public void hide();

	public void show();

	public boolean isShowing();

	public interface OnActionItemClick {

		public void onActionItemClick(int id, View view);
	}

}
