/*
 * Binds notice messages into list rows. Title, text and image come from each item's content, and
 * the time comes from the item itself.
 */
package com.rallatec.cartoon.mankan.module.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.message.bean.CartoonMessageBean;

import java.util.List;

public class MessageNotifyAdapter extends BaseQuickAdapter<CartoonMessageBean> {


    public MessageNotifyAdapter(Context context) {
        super(context);
    }

    public MessageNotifyAdapter(Context context, List<CartoonMessageBean> datas) {
        super(context, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, CartoonMessageBean item, int position) {
        if (item == null) {
            return;
        }
            // item.content is read without a check, so every item given to this adapter needs it
            // set.
            holder.setText(R.id.title, item.content.title)
                  .setText(R.id.content, item.content.content)
                  .setText(R.id.date, BookUtils.formatServerTime(item.msg_time, "yyyy年M月d日 HH:mm"));
            // Rows are recycled, so the image is shown again explicitly in the other branch.
            // Without that, a row once hidden for an item without img_url would stay hidden.
            if (TextUtils.isEmpty(item.content.img_url)){
                holder.setVisible(R.id.img, false);
            }else{
                holder.setVisible(R.id.img, true);
                GlideImageLoader.load(item.content.img_url, (ImageView) holder.getView(R.id.img), GlideImageLoader.getEmptyConfig(true));
            }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_msg_notify_layout;
    }

}
