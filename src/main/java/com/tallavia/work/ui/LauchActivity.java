package com.tallavia.work.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.model.LocationModel;
import com.tallavia.work.ui.register.RegisterActivity;
import com.tallavia.work.utils.BaiduLocation;
import com.tallavia.work.utils.Constants;
import com.tallavia.work.utils.LocationUtil;
import com.tallavia.work.utils.MethodUtil;
import com.umeng.analytics.MobclickAgent;

public class LauchActivity extends BaseFragmentActivity {
	private String TAG = LauchActivity.class.getSimpleName();
	@ViewInject(R.id.iv)
	private ImageView iv;
	@ViewInject(R.id.login_reg)
	private LinearLayout login_reg;
	private BaiduLocation baiduLocation = null;

	@Override
	protected int getCotentView() {
		return R.layout.choose_login_activity;
	}

	@Override
	protected void initView() {
		super.initView();
		// 给背景放图片
		iv.setImageBitmap(MethodUtil.readBitmap(this, R.drawable.login));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Bitmap bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle(); // 回收图片所占的内存
		}
	}

	@OnClick({ R.id.reg, R.id.login })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg:
			startActivity(new Intent() {
				{
					setClass(LauchActivity.this, RegisterActivity.class);
				}
			});

			break;
		case R.id.login:
			startActivity(new Intent() {
				{
					setClass(LauchActivity.this, LoginActivity.class);
				}
			});
			finish();
			break;
		}
	}

	@Override
	protected void initData() {
		super.initData();
		if (WorkApp.getShare().getBoolean(Constants.isFIRST)) {// 判断是否第一次打开程序
			WorkApp.getShare().put(Constants.isFIRST, false);
			login_reg.setVisibility(View.VISIBLE);
			LocationUtil.getLocation(this);
		} else {
			// 判断用户啊是否已经换号登陆
			boolean isLogin = WorkApp.getShare().getBoolean(Constants.is_NoLogin);
			// 判断用户是否曾经登陆过，没有则进入登陆界面
			if (!isLogin) {
				BaiduLocation.BackLocation backLocation = new BaiduLocation.BackLocation() {
					@Override
					public void returnLocation(LocationModel locationModel) {
						WorkApp.locationModel = locationModel;
						MethodUtil.writeLog(locationModel.getLatitude() + "||" + locationModel.getLongitude());
						LocationUtil.getCityCode(getApplicationContext(), null);
						handler.removeMessages(1);
						enterMain();
					}
				};
				baiduLocation = new BaiduLocation(this);
				baiduLocation.setOnBackLocation(backLocation);
				baiduLocation.initLocation();
				handler.sendEmptyMessageDelayed(1, 5000);
			} else {
				login_reg.setVisibility(View.VISIBLE);
				LocationUtil.getLocation(this);
			}
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (baiduLocation != null) {
					baiduLocation.closeBaiduLocation();
				}
				enterMain();
				break;

			default:
				break;
			}
		}

	};

	public void enterMain() {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
