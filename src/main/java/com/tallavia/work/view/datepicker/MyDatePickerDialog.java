/*
 * Shows a year/month/day picker made of three Base_WheelView wheels inside an AlertDialog
 * stretched to the screen size. The constructor fixes the starting date and falls back to today
 * for any part out of range. show() inflates the layout, seeds the wheels and wires the buttons.
 * While the dialog is open, listeners on the year and month wheels rebuild the day wheel with 28,
 * 29, 30 or 31 entries. When the selected day no longer exists they pull it back to the last one.
 * OK turns the wheel indexes back into a year, a 0-based month and a 1-based day.
 */
package com.tallavia.work.view.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.tallavia.help.utils.ScreenDisplayUtils;
import com.tallavia.work.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MyDatePickerDialog{

	private Context mContext = null;
	private AlertDialog dialog = null;
	private DataChange mDataChange = null;
	/**
	 * The year wheel covers 1900 to 2100 inclusive, and index 0 is 1900, so year = index +
	 * START_YEAR.
	 */
	private static final int START_YEAR = 1900, END_YEAR = 2100;
	private Base_WheelView mYearView = null;
	private Base_WheelView mMonthView = null;
	private Base_WheelView mDayView = null;
	/**
	 * Holds the 31-day months as 1-based strings. Lookups add one to the 0-based month and call
	 * String.valueOf before contains. February is the only month in neither list.
	 */
	private List<String> mBigMonth = Arrays.asList("1", "3", "5", "7", "8", "10", "12");  
	private List<String> mLittleMonth = Arrays.asList("4", "6", "9", "11");
	
	private Calendar calendar = Calendar.getInstance();
	// mMonth is 0-based (0..11), matching the month wheel index
	private int mYear = calendar.get(Calendar.YEAR), mMonth = calendar
			.get(Calendar.MONTH), mDay = calendar.get(Calendar.DAY_OF_MONTH);

	/**
	 * month arrives 0-based and day 1-based, as the OK button produces them.
	 */
	public interface DataChange {
		public void onDataChange(int year, int month, int day);
	}

	/**
	 * The OK handler reads this field at click time, so the listener can be set before or after
	 * show().
	 */
	public void setOnDataChange(DataChange listener) {

		mDataChange = listener;
	}

	public MyDatePickerDialog(Context ctx) {
		mContext = ctx;
	}

	public MyDatePickerDialog(Context ctx, DataChange listener, int year,
			int month, int day) {
		this(ctx);
		mDataChange = listener;
		// Each argument is kept only if in range; otherwise today's value stays. For example, year
		// 1800 keeps the current year and month 12 keeps the current month. day is checked only
		// against 1..31.
		mYear = (START_YEAR > year || year > END_YEAR) ? mYear : year;
		mMonth = (month < 0 || month >= 12) ? mMonth : month;
		mDay = (day <= 0 || day > 31) ? mDay : day;
	}

	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View mView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.datepickactivityview, null);

		// Creates the dialog first so the inflated view can be attached with zero spacing on all
		// four sides.
		dialog = builder.create();
		dialog.setView(mView, 0, 0, 0, 0);
		
		final Button mOKView = (Button) mView
				.findViewById(R.id.btn_datetime_sure);
		final Button mCancelView = (Button) mView.findViewById(R.id.btn_datetime_cancel);
		mView.findViewById(R.id.id_hidden_datepickertitle).setVisibility(View.GONE);
		
		mYearView = (Base_WheelView) mView.findViewById(R.id.year);
		mMonthView = (Base_WheelView) mView.findViewById(R.id.month);
		mDayView = (Base_WheelView) mView.findViewById(R.id.day);
		initDateView();
		
		mOKView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Turns indexes back into values: year index 120 gives 2020, month index 4 stays 4
				// (May), and day index 14 gives 15. Storing them in the fields makes a later
				// show() open on the last confirmed date.
				mYear = mYearView.getCurrentItem()+ START_YEAR;
				mMonth = mMonthView.getCurrentItem();
				mDay = mDayView.getCurrentItem() + 1;
				if (mDataChange != null) {
					mDataChange.onDataChange(mYear, mMonth, mDay);
				}
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		
		mCancelView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		
		// Sets the window to the full screen width and height from ScreenDisplayUtils before
		// show().
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = ScreenDisplayUtils.getInstance().getScreen_width(mContext);
		params.height = ScreenDisplayUtils.getInstance().getScreen_height(mContext);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setAttributes(params);	
		dialog.show();
	}

	private void initDateView() {
		// Seeds the wheels from the fields: mYear 2024 selects index 124, mMonth is already an
		// index, and mDay 15 selects index 14.
		mYearView.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		mYearView.setCyclic(true);
		mYearView.setLabel("年");
		mYearView.setCurrentItem(mYear - START_YEAR);

		mMonthView
				.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		mMonthView.setCyclic(true);
		mMonthView.setLabel("月");
		mMonthView.setCurrentItem(mMonth);

		mDayView.setCyclic(true);
		mDayView.setLabel("日");

		// The day count at open follows the starting month and year. For example, month index 1 in
		// 2024 gives 29 days, since 2024 is divisible by 4 and not by 100.
		if (mBigMonth.contains(String.valueOf(mMonth+1))) {
			mDayView.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
		} else if (mLittleMonth.contains(String.valueOf(mMonth+1))) {
			mDayView.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
		} else {
			if ((mYear % 4 == 0 && mYear % 100 != 0) || mYear % 400 == 0) {
				mDayView.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
			} else {
				mDayView.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
			}
		}
		mDayView.setCurrentItem(mDay - 1);

		// The listeners are added only after the initial setCurrentItem calls, so seeding the
		// wheels cannot reach them.
		mYearView.addChangingListener(wheelListener_year);
		mMonthView.addChangingListener(wheelListener_month);
	}
	
	/**
	 * A year change only alters the result for February, whose leap status comes from the new
	 * year. 31- and 30-day months are rebuilt with the same length.
	 */
	Base_WheelView.OnWheelChangedListener wheelListener_year = new Base_WheelView.OnWheelChangedListener() {
		public void onChanged(Base_WheelView wheel, int oldValue, int newValue) {
			int year_num = newValue + START_YEAR;
			// day is the 0-based index taken before the adapter is swapped. If the new length is
			// shorter, it is clamped to the last index: index 28 (day 29) in a non-leap February
			// becomes 27 (day 28).
			int day = mDayView.getCurrentItem();
			if (mBigMonth.contains(String.valueOf(mMonthView.getCurrentItem()+1))) {
				mDayView.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
			} else if (mLittleMonth.contains(String.valueOf(mMonthView.getCurrentItem()+1))) {
				mDayView.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
				if (day >= 30) {
					mDayView.setCurrentItem(29);
				}
			} else {
				// 判断是否闰年
				if ((year_num % 4 == 0 && year_num % 100 != 0)
						|| year_num % 400 == 0) {
					mDayView.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
					if (day >= 29) {
						mDayView.setCurrentItem(28);
					}
				} else {
					mDayView.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
					if (day >= 28) {
						mDayView.setCurrentItem(27);
					}
				}
			}
		}
	};

	/**
	 * Rebuilds the day wheel for the new month, taking February's leap status from the year
	 * wheel's current value.
	 */
	Base_WheelView.OnWheelChangedListener wheelListener_month = new Base_WheelView.OnWheelChangedListener() {
		public void onChanged(Base_WheelView wheel, int oldValue, int newValue) {
			// The wheel index is 0-based, so add one to match mBigMonth and mLittleMonth.
			int month_num = newValue+1;
			// 判断大小月及是否闰年,用来确定"日"的数据
			int day = mDayView.getCurrentItem();
			// 31-day months need no clamp, because every earlier day index still exists.
			if (mBigMonth.contains(String.valueOf(month_num))) {
				mDayView.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
			} else if (mLittleMonth.contains(String.valueOf(month_num))) {
				mDayView.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
				if (day >= 30) {
					mDayView.setCurrentItem(29);
				}
			} else {
				// Applies the Gregorian leap rule: 2000 is a leap year (divisible by 400), while
				// 1900 is not (divisible by 100 but not by 400).
				if (((mYearView.getCurrentItem()+START_YEAR) % 4 == 0 && (mYearView.getCurrentItem()+START_YEAR) % 100 != 0)
						|| (mYearView.getCurrentItem()+START_YEAR) % 400 == 0) {
					mDayView.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
					if (day >= 29) {
						mDayView.setCurrentItem(28);
					}
				} else {
					mDayView.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
					if (day >= 28) {
						mDayView.setCurrentItem(27);
					}
				}
			}
		}
	};
	
}
