/*
 * Holds app-wide string keys, intent action names, storage paths, sharing and payment settings,
 * and a page size of 15. Fields without final can be reassigned at runtime, and every later reader
 * then sees the new value.
 */
package com.tallavia.work.utils;

import android.os.Environment;

public class Constants {
	public static String MYTIP = "0000000006039CAB";
	public static String user_alldata = "user_alldata";
	public static String login_alldata = "login_alldata";
	public static String QIUBO_FIRST = "qiubo_first";
	public static final String FIRST_LOGIN = "is_first_login";

	public static String TRUTHDARE_FIRST = "truthdare_first";

	public static String channel = "aiquan_jifeng";

	public static String is_NoLogin = "is_nologin";

	public static String isFIRST = "is_first";

	public static String unreadcount = "unread_count";

	public static final String isFirst_FindFriend = "isfirst_findfriend";//查看好友提示

	/**
	 * Read once when the class is first loaded, so a storage directory that changes later is not
	 * reflected here.
	 */
	public static final String SD_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath();// 取得sdcard文件路径
	/**
	 * Ends with a slash so a file name can be appended directly, e.g. SAVE_IMG_PATH + "a.jpg"
	 * gives SD_PATH + "/aiquan/Images/a.jpg".
	 */
	public static final String SAVE_IMG_PATH = SD_PATH + "/aiquan/Images/";

	/** 分享 */
	public static final String SHARE_URL = "http://shareapp.example/logo.png";

	public static final String SHARE_DOWNLOAD_URL = "http://www.shareapp.example";

	/** 微信支付 */

	public static final String API_KEY = "YOUR_API_KEY";

	public static final String APP_ID = "YOUR_APP_ID";

	public static final String MCH_ID = "YOUR_MCH_ID";// 商户号

	public static int pageMaxNumber = 15;

	/**
	 * These action strings are prefixed with the package name. A sender and a receiver match only
	 * when they use the identical string, so refer to these constants rather than copying the
	 * text.
	 */
	public static final String ACTION_MEINFO_CHANGE = "com.tallavia.work.meinfo.change";
	public static final String ACTION_MESSAGELIST_CHANGE = "com.tallavia.work.messagelist.change";
	public static final String ACTION_MESSAGELIST_CHANGE_GROUP="com.tallavia.work.messagelist.change.group";
	public static final String ACTION_MESSAGECHAT_CHANGE = "com.tallavia.work.messagechat.change";
	public static final String ACTION_REPEAT_LOGIN  = "com.tallavia.work.repeat.login";
	public static final String ACTION_MESSAGEGROUP_CHANGE = "com.tallavia.work.messageroup.change";

	public static final String ACTION_DELETE_PIC = "com.tallavia.work.deletepic";

	//消息提醒
	public static final String MSG_NOTIFY = "msgnotify";
	public static final String MSG_NOTIFY_MUSIC = "msgnotify_music";
	public static final String MSG_NOTIFY_VIBRATION = "msgnotify_vibration";

	public static final String MSG_NOTIFY_INFO = "msgnotify_info";
}
