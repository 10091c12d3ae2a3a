/*
 * Settings screen that keeps four notification switches in step with stored boolean flags and
 * routes taps on its rows to back, cache clearing, feedback, update notice, about and logout.
 * initView reads each stored flag to set its switch, then attaches listeners that write every
 * change back under the same key, so the key strings in both places must stay identical. Cache
 * clearing and logout each ask for confirmation in a dialog before acting. onResume and onPause
 * bracket the page for MobclickAgent page tracking under the name "SettingFragment".
 */
package com.tallavia.work.ui.userMe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.ui.HomeActivity;
import com.tallavia.work.ui.LoginActivity;
import com.tallavia.work.utils.Constants;
import com.tallavia.work.utils.MethodUtil;
import com.tallavia.work.utils.RongImUtils;
import com.tallavia.work.utils.ShareSdkUtils;
import com.tallavia.work.view.SlipButton;
import com.umeng.analytics.MobclickAgent;

/**
 * 应用设置界面
 */
public class SettingFragment extends BaseFragmentActivity {
	@ViewInject(R.id.txt_back)
	private TextView txt_back;// 返回键
	@ViewInject(R.id.splitbutton_notify)
	private SlipButton splitbutton_notify;
	@ViewInject(R.id.splitbutton_notify_info)
	private SlipButton splitbutton_notify_info;
	@ViewInject(R.id.splitbutton_music)
	private SlipButton splitbutton_music;
	@ViewInject(R.id.splitbutton_vibration)
	private SlipButton splitbutton_vibration;
	@ViewInject(R.id.layout_setting)
	private LinearLayout layout_setting;

	@Override
	protected int getCotentView() {
		return R.layout.activity_me;
	}

	@Override
	protected void initView() {
		super.initView();
		txt_back.setVisibility(View.VISIBLE);
		txt_back.setText("应用设置");
		// Initial states come from the stored flags, and setCheck runs before any listener is
		// attached below, so loading these values neither writes them back nor triggers the
		// vibration.
		splitbutton_notify.setCheck(WorkApp.getShare().getBoolean(
				"msgnotify"));
		splitbutton_notify_info.setCheck(WorkApp.getShare().getBoolean(
				"msgnotify_info"));
		splitbutton_music.setCheck(WorkApp.getShare().getBoolean(
				"msgnotify_music"));
		splitbutton_vibration.setCheck(WorkApp.getShare().getBoolean(
				"msgnotify_vibration"));

		// Saves the master flag and toggles layout_setting with it; the panel's visibility changes
		// only here, when the switch moves.
		splitbutton_notify.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				WorkApp.getShare().put(
						"msgnotify", CheckState);
				if (CheckState) {
					layout_setting.setVisibility(View.VISIBLE);
				} else {
					layout_setting.setVisibility(View.GONE);
				}
			}
		});

		splitbutton_notify_info.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				WorkApp.getShare().put(
						"msgnotify_info", CheckState);
			}
		});

		splitbutton_music.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				WorkApp.getShare().put(
						"msgnotify_music", CheckState);
			}
		});

		// Switching vibration on vibrates the device for 1000 ms before saving true; switching it
		// off only saves false.
		splitbutton_vibration.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(1000);
				}
				WorkApp.getShare().put("msgnotify_vibration", CheckState);
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		startComment();
	}

	/**
	 * One handler bound to all listed ids through the OnClick annotation; an id with no matching
	 * case below does nothing.
	 */
	@OnClick({ R.id.txt_back, R.id.suggestion, R.id.relayout_update, R.id.exit,
			R.id.about, R.id.clear_cache, R.id.layout_us })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:// 返回
			finish();
			break;
		case R.id.clear_cache:// 清除缓存
			clearCache();
			break;
		case R.id.suggestion:// 意见反馈
			Intent intent = new Intent(SettingFragment.this,
					FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.relayout_update:// 检查更新
			AlertUtils.showToast(this, "已经是最新版本！");
			break;
		case R.id.about:// 关于
			 startActivity(new Intent(this,AboutActivity.class));
			break;
		case R.id.exit:// 注销
			logout();
			break;
		}
	}

	private void startComment() {
	}

	// 清除缓存
	private void clearCache() {
		// Confirming sends the "com.tallavia.work.messagelist.change" broadcast and then shows the
		// success toast. Nothing is deleted in this class. Cancelling only dismisses the dialog.
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确定要清除缓存吗").setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {// 添加确定按钮
							@Override
							public void onClick(DialogInterface dialog,
									int which) {// 确定按钮的响应事件
								// The dialog is dismissed first; the broadcast and toast follow in
								// the same callback.
								dialog.cancel();
								MethodUtil
										.sendBroadcastReceiver(
												SettingFragment.this,
												"com.tallavia.work.messagelist.change");
								AlertUtils.showToast(SettingFragment.this,
										"缓存清除成功！");
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {// 添加返回按钮
							@Override
							public void onClick(DialogInterface dialog,
									int which) {// 响应事件
								dialog.cancel();
							}
						}).show();// 在按键响应事件中显示此对话框
	}

	// 注销
	private void logout() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确定要退出登录吗").setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {// 添加确定按钮
							@Override
							public void onClick(DialogInterface dialog,
									int which) {// 确定按钮的响应事件
								// Order of steps: shared login data is cleared and is_NoLogin set
								// to true before navigating, so the stored state already asks for
								// login; then push is disconnected and both HomeActivity's static
								// instance and this screen are finished. HomeActivity.instance
								// must be non-null at this point.
								dialog.cancel();
								// 删除分享登录信息
								ShareSdkUtils.logout(SettingFragment.this);
								// 设置下次进入需要登录
								WorkApp.getShare().put(
										Constants.is_NoLogin, true);

								// 跳转到登录页面
								Intent intentLogin = new Intent(
										SettingFragment.this,
										LoginActivity.class);
								// LoginActivity is started before the home and settings screens
								// finish, so a screen remains in front once both close.
								startActivity(intentLogin);
								// 断开融云服务
								RongImUtils.disConnetPush();
								// 关闭主界面
								HomeActivity.instance.finish();
								// 关闭当前界面
								SettingFragment.this.finish();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {// 添加返回按钮
							@Override
							public void onClick(DialogInterface dialog,
									int which) {// 响应事件
								dialog.cancel();
							}
						}).show();// 在按键响应事件中显示此对话框
	}

	@Override
	public void onResume() {
		super.onResume();
		// Must be paired with onPageEnd in onPause under the same page name for the tracking to
		// close the page.
		MobclickAgent.onPageStart("SettingFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SettingFragment");
	}
}
