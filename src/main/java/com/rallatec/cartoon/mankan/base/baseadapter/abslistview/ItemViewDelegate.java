/*
 * Describes one kind of row: its layout, which items it claims, and how it binds them.
 */
package com.rallatec.cartoon.mankan.base.baseadapter.abslistview;

public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
