/*
 * Shows a platform chooser, shares a ShareModel's fields to the chosen platform and reports the
 * outcome with toasts; on logout it removes stored accounts for the same platforms. The dialog
 * labels and PLATFORMS share one index order.
 */
package com.tallavia.work.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tallavia.help.utils.AlertUtils;
import com.tallavia.work.model.ShareModel;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 分享与三方账号工具
 */
public class ShareSdkUtils {
	/**
	 * The order must match the dialog labels, index 0 QQ and index 1 WeChat; logout walks the same
	 * list.
	 */
	private static final String[] PLATFORMS = { QQ.NAME, Wechat.NAME };

	/**
	 * 分享：先选择平台（QQ、微信），再分享，结果以提示告知
	 */
	public static void share(final Context context, final ShareModel model) {
		new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(new String[] { "QQ", "微信" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Platform.ShareParams sp = new Platform.ShareParams();
						sp.setTitle(model.getTitle());
						sp.setTitleUrl(model.getTitleUrl());
						sp.setText(model.getText());
						sp.setImageUrl(model.getImageUrl());
						sp.setUrl(model.getUrl());
						sp.setSiteUrl(model.getSiteUrl());
						// which is the index of the tapped label, so it selects the matching
						// platform name.
						Platform plat = ShareSDK.getPlatform(context, PLATFORMS[which]);
						plat.setPlatformActionListener(new PlatformActionListener() {
							@Override
							public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
								AlertUtils.showToast(context, "分享成功");
							}

							@Override
							public void onError(Platform platform, int action, Throwable t) {
								AlertUtils.showToast(context, "分享失败");
							}

							// A cancelled share shows no message.
							@Override
							public void onCancel(Platform platform, int action) {
							}
						});
						plat.share(sp);
					}
				}).show();
	}

	/**
	 * 删除三方登录信息
	 */
	public static void logout(Context context) {
		for (String name : PLATFORMS) {
			Platform plat = ShareSDK.getPlatform(context, name);
			// Only platforms holding a valid login have their account removed.
			if (plat.isValid()) {
				plat.removeAccount();
			}
		}
	}
}
