/*
 * Shows the user agreement screen with the title "用户协议" and a back button that closes it, and
 * reports resume and pause to MobclickAgent.
 */
package com.tallavia.work.ui.register;

import android.view.View;
import android.widget.TextView;

import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户协议
 */
public class UsrProtocolActivity extends BaseFragmentActivity
{

	@ViewInject(R.id.txt_back)
	private TextView back;
	@ViewInject(R.id.txt_title)
	private TextView title;

	@Override
	protected void initView()
	{
		super.initView();
		title.setVisibility(View.VISIBLE);
		title.setText("用户协议");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * Supplies the layout the base activity inflates; the agreement content comes from this
	 * layout, not from code.
	 */
	@Override
	protected int getCotentView()
	{
		return R.layout.usr_protocol_activity;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
