/*
 * Shows one wheel over a list of strings in a dialog and reports the confirmed index. The
 * constructor only stores the list, the start index, the cyclic flag and the listener. These are
 * read in onCreate when the dialog is first shown. OK dismisses the dialog and then passes the
 * wheel's current zero-based index to DataChange; Cancel only dismisses it.
 */
package com.tallavia.work.view.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tallavia.help.utils.ScreenDisplayUtils;
import com.tallavia.work.R;

import java.util.ArrayList;
import java.util.List;

public class BaseWheel_Dialog extends Dialog {

	private Context context = null;
	private BaseWheelDataChange.DataChange mDataChange = null;
	private Base_WheelView wheelView = null;
	private LinearLayout base_dialog_lyaout = null;
	private Boolean isCyclic = true;
	private List<String> show_list = new ArrayList<String>();
	private int show_now; // 当前第几个
	private Button btn_OK, btn_cancel;

	public BaseWheel_Dialog(Context context,
			BaseWheelDataChange.DataChange listener, List<String> show_list,
			int show_now, Boolean isCyclic) {
		super(context, R.style.FullScreenBaseDialog);
		this.context = context;
		mDataChange = listener;
		this.show_list = show_list;
		this.show_now = show_now;
		this.isCyclic = isCyclic;
	}

	public BaseWheel_Dialog(Context context,
			BaseWheelDataChange.DataChange listener, List<String> show_list,
			int show_now) {
		this(context, listener, show_list, show_now, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.wheel_model);
		wheelView = (Base_WheelView) findViewById(R.id.wheel_week_model);
		base_dialog_lyaout = (LinearLayout) findViewById(R.id.base_dialog_lyaout);
		// Sizes the content panel to three fifths of the screen width, e.g. 1080 gives 648.
		// Multiplying before dividing keeps integer division from losing more.
		base_dialog_lyaout.setLayoutParams(new LinearLayout.LayoutParams(3
				* ScreenDisplayUtils.getInstance().getScreen_width(context)
				/ 5, LinearLayout.LayoutParams.WRAP_CONTENT));

		btn_OK = (Button) findViewById(R.id.btn_OK_model);
		btn_cancel = (Button) findViewById(R.id.btn_cancel_model);
		initDateView();
		btn_OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BaseWheel_Dialog.this != null) {
					BaseWheel_Dialog.this.dismiss();
					// Runs after dismiss, with the index read from the wheel at click time.
					// mDataChange must be non-null here, or this throws.
					mDataChange.onDataChange(wheelView.getCurrentItem());
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BaseWheel_Dialog.this != null) {
					BaseWheel_Dialog.this.dismiss();
				}
			}
		});
	}

	private void initDateView() {
		// The start position is applied separately below, so the adapter gets 0.
		wheelView.setAdapter(new Base_WheelAdapter(show_list, 0));

		wheelView.setCyclic(isCyclic);
		// When the list is null or show_now is at or past its end, the wheel keeps its default
		// position.
		if (show_list != null && show_now < show_list.size()) {
			wheelView.setCurrentItem(show_now);
		}
	}
}
