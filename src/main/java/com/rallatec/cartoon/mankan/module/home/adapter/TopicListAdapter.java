/*
 * Binds topic entries into rows showing a formatted date, name, description and a cover loaded
 * with the big-image config.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;

import java.util.List;

public class TopicListAdapter extends BaseQuickAdapter<BookInfo> {

    public TopicListAdapter(Context context) {
        super(context);
    }

    public TopicListAdapter(Context context, List<BookInfo> data) {
        super(context, data);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_topic_list_layout;
    }

    @Override
    protected void convert(BaseViewHolder helper, BookInfo item, int position) {
        // unix_time is parsed with Long.parseLong, so a null or non-numeric value throws
        // NumberFormatException; the "yyyy-M-d" pattern does not zero-pad month or day.
        helper.setText(R.id.time, BookUtils.formatServerTime(Long.parseLong(item.unix_time), "yyyy-M-d"))
                .setText(R.id.name, item.special_name)
                .setText(R.id.desc, item.content);
        GlideImageLoader.load(item.img_url, (ImageView) helper.getView(com.rallatec.cartoon.mankan.R.id.cover), GlideImageLoader.sBigImageConfig);
    }
}
