/*
 * Turns the multi-type adapter into a single-layout adapter: the constructor registers one
 * delegate that uses layoutId, accepts every item at every position, and hands binding to the
 * subclass's convert.
 */
package com.rallatec.cartoon.mankan.base.baseadapter.abslistview;

import android.content.Context;

import java.util.List;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
   public CommonAdapter(Context context, final int layoutId, List<T>
           datas) {
        super(context, datas);

        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });

    }

    /**
     * Swaps in the caller's list object itself, not a copy, then redraws all rows.
     */
    public void setData(List<T> datas){
        mDatas = datas;
        notifyDataSetChanged();
    }

    abstract protected void convert(ViewHolder holder, T t, int position);




}
