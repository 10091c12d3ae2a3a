/*
 * Collects static helpers used from many screens: bitmap decoding, JPEG compression and Base64,
 * relative and calendar time strings, broadcasts carrying a tab index, and queries for foreground
 * state, network type and version code. The class holds no fields besides two constants, and
 * getVersionCode reads the package through WorkApp.workApp instead of a passed context.
 */
package com.tallavia.work.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tallavia.work.base.WorkApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 常用方法
 */
public class MethodUtil {

	private static final String TAG = "MethodUtil";

	/** 没有网络 */
	public static final int None_NetWork = -1;

	/**
	 * 以省内存的方式读取本地资源的图片
	 */
	public static Bitmap readBitmap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, which halves memory for
		// opaque images.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/**
	 * 打印日志
	 */
	public static void writeLog(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	/**
	 * 图片转成base64字符串
	 */
	public static String bitmaptoString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encodes as quality-100 JPEG; Base64.DEFAULT inserts line breaks into the encoded text.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 质量压缩图片，压缩到100K以下
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Lowers quality in steps of 10 while the JPEG is 101 KB or more (integer division), and
		// stops at quality 10 even if it is still larger; a 350 KB image is retried at 90, 80 and
		// so on until it fits.
		while (baos.toByteArray().length / 1024 > 100 && options > 10) {
			// reset empties the buffer so that each pass measures only its own output.
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		// Decoding the final bytes returns a new bitmap that carries the JPEG loss; the input
		// bitmap is not changed.
		return BitmapFactory.decodeStream(isBm, null, null);
	}

	/**
	 * 按比例缩小本地图片(最大800x480)后再压缩
	 */
	public static Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight, so the file's size is known without
		// loading any pixels.
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		// Landscape width is held to 480 and portrait height to 800: 1920x1080 gives 1920/480 = 4,
		// 1080x1920 gives (int) 2.4 = 2, and a square image keeps 1.
		if (w > h && w > ww) {
			be = (int) (w / ww);
		} else if (w < h && h > hh) {
			be = (int) (h / hh);
		}
		if (be <= 0) {
			be = 1;
		}
		newOpts.inSampleSize = be;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressImage(bitmap);
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideInputMethodManager(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 服务器时间(yyyy-MM-dd HH:mm:ss)转成"刚刚"、"5分钟前"这样的显示
	 */
	public static String getDate(String time) {
		return getDate(time, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 按给定格式解析时间，转成"刚刚"、"5分钟前"这样的显示；解析不了时原样返回
	 */
	public static String getDate(String time, String format) {
		Date date = strDate2Date(time, format);
		if (date == null) {
			return time;
		}
		// Minutes are truncated, and a future time goes negative and shows as 刚刚; 90 minutes gives
		// 1小时前, 50 hours gives 2天前, and 30 days or more falls through to the plain date.
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return date2StrDate(date, "yyyy-MM-dd");
	}

	/**
	 * 字符串转成日期，解析不了时返回null
	 */
	public static Date strDate2Date(String strDate, String format) {
		if (strDate == null) {
			return null;
		}
		try {
			// A new formatter is created on each call and uses the default locale and time zone.
			return new SimpleDateFormat(format).parse(strDate);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 字符串转成Calendar，解析不了时返回null
	 */
	public static Calendar strDate2Calendar(String strDate, String format) {
		Date date = strDate2Date(strDate, format);
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	/**
	 * 日期转成字符串
	 */
	public static String date2StrDate(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * 消息列表的时间：今天显示时分，昨天显示"昨天"，更早显示月日
	 */
	public static String formatTimeString(long time) {
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
			// Days are compared only within the same calendar year, so Dec 31 seen on Jan 1 shows
			// the full date rather than 昨天; same-year future times give negative days and fall
			// through to month-day.
			int days = now.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				return date2StrDate(cal.getTime(), "HH:mm");
			} else if (days == 1) {
				return "昨天";
			}
			return date2StrDate(cal.getTime(), "MM-dd");
		}
		return date2StrDate(cal.getTime(), "yyyy-MM-dd");
	}

	/**
	 * 聊天界面的时间：今天显示时分，更早显示日期和时分
	 */
	public static String formatTime(long time) {
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		// Year and day of year must both match; the same day of year in another year shows the
		// full date.
		if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
			return date2StrDate(cal.getTime(), "HH:mm");
		}
		return date2StrDate(cal.getTime(), "yyyy-MM-dd HH:mm");
	}

	/**
	 * dip转px
	 */
	public static int formatDipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Uses the same round-to-nearest rule as DensityUtil.dp2px.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * 发送广播
	 */
	public static void sendBroadcastReceiver(Context context, String action) {
		context.sendBroadcast(new Intent(action));
	}

	/**
	 * 发送带页签序号("index", 见getIndex)的广播
	 */
	public static void sendBroadcastUpdateReceiver(Context context, String action, int type) {
		Intent intent = new Intent(action);
		// The extra holds the tab index from getIndex; for example, type 7 sends 1.
		intent.putExtra("index", getIndex(type));
		context.sendBroadcast(intent);
	}

	/**
	 * 应用是否不在前台运行
	 */
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list, or no process named like the package, both give false.
		if (appProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(context.getPackageName())) {
					// Only the process whose name equals the package name is checked; any
					// importance other than foreground counts as background.
					return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	/**
	 * base64字符串解码后写入目录filePath下的文件fileName
	 */
	public static void decoderBase64File(String base64Code, String filePath, String fileName) {
		Base64Utils.decoderBase64File(base64Code, filePath + File.separator + fileName);
	}

	/**
	 * 按名称取drawable资源的id，没有时为0
	 */
	public static int getResource(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * 通知类型对应消息通知页的页签：10 赞 -> 0，7 评论 -> 1，23 访客 -> 2；
	 * 其他类型为Integer.MAX_VALUE，收到的页面不改变提示
	 */
	public static int getIndex(int type) {
		switch (type) {
		case 10:
			return 0;
		case 7:
			return 1;
		case 23:
			return 2;
		default:
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * 当前网络：None_NetWork，或连接着的网络的类型(ConnectivityManager.TYPE_*)
	 */
	public static int getCurNetworkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network and a network that is not yet connected both give None_NetWork.
		if (info == null || !info.isConnected()) {
			return None_NetWork;
		}
		return info.getType();
	}

	/**
	 * 应用的版本号
	 */
	public static int getVersionCode() {
		try {
			// Needs WorkApp.workApp to be set; a package lookup failure gives 0.
			return WorkApp.workApp.getPackageManager().getPackageInfo(
					WorkApp.workApp.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
