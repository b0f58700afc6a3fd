/*
 * Replacement for the com.dl7.recycler library, which can't be had here; written from the app's calls.
 * BaseQuickAdapter whose rows take their layout from the item's type: subclasses register
 * addItemType(type, layout) in attachItemType(); a type without a layout uses getDefaultLayoutId().
 */
package com.dl7.recycler.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.dl7.recycler.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity> extends BaseQuickAdapter<T> {

    private final SparseIntArray mLayouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(Context context) {
        this(context, null);
    }

    public BaseMultiItemQuickAdapter(Context context, List<T> data) {
        super(context, data);
        attachItemType();
    }

    protected abstract void attachItemType();

    protected abstract int getDefaultLayoutId();

    protected void addItemType(int type, int layoutResId) {
        mLayouts.put(type, layoutResId);
    }

    @Override
    protected int attachLayoutRes() {
        return getDefaultLayoutId();
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayouts.get(viewType, getDefaultLayoutId()));
    }
}
