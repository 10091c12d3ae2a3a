package com.tallavia.work.view.datepicker;

public class BaseWheelDataChange {
	public interface DataChange {
		/**
		 * day receives the zero-based index of the confirmed item.
		 */
		public void onDataChange(final int day);
	}
}
