/*
 * Binds recommended books into a list row with a caller-chosen layout, setting the title text and
 * loading the logo into the cover view.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.CommonAdapter;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.ViewHolder;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo;

import java.util.List;

/**
 * List adapter for recommended books. The cover id comes from com.rallatec.cartoon.mankan.R, and the title id
 * from com.rallatec.cartoon.mankan.R.
 */
public class Style4Adapter extends CommonAdapter<RecommendBookInfo> {

    public Style4Adapter(Context mContext, int mLayoutId, List<RecommendBookInfo> mDatas) {
        super(mContext, mLayoutId, mDatas);
    }

    @Override
    protected void convert(ViewHolder helper, RecommendBookInfo temp, int position) {
        // Null entries are skipped, so the row keeps whatever its views already held.
        if (temp == null) {
            return;
        }
        ImageView cover = helper.getView(R.id.cover);
        helper.setText(com.rallatec.cartoon.mankan.R.id.title, temp.book_title);
        GlideImageLoader.load(temp.logo, cover);
    }
}
