package com.rallatec.cartoon.mankan.module.home.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;

import java.util.List;

/**
 * Category grid that shows each book's cover and title. The cover id is taken from
 * com.rallatec.cartoon.mankan.R, and the title id from the app's own R.
 */
public class SubHomeCateAdapter extends BaseQuickAdapter<BookInfo> {

    public SubHomeCateAdapter(Context context) {
        super(context);
    }

    public SubHomeCateAdapter(Context context, List<BookInfo> data) {
        super(context, data);
    }

    @Override
    protected int attachLayoutRes() {
        return com.rallatec.cartoon.mankan.R.layout.item_category_book_layout;
    }

    @Override
    protected void convert(com.dl7.recycler.adapter.BaseViewHolder helper, BookInfo item, int position) {
        // Loads logo rather than logo_hb, and passes no image config.
        GlideImageLoader.load(item.logo, (ImageView) helper.getView(R.id.cover));
        helper.setText(com.rallatec.cartoon.mankan.R.id.title, item.book_title);
    }
}
