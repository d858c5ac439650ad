package ru.yandex.parking.view.kankan.wheel.widget;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {

	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Gets a wheel item by index.
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);

	/**
	 * Gets the maximum item length.
	 * @return the maximum length
	 */
	public int getMaximumLength();
	
}
