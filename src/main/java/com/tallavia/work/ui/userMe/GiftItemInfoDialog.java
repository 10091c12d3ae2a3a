/*
 * Shows one gift in a dialog-styled activity and hands it back to the caller only when the cached
 * ingot balance covers its price. Cancelling or touching outside finishes without setting a
 * result.
 */
package com.tallavia.work.ui.userMe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.help.utils.AlertUtils;
import com.tallavia.work.R;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.model.GiftModel;
import com.umeng.analytics.MobclickAgent;

/**
 * 以对话框样式显示一件礼物。需要 IntentCom.Intent_GIFT_OBJECT 中的 GiftModel；确认赠送时以
 * RESULT_OK 返回，"data" 中带回该 GiftModel，由 SendGiftActivity 发送。
 */
public class GiftItemInfoDialog extends Activity implements View.OnClickListener {

	private ImageView img_gift;
	private TextView txt_name, txt_num, txt_charm;

	private Button exitBtn0, exitBtn1;
	private GiftModel giftModel;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_item_dialog);

		giftModel = (GiftModel) getIntent().getSerializableExtra(
				IntentCom.Intent_GIFT_OBJECT);
		// Without a gift the views are not bound and no button listener is set, so the buttons do
		// nothing.
		if (null != giftModel) {
			txt_name = (TextView) findViewById(R.id.txt_name);
			txt_num = (TextView) findViewById(R.id.txt_num);
			txt_charm = (TextView) findViewById(R.id.txt_charm);
			img_gift = (ImageView) findViewById(R.id.img_gift);
			exitBtn0 = (Button) findViewById(R.id.exitBtn0);
			exitBtn1 = (Button) findViewById(R.id.exitBtn1);

			exitBtn0.setOnClickListener(this);
			exitBtn1.setOnClickListener(this);

			txt_name.setText(giftModel.getName());
			// The numbers are prefixed with an empty string so setText gets text, not a resource
			// id.
			txt_num.setText("" + giftModel.getIngotCount());
			txt_charm.setText("" + giftModel.getCharm());
			WorkApp.finalBitmap.display(img_gift, giftModel.getPicPath());
		}
	}

	/**
	 * 点在对话框外（没有子控件处理的触摸）即关闭
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exitBtn0:
			// Closes without setResult, so the caller sees the activity as cancelled.
			finish();
			break;
		case R.id.exitBtn1:
			// 与本地缓存的元宝数比较，不足时不返回礼物
			if (WorkApp.getUserMe().getIngot() < giftModel.getIngotCount()) {
				AlertUtils.showToast(this, "你的元宝数不足，请充值！");
			} else {
				Intent intent = new Intent();
				intent.putExtra("data", giftModel);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}

}
