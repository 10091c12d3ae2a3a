/*
 * Builds a hub screen whose title bar offers a guide link on the left and recharge on the right,
 * with rows that each open another activity. One annotated handler receives clicks for all the
 * listed views and routes them by id. initView also prepares a drop-down popup from the
 * exchange_strategy layout, which showPopupWindow anchors below a given view.
 */
package com.tallavia.work.ui.exchange;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.base.BaseFragment;
import com.tallavia.work.ui.message.CircleActivity;
import com.tallavia.work.ui.userMe.IngotRechargeActivity;
import com.umeng.analytics.MobclickAgent;

public class FoundFragment extends BaseFragment {

	@Override
	protected int getCotentView() {
		return R.layout.activity_found;
	}

	@ViewInject(R.id.txt_left)
	private TextView txt_left;
	@ViewInject(R.id.txt_right)
	private TextView txt_right;
	@ViewInject(R.id.txt_title)
	private TextView txt_title;

	@ViewInject(R.id.layout_zxh)
	private LinearLayout layout_zxh;
	@ViewInject(R.id.layout_dmx)
	private LinearLayout layout_dmx;
	@ViewInject(R.id.ll_dongtai)
	private LinearLayout ll_dongtai;
	@ViewInject(R.id.ll_huati)
	private LinearLayout ll_huati;
	@ViewInject(R.id.ll_help)
	private LinearLayout ll_help;

	@ViewInject(R.id.ll_onegou)
	private LinearLayout ll_onegou;

	private PopupWindow mPopupWindow;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ExchangeFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ExchangeFragment");
	}

	@Override
	protected void initView() {
		super.initView();
		txt_left.setText("攻略");
		txt_right.setText("充值");
		txt_left.setVisibility(View.VISIBLE);
		txt_right.setVisibility(View.VISIBLE);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText("工途");

		initPopupWindow();

	}

	/**
	 * The id list decides which views get this handler; a view must be listed here and also have a
	 * case below to launch anything.
	 */
	@OnClick({ R.id.layout_dmx, R.id.layout_zxh, R.id.ll_dongtai, R.id.ll_huati,
			R.id.ll_onegou, R.id.ll_help, R.id.txt_left, R.id.txt_right })
	private void OnClick(View v) {

		switch (v.getId()) {
		case R.id.layout_zxh:
			startActivity(new Intent(getActivity(), CharmActivity.class));
			break;
		case R.id.layout_dmx:
			startActivity(new Intent(getActivity(), ExchangeActivity.class));

			break;
		case R.id.ll_dongtai:
			startActivity(new Intent(getActivity(), CircleActivity.class));
			break;
		case R.id.ll_huati:
			startActivity(new Intent(getActivity(), HuatiActivity.class));
			break;
		case R.id.txt_left: {
			Intent intent2 = new Intent();
			intent2.setClass(context, StrategyActivity.class);
			startActivity(intent2);
			break;
		}
		case R.id.txt_right: {
			Intent intent = new Intent();
			intent.setClass(context, IngotRechargeActivity.class);
			startActivity(intent);
			break;
		}
		}

	}

	private void showPopupWindow(View view) {
		// The isShowing check keeps a second call from showing the popup again while it is open.
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.showAsDropDown(view);

		}
	}

	private void initPopupWindow() {

		View layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.exchange_strategy, null);
		mPopupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside-touchable and focusable lets a touch outside
		// the popup or the back key dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// Tapping the popup's content area also dismisses it.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
		ScrollView ll_popup = (ScrollView) layout
				.findViewById(R.id.search_scroll);
		// The fade-in is started once on the scroll view while the popup is being built, not on
		// each show.
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.fade_top_in));
	}

}
