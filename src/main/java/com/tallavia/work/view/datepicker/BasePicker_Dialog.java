/*
 * Wraps a single-wheel selection dialog. The constructor builds a BaseWheel_Dialog at once from
 * the list, the start index and the cyclic flag. show() only displays that dialog. The confirmed
 * item's index reaches the DataChange callback.
 */
package com.tallavia.work.view.datepicker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BasePicker_Dialog {
	private Context context = null;
	private BaseWheelDataChange.DataChange mDataChange = null;
	private Boolean isCyclic = true;
	private List<String> show_list = new ArrayList<String>();
	private int show_now; // 当前第几个
	BaseWheel_Dialog baseWheel_Dialog = null; // 弹出窗
	
	public BasePicker_Dialog(
			Context ctx,
			BaseWheelDataChange.DataChange dataChange,
			List<String> show_list,
			int show_now, Boolean isCyclic) {
		this.context = ctx;
		this.mDataChange = dataChange;
		this.show_list = show_list;
		this.show_now = show_now;
		this.isCyclic = isCyclic;
		baseWheel_Dialog = new BaseWheel_Dialog(context, dataChange,
				show_list, show_now, isCyclic);
	}

	public BasePicker_Dialog(
			Context ctx,
			BaseWheelDataChange.DataChange dataChange,
			List<String> show_list,
			int show_now) {
		// Passes true for isCyclic, which matches the field's default.
		this(ctx, dataChange,
				show_list, show_now,true);
	}

	public void show() {
		baseWheel_Dialog.show();
	}
}
