/*
 * Shows a titled screen whose body is an ExchangeFragment added into the container view. The back
 * label finishes the activity, and resume and pause are reported to the analytics agent.
 */
package com.tallavia.work.ui.exchange;

import android.view.View;
import android.widget.TextView;

import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 奖品兑换：标题栏下放入奖品列表 ExchangeFragment。
 */
public class ExchangeActivity extends BaseFragmentActivity {

	@ViewInject(R.id.txt_back)
	private TextView txt_back;

	@Override
	protected int getCotentView() {
		return R.layout.activity_exchange;
	}

	@Override
	protected void initView() {
		super.initView();
		txt_back.setVisibility(View.VISIBLE);
		txt_back.setText("兑换奖品");
		// commit schedules the transaction rather than running it at once, so the fragment
		// attaches after initView returns.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.id_container, new ExchangeFragment()).commit();
	}

	@OnClick({ R.id.txt_back })
	public void onClick(View v) {
		switch (v.getId()) {
		// This is the only id listed, so it is the only case handled.
		case R.id.txt_back:
			finish();
			break;
		}
	}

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
}
