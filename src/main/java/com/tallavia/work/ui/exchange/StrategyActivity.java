/*
 * Shows a titled screen with a WebView that loads the address given in the launching Intent's
 * "url" extra. When that extra is missing or empty, nothing is loaded and the page stays blank.
 * The back label finishes the activity, and resume and pause are reported to the analytics agent.
 */
package com.tallavia.work.ui.exchange;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 玩法攻略：在网页中打开 "url" 指定的页面
 */
public class StrategyActivity extends BaseFragmentActivity {

	@ViewInject(R.id.txt_back)
	private TextView txt_back;

	@ViewInject(R.id.webview)
	private WebView webview;

	@Override
	protected int getCotentView() {
		return R.layout.activity_strategy;
	}

	@Override
	protected void initView() {
		super.initView();
		txt_back.setVisibility(View.VISIBLE);
		txt_back.setText("攻略");
		// Links open inside this page instead of an outside browser.
		webview.setWebViewClient(new WebViewClient());
		// getStringExtra returns null when the extra is absent, and isEmpty treats both null and
		// an empty string as missing.
		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			webview.loadUrl(url);
		}
	}

	@OnClick({ R.id.txt_back })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		default:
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
