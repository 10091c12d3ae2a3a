/*
 * Shows a toast-style dialog with the charm and coin gains passed in, which closes on a touch
 * outside it or a tap on its background layout.
 */
package com.tallavia.work.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tallavia.work.R;

/**
 * 登录后获得的魅力值和金币提示，点击任意处关闭
 */
public class CharmDialog extends Dialog {

	public CharmDialog(Context context, int charmCount, int coinCount) {
		super(context, R.style.like_toast_dialog_style);
		setContentView(R.layout.charm_dialog);
		setCanceledOnTouchOutside(true);

		((TextView) findViewById(R.id.charm)).setText("魅力 +" + charmCount);
		((TextView) findViewById(R.id.coin_tv)).setText("金币 +" + coinCount);
		findViewById(R.id.bg_ll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
