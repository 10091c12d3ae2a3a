/*
 * Builds the consecutive-login reward dialog from one LoginScoreResponse: a title with the streak
 * length, a grid with one cell per reward entry, and a line summing up this login's gains. The
 * response, its items and its score must all be non-null.
 */
package com.tallavia.work.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tallavia.work.R;
import com.tallavia.work.model.LoginScoreResponse;
import com.tallavia.work.model.ScoreConfig;

/**
 * 连续登录奖励：每天一格显示当天可得的金币，已登录的天数点亮，下方显示这次登录获得的奖励
 */
public class LoginDialog extends Dialog {

	public LoginDialog(Context context, final LoginScoreResponse response) {
		super(context, R.style.MyDialogStyle);
		setContentView(R.layout.successive_login_dialog);
		setCanceledOnTouchOutside(true);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText("已连续登录" + response.loginTimes + "天");

		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return response.items.size();
			}

			@Override
			public Object getItem(int position) {
				return response.items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Cells are inflated without a parent and reused when the grid passes a
				// convertView back.
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.login_grid_item, null);
				}
				// Day labels count from 1, so position 0 reads 第1天; with loginTimes 3, positions 0
				// to 2 get the gained background.
				ScoreConfig config = response.items.get(position);
				((TextView) convertView.findViewById(R.id.time)).setText("第" + (position + 1) + "天");
				((TextView) convertView.findViewById(R.id.coins)).setText("+" + config.scoreCount);
				// 已经登录过的天数（含今天）点亮
				convertView.findViewById(R.id.layout_day).setBackgroundResource(
						position < response.loginTimes ? R.drawable.gained_bg : R.drawable.not_gained_bg);
				return convertView;
			}
		});

		StringBuilder gained = new StringBuilder("本次登录获得：");
		gained.append("金币+").append(response.score.coinCount);
		// Coins always appear, and charm and ingots only when they are non-zero; coins 5, charm 0
		// and ingots 2 read 金币+5  元宝+2.
		if (response.score.charmCount != 0) {
			gained.append("  魅力+").append(response.score.charmCount);
		}
		if (response.score.ingotCount != 0) {
			gained.append("  元宝+").append(response.score.ingotCount);
		}
		((TextView) findViewById(R.id.gained_tv)).setText(gained);

		// Tapping get_coin_ll closes the dialog; a touch outside it also closes it.
		findViewById(R.id.get_coin_ll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
