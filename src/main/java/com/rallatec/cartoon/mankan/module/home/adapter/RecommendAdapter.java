/*
 * Binds recommendation rows by item type through the multi-type base adapter. Types 1 to 7 map to
 * styled layouts and the base adapter is given a default layout, while every bind is handed to
 * RecommendItemFactory along with an optional ViewPager.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.dl7.recycler.adapter.BaseMultiItemQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;

import java.util.List;

public class RecommendAdapter extends BaseMultiItemQuickAdapter<RecommondBean> {
    /**
     * Stays null until setViewPager is called, so rows bound before then get a null ViewPager.
     */
    private ViewPager mViewPager;

    public RecommendAdapter(Context context, List<RecommondBean> data) {
        super(context, data);
    }

    public RecommendAdapter(Context context) {
        super(context);
    }

    @Override
    protected void attachItemType() {
        addItemType(1, R.layout.item_recommond_style1);
        addItemType(2, R.layout.item_recommond_style2);
        addItemType(3, R.layout.item_recommond_style3);
        addItemType(4, R.layout.item_recommond_style4);
        addItemType(5, R.layout.item_recommond_style5);
        addItemType(6, R.layout.item_recommond_style6);
        addItemType(7, R.layout.item_recommond_style2); // style7复用了style2的布局
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    @Override
    protected void convert(BaseViewHolder holder, RecommondBean data, int position) {
        // All binding specific to each type lives in RecommendItemFactory. This adapter only
        // passes on the holder, bean, position and ViewPager.
        RecommendItemFactory.getRecommendItemView(holder, data, position, mViewPager);
    }

    @Override
    protected int getDefaultLayoutId() {
        return R.layout.item_recommond_default;
    }

    /**
     * Forwards to the factory's static clearReference. mViewPager is not cleared here.
     */
    public void clearReference() {
        RecommendItemFactory.clearReference();
    }
}
