/*
 * Binds charm ranking rows from CharmObject: rank badge, name, circle avatar, charm value and
 * enterprise name, with the current user's own row given a highlight colour. Tapping a row opens
 * PersonalInfoDetailActivity for that row's user code. The code is read from the model the holder
 * stored during its last loadData, so binding must come before the click.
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

public class GirlRankAdapter extends BaseAdapterInject<CharmObject> {

	private String TAG = GirlRankAdapter.class.getSimpleName();
	private Context ctx;
	private DisplayMetrics dm;
	public GirlRankAdapter(Context ctx, DisplayMetrics dm) {

		super(ctx);
		this.ctx = ctx;
		this.dm=dm;
	}

	@Override
	public int getConvertViewId(int position) {

		return R.layout.girl_rank_item;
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
		@ViewInject(R.id.linear_girl_rank_item)
		private LinearLayout linear_girl_rank_item;

		/**
		 * Set by loadData, even to null, and read by onClick.
		 */
		private CharmObject data;
		@Override
		public void loadData(CharmObject data, int position) {
			this.data=data;
			if (data != null) {

				//当前用户的条目背景高亮
				if(data.getUserCode().equals(WorkApp.userMe.getUserCode())){
					// Both branches set a colour so a recycled row never keeps the highlight;
					// data.getUserCode() must be non-null for equals.
					linear_girl_rank_item.setBackgroundColor(ctx.getResources().getColor(R.color.me_rank_bg));
				}else{
					linear_girl_rank_item.setBackgroundColor(ctx.getResources().getColor(R.color.white));
				}

				// The rank is cast to int for the switch, dropping any fraction: 3.7 becomes 3 and
				// shows the third badge. Ranks 1 to 3 get image badges with empty text, and every
				// other rank, including 0 and negatives, gets the circle background.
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
						textView0.setBackgroundResource(R.drawable.circle_rank);
						// The comparison uses the uncast rank, so 99.5 shows "99+" while 99 is
						// formatted through DensityUtil.doubleTrans1.
						if(data.getSeq()>99){
							textView0.setText("99+");
						}else{
							textView0.setText("" + DensityUtil.doubleTrans1(data.getSeq()) );
						}
						break;
				}

				textView1.setText(data.getName());

				WorkApp.finalBitmap.displayCircle(imageView1,data.getHeadUrl());
				// String.valueOf keeps the charm number as text rather than a resource id.
				textView2.setText(String.valueOf(data.getCharm()));

				// A null enterprise name leaves the text empty.
				textView4.setText(data.getEnterpriseName());

			}
		}

		/**
		 * Bound to the whole row by the injection annotation; it starts the activity from ctx, the
		 * adapter's context.
		 */
		@OnClick(R.id.linear_girl_rank_item)
		public void onClick(View view){

			Intent intentPerson=new Intent(ctx, PersonalInfoDetailActivity.class);
			intentPerson.putExtra(IntentCom.Intent_USER_CODE,data.getUserCode());
			ctx.startActivity(intentPerson);
		}
	}

}
