/*
 * Lists ingot recharge offers, one IngotObject per row with a round picture, a name, a price and
 * an optional discount label. BaseAdapterInject gets the ingot_recharge_item layout and a new
 * Holder, and the Holder's loadData fills the row.
 */
package com.tallavia.work.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.help.adapter.BaseAdapterInject;
import com.tallavia.help.adapter.ViewHolderInject;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.model.IngotObject;

public class IngotRechargeAdatper extends BaseAdapterInject<IngotObject> {

	private Context context;

	public IngotRechargeAdatper(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.ingot_recharge_item;
	}

	@Override
	public ViewHolderInject<IngotObject> getNewHolder(int position) {
		return new Holder();
	}

	private class Holder extends ViewHolderInject<IngotObject> {
		/** 头像 **/
		@ViewInject(R.id.avatar)
		private ImageView avatarImageView;

		/** 名字 **/
		@ViewInject(R.id.txt_name)
		private TextView txt_name;

		/** 价格 **/
		@ViewInject(R.id.txt_price)
		private TextView txt_price;

		/** 折扣 **/
		@ViewInject(R.id.txt_discounte)
		private TextView txt_discounte;

		@Override
		public void loadData(IngotObject ingotObject, int position) {
			// A null item leaves the row's views as they were.
			if (ingotObject != null) {
				WorkApp.finalBitmap.displayCircle(avatarImageView,
						ingotObject.getPicUrl());
				txt_name.setText(ingotObject.getName());
				// The price is shown with a yuan sign in front, e.g. a discounted price of 30
				// becomes "¥30".
				txt_price.setText("¥" + ingotObject.getDisPrice());
				// With no discount text the label is set to GONE so it takes no space; both
				// branches set visibility because rows are reused.
				if (!TextUtils.isEmpty(ingotObject.getDiscount())) {
					txt_discounte.setVisibility(View.VISIBLE);
					txt_discounte.setText(ingotObject.getDiscount());
				} else {
					txt_discounte.setVisibility(View.GONE);
				}
			}
		}
	}
}
