/*
 * Shows MessageObject items in the truthdare_item layout, and each row displays only the item's
 * title. The base class asks getNewHolder for holders and calls loadData once per position.
 */
package com.tallavia.work.adapter;

import android.content.Context;
import android.widget.TextView;

import com.tallavia.help.adapter.BaseAdapterInject;
import com.tallavia.help.adapter.ViewHolderInject;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.model.MessageObject;

public class TruthDareAdatper extends
		BaseAdapterInject<MessageObject> {

	public TruthDareAdatper(Context context) {
		super(context);
		this.context = context;
	}

	private Context context;

	@Override
	public int getConvertViewId(int position) {
		return R.layout.truthdare_item;
	}

	@Override
	public ViewHolderInject<MessageObject> getNewHolder(int position) {
		return new Holder();
	}

	private class Holder extends ViewHolderInject<MessageObject> {

		@ViewInject(R.id.title)
		private TextView title;

		@Override
		public void loadData(MessageObject msgObject, int position) {
			// A null item returns early and resets nothing, so a recycled row keeps the title from
			// its previous item.
			if (msgObject == null) {
				return;
			}
			title.setText(msgObject.getTitle());
		}

	}

}
