/*
 * Holds the shared default font name and the attribute values 1 to 5 that the Roboto views map to
 * font files; a value of 0 means the default.
 */
package ru.yandex.parking.view;

public interface RobotoDefaults {
	public static final String DEFAULT_FONT = "roboto-regular.ttf";
	
	public static final int THIN_INDEX = 1;
	public static final int LIGHT_INDEX = 2;
	public static final int BOLD_INDEX = 3;
	public static final int MEDIUM_INDEX = 4;
	public static final int REGULAR_INDEX = 5;
}
