/*
 * Shows a prize's name, stock, coin price and picture in a dialog-style activity and lets the user
 * exchange it. The model arrives in the IntentCom.Intent_EXCHANGE_OBJECT extra, and the cancel
 * button or a touch that no view takes closes the screen. Confirming first compares the locally
 * held coin balance with the price, then posts the prize code. On success it lowers the local
 * balance, asks ExchangeFragment to reload its list and finishes.
 */
package com.tallavia.work.ui.exchange;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavia.help.utils.AlertUtils;
import com.tallavia.work.R;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.ExchangeModel;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.ProgressDialogUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeItemInfoDialog extends Activity implements View.OnClickListener {

	private static final String TAG = ExchangeItemInfoDialog.class
			.getSimpleName();

	private LinearLayout layout;

	private ImageView img_gift;
	private TextView txt_name, txt_num, txt_aibi;

	private Button exitBtn0, exitBtn1;
	private ExchangeModel giftModel;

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
		setContentView(R.layout.exchange_item_dialog);

		giftModel = (ExchangeModel) getIntent().getSerializableExtra(
				IntentCom.Intent_EXCHANGE_OBJECT);
		// Views and click listeners are bound only when the extra holds a model, so without one
		// the buttons do nothing.
		if (null != giftModel) {

			layout = (LinearLayout) findViewById(R.id.exit_layout);
			txt_name = (TextView) findViewById(R.id.txt_name);
			txt_num = (TextView) findViewById(R.id.txt_num);
			txt_aibi = (TextView) findViewById(R.id.txt_aibi);
			img_gift = (ImageView) findViewById(R.id.img_gift);
			exitBtn0 = (Button) findViewById(R.id.exitBtn0);
			exitBtn1 = (Button) findViewById(R.id.exitBtn1);

			exitBtn0.setOnClickListener(this);
			exitBtn1.setOnClickListener(this);

			txt_name.setText(giftModel.getPrizeName());
			txt_num.setText("" + giftModel.getStockCount());
			txt_aibi.setText("" + giftModel.getIntegralCount());
			WorkApp.finalBitmap.display(img_gift, giftModel.getPicUrl());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only gets touches that no view consumed, such as taps on the empty
		// area around the dialog, and each of those closes it.
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exitBtn0:
			finish();
			break;
		case R.id.exitBtn1:
			// This is checked on the client before any request: a coin balance of 50 against a
			// price of 80 shows the recharge toast and sends nothing.
			if (WorkApp.getUserMe().getCoin() < giftModel.getIntegralCount()) {
				AlertUtils.showToast(this, "你的爱币数不足，请充值！");

			} else {
				exchangePrize();

			}
			break;

		}
	}

	private void exchangePrize() {
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject dataJson = new JSONObject();
		try {
			dataJson.put("prizeCode", giftModel.getPrizeCode());
			json.put("data", dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The progress dialog opened here is stopped in every callback, and each callback also
		// finishes the activity.
		ProgressDialogUtil.startProgress(this, "正在提交");
		new HttpBus().startHttp(HttpConfig.URL_EXCHANGE_PRIZE, json,
				new HttpBaseInter() {

					@Override
					public void onFailure(StateException stateException,
							String errorMessage) {
						ProgressDialogUtil.stopProgress();
						AlertUtils.showToast(ExchangeItemInfoDialog.this,
								errorMessage);
						finish();
					}

					@Override
					public void onHttpBaseSuccess(int code, String message,
							String respData) throws JSONException {
						ProgressDialogUtil.stopProgress();
						// Only the local copy is adjusted: a balance of 200 after an 80-coin prize
						// becomes 120, which ExchangeFragment.onResume then displays.
						WorkApp.userMe.setCoin(WorkApp.userMe.getCoin()
								- giftModel.getIntegralCount());
						AlertUtils.showToast(ExchangeItemInfoDialog.this,
								message);
						// The static reference stays null until an ExchangeFragment has run
						// initData, so the check avoids a call on null.
						if (null != ExchangeFragment.exchangeFragment) {
							ExchangeFragment.exchangeFragment.refresh();
						}

						finish();

					}

					@Override
					public void onHttpBaseFinished(int code, String message,
							String errorResult) {
						ProgressDialogUtil.stopProgress();
						AlertUtils.showToast(ExchangeItemInfoDialog.this,
								message);
						finish();
					}

				});
	}

}
