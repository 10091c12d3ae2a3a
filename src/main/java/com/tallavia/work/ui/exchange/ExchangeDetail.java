/*
 * Shows one prize's name, remaining stock, coin price and picture, read from an ExchangeModel
 * passed as the "data" intent extra. initData fills the model and initView reads it, so the base
 * activity must run initData before initView or the text setters hit a null model.
 */
package com.tallavia.work.ui.exchange;

import android.content.Intent;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.model.ExchangeModel;
import com.umeng.analytics.MobclickAgent;

public class ExchangeDetail extends BaseFragmentActivity{

	
	@ViewInject(R.id.imageView1)
	private ImageView img_prize;
	
	@ViewInject(R.id.button1)
	private Button btn_exchange;
	
	@ViewInject(R.id.button2)
	private Button btn_back;
	
	@ViewInject(R.id.textView1)
	private TextView txt_name;
	@ViewInject(R.id.textView2)
	private TextView txt_stock;
	@ViewInject(R.id.textView3)
	private TextView txt_price;
	
	ExchangeModel data;
	
	@Override
	protected int getCotentView() {
		// requestWindowFeature only takes effect before the content view is set, so it is called
		// here, where the layout id is handed to the base class.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		return R.layout.exchange_detail;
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
	@Override
	protected void initView() {
		super.initView();
		
		txt_name.setText(data.getPrizeName());
		txt_stock.setText("剩余"+data.getStockCount());
		txt_price.setText(data.getIntegralCount()+"爱币");
		
		WorkApp.finalBitmap.display(img_prize, data.getPicUrl());
	
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent=getIntent();
		
		data=(ExchangeModel) intent.getSerializableExtra("data");
	}
	
}
