package com.tallavia.work.view.datepicker;

public class BaseWheelDataChange {
	public interface DataChange {
		/**
		 * Receives the zero-based index of the confirmed item.
		 */
		public void onDataChange(final int index);
	}
}
