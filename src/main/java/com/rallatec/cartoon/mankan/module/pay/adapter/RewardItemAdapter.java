/*
 * Binds reward items (image, title, coin cost) into an AbsListView and highlights the row whose
 * position equals mSelectPos. The title is written to two TextViews, and selection only swaps
 * which of them is visible, along with the background and the coin colour. Changing mSelectPos
 * does not redraw by itself; the adapter must be refreshed afterwards.
 */
package com.rallatec.cartoon.mankan.module.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.CommonAdapter;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.ViewHolder;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageConfig;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.module.pay.bean.RewardItem;

import java.util.List;

public class RewardItemAdapter extends CommonAdapter<RewardItem> {

    /**
     * One config is shared by every row, with ic_default_pic passed as both of its image
     * arguments.
     */
    GlideImageConfig mConfig = GlideImageLoader.getDefaultPic(R.mipmap.ic_default_pic, R.mipmap.ic_default_pic);


    public RewardItemAdapter(Context context, int layoutId, List<RewardItem> datas) {
        super(context, layoutId, datas);

    }

    @Override
    protected void convert(ViewHolder holder, RewardItem item, int position) {

        ImageView img = holder.getView(R.id.img);
        ImageView bgView = holder.getView(R.id.bg);
        GlideImageLoader.load(item.img_url, img, mConfig);
         TextView name = holder.getView(R.id.name);
        TextView name2 = holder.getView(R.id.name1);
        TextView coinInfo = holder.getView(R.id.coin_info);
        holder.getView(com.rallatec.cartoon.mankan.R.id.container);
        name.setText(item.title);
        name2.setText(item.title);
        coinInfo.setText(item.coin + "金币");

       // Both branches set visibility, background and colour, so recycled views carry no leftover
       // highlight.
       if (mSelectPos == position) {

            name.setVisibility(View.INVISIBLE);
            name2.setVisibility(View.VISIBLE);
            bgView.setImageResource(R.drawable.reward_item_select_bg);

           coinInfo.setTextColor(mContext.getResources().getColor(R.color.theme));
        } else {
            name.setVisibility(View.VISIBLE);
            name2.setVisibility(View.INVISIBLE);
            // Resource 0 clears the image, which removes the selected background from a recycled
            // row.
            bgView.setImageResource(0);
           coinInfo.setTextColor(Color.parseColor("#999999"));

        }
    }


    /**
     * Public so the host can set it. It defaults to 0, so the first item looks selected until
     * changed, and a value outside the list range highlights no row.
     */
    public int mSelectPos;

}
