/*
 * Fills each cell of the exchange grid from an ExchangeModel: the prize picture through the
 * app-wide FinalBitmap, the prize name and the integral count. Tapping the cell's layout passes
 * the bound model to the SendGift callback given by the caller, which ExchangeAdapter supplies
 * when it builds this adapter for its grid.
 */
package com.tallavia.work.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallavia.help.adapter.BaseAdapterInject;
import com.tallavia.help.adapter.ViewHolderInject;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.model.ExchangeModel;
import com.tallavia.work.ui.exchange.ExchangeFragment;

public class ExchangeItemAdapter extends BaseAdapterInject<ExchangeModel> {

    /**
     * Must be non-null before any cell is tapped, since the click handler calls it without a
     * check.
     */
    private ExchangeFragment.SendGift sendGift;

    public ExchangeItemAdapter(Context ctx, ExchangeFragment.SendGift sendGift) {
        super(ctx);
        this.sendGift=sendGift;
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.exchange_grid_item;
    }

    @Override
    public ViewHolderInject<ExchangeModel> getNewHolder(int position) {
        return new GridViewHolder();
    }

    private class GridViewHolder extends ViewHolderInject<ExchangeModel> {
        @ViewInject(R.id.iv)
        private ImageView iv;

        @ViewInject(R.id.txt_gify_name)
        private TextView txt_gify_name;
        @ViewInject(R.id.txt_yuanbao)
        private TextView txt_yuanbao;

        @ViewInject(R.id.layout_gift)
        private RelativeLayout layout_gift;

        @Override
        public void loadData(final ExchangeModel data, int pos) {

            // A null model leaves the cell's views and listener as they were.
            if (data != null) {

                WorkApp.finalBitmap.display(iv,data.getPicUrl());

                txt_gify_name.setText(data.getPrizeName());
                // The count is concatenated to a string so setText takes it as text; a bare int
                // would be looked up as a resource id.
                txt_yuanbao.setText(""+data.getIntegralCount());

                // Reattached on each bind, so a recycled cell sends the model it was most recently
                // bound to.
                layout_gift.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendGift.send(data);
                    }
                });

            }


        }
    }


}
