// Stand-in for the sign-in and share service's SDK (not on Maven Central): it signs in as one local
// account per platform and reports every share as done; nothing leaves the device.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	/** The platform named QQ.NAME or Wechat.NAME. */
	public static Platform getPlatform(Context context, String name) {
		return QQ.NAME.equals(name) ? new QQ(context) : new Wechat(context);
	}
}
