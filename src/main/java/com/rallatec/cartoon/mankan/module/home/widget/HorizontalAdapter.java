/*
 * Binds RecommendBookInfo items into book cells for home rows and grids. BaseQuickAdapter inflates
 * the style5 layout, onCreateDefViewHolder narrows the cell only when its RecyclerView's layout
 * manager scrolls horizontally, and convert fills the title, tags and cover for each position.
 * showLabel is read on every bind.
 */
package com.rallatec.cartoon.mankan.module.home.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;

import java.util.List;

/**
 * Book cells: cover, title and, unless showLabel is false, tags. In a horizontally scrolling list
 * each cell is 100dp wide so that several covers fit across the screen; in a grid it fills its
 * column.
 */
public class HorizontalAdapter extends BaseQuickAdapter<RecommendBookInfo> {

    /**
     * Public and read in convert, so set it before the list binds; cells already on screen keep
     * their old label visibility until they are bound again.
     */
    public boolean showLabel = true;

    public HorizontalAdapter(Context context, List<RecommendBookInfo> data) {
        super(context, data);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.ad_item_recommend_item_style5_layout;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        // The parent's layout manager decides the width once, when the holder is created: at
        // density 3, 100dp becomes 300px.
        if (((RecyclerView) parent).getLayoutManager().canScrollHorizontally()) {
            holder.getConvertView().getLayoutParams().width = DisplayUtils.dip2px(mContext, 100);
        }
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder holder, RecommendBookInfo item, int position) {
        holder.setText(R.id.book_title, item.book_title)
                .setText(R.id.label, BookUtils.getTags(item.tag));
        holder.getView(R.id.label).setVisibility(showLabel ? View.VISIBLE : View.GONE);
        GlideImageLoader.load(item.logo, (ImageView) holder.getView(R.id.cover));
    }
}
