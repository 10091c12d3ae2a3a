/*
 * Binds rows of a ranking by ingot count from CharmObject, with the same steps as the charm
 * ranking but its own item layout: rank badge, name, circle avatar, ingot total and enterprise
 * name. The signed-in user's row is tinted with me_rank_bg and all others white. The holder keeps
 * its last bound model so a tap on the row can open PersonalInfoDetailActivity with that user's
 * code.
 */
package com.tallavia.work.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavia.help.adapter.BaseAdapterInject;
import com.tallavia.help.adapter.ViewHolderInject;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.model.CharmObject;
import com.tallavia.work.ui.userMe.PersonalInfoDetailActivity;
import com.tallavia.work.utils.DensityUtil;

public class GoldRankAdapter extends BaseAdapterInject<CharmObject> {

	private String TAG = GoldRankAdapter.class.getSimpleName();
	private Context ctx;
	private DisplayMetrics dm;
	public GoldRankAdapter(Context ctx, DisplayMetrics dm) {

		super(ctx);
		this.ctx = ctx;
		this.dm=dm;
	}

	@Override
	public int getConvertViewId(int position) {

		return R.layout.gold_rank_item;
	}

	@Override
	public ViewHolderInject<CharmObject> getNewHolder(int position) {
		return new CompanyListViewHolder();
	}

	public class CompanyListViewHolder extends ViewHolderInject<CharmObject> {


		@ViewInject(R.id.textView0)
		private TextView textView0;
		@ViewInject(R.id.textView1)
		private TextView textView1;
		@ViewInject(R.id.textView2)
		private TextView textView2;
		@ViewInject(R.id.textView4)
		private TextView textView4;

		@ViewInject(R.id.imageView1)
		private ImageView imageView1;
		@ViewInject(R.id.linear_gold_rank_item)
		private LinearLayout linear_gold_rank_item;

		/**
		 * Written by every loadData call and read by onClick, so the click uses the latest
		 * binding.
		 */
		private CharmObject data;

		@Override
		public void loadData(CharmObject data, int position) {
			this.data=data;
			if (data != null) {

				// The signed-in user comes from WorkApp.userMe; this row's user code must be
				// non-null, since equals is called on it.
				if(data.getUserCode().equals(WorkApp.userMe.getUserCode())){
					linear_gold_rank_item.setBackgroundColor(ctx.getResources().getColor(R.color.me_rank_bg));
				}else{
					linear_gold_rank_item.setBackgroundColor(ctx.getResources().getColor(R.color.white));
				}

				// Casting drops the fraction of the rank before the switch, so 2.9 lands in case
				// 2. Values 1 to 3 clear the text and show image badges.
				switch ((int) data.getSeq()) {
					case 1:
						textView0.setText("");
						textView0.setBackgroundResource(R.drawable.hg1);
						break;
					case 2:
						textView0.setText("");
						textView0.setBackgroundResource(R.drawable.hg2);
						break;
					case 3:
						textView0.setText("");
						textView0.setBackgroundResource(R.drawable.hg3);
						break;
					default:
						// Every other rank, 0 and negatives included, gets the round background
						// and a numeric label.
						textView0.setBackgroundResource(R.drawable.circle_rank);
						// Tested on the uncast rank, so anything above 99 is capped at the text
						// "99+", while 42 is formatted through DensityUtil.doubleTrans1.
						if(data.getSeq()>99){
							textView0.setText("99+");
						}else{
							textView0.setText("" +DensityUtil.doubleTrans1(data.getSeq()));
						}
						break;
				}

				textView1.setText(data.getName());

				WorkApp.finalBitmap.displayCircle(imageView1,data.getHeadUrl());
				// Concatenation gives setText text, not an int it would treat as a resource id.
				textView2.setText(data.getIngot() + "");

				// A null enterprise name leaves the text empty.
				textView4.setText(data.getEnterpriseName());
			}
		}

		/**
		 * Starts the profile from ctx with the user code of the last bound model.
		 */
		@OnClick(R.id.linear_gold_rank_item)
		public void onClick(View view){

			Intent intentPerson=new Intent(ctx, PersonalInfoDetailActivity.class);
			intentPerson.putExtra(IntentCom.Intent_USER_CODE,data.getUserCode());
			ctx.startActivity(intentPerson);
		}
	}


}
