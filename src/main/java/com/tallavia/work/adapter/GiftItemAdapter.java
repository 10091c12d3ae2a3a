/*
 * Fills each gift grid cell from a GiftModel: the gift picture through the app-wide FinalBitmap,
 * the gift name, and one price line whose meaning depends on the type given at construction.
 * Tapping a cell hands its bound model to the SendGiftActivity.SendGift callback.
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
import com.tallavia.work.model.GiftModel;
import com.tallavia.work.ui.userMe.SendGiftActivity;

public class GiftItemAdapter extends BaseAdapterInject<GiftModel> {

    private SendGiftActivity.SendGift sendGift;
    /**
     * 1 shows the ingot count with its label; any other value shows the charm value with its
     * label.
     */
    private int type;

    public GiftItemAdapter(Context ctx, SendGiftActivity.SendGift sendGift, int type) {
        super(ctx);
        this.sendGift=sendGift;
        this.type=type;
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.gift_grid_item;
    }

    @Override
    public ViewHolderInject<GiftModel> getNewHolder(int position) {
        return new GridViewHolder();
    }

    private class GridViewHolder extends ViewHolderInject<GiftModel> {
        @ViewInject(R.id.iv)
        private ImageView iv;

        @ViewInject(R.id.txt_gify_name)
        private TextView txt_gify_name;
        @ViewInject(R.id.txt_yuanbao)
        private TextView txt_yuanbao;

        @ViewInject(R.id.layout_gift)
        private RelativeLayout layout_gift;

        @Override
        public void loadData(final GiftModel data, int pos) {

            // A null model leaves the cell as last bound, including its click listener.
            if (data != null) {

                WorkApp.finalBitmap.display(iv,data.getPicPath());

                txt_gify_name.setText(data.getName());
                if(type== 1){
                    // Concatenation makes the label and the number one text value.
                    txt_yuanbao.setText("元宝:"+data.getIngotCount());
                }else{
                    txt_yuanbao.setText("魅力值:"+data.getCharm());
                }

                // Re-set on each bind so a recycled cell sends its current model; sendGift must be
                // non-null by the first tap.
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
