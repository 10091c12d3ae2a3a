package com.tallavia.work.view.datepicker;

/**
 * Text source for a wheel; valid indices run from 0 to getItemsCount() minus one.
 */
public interface BaseWheelAdapter {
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
	 * Gets maximum item length.
	 * @return the maximum item length
	 */
	public int getMaximumLength();

}
