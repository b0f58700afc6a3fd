/*
 * Replacement for the com.dl7.recycler library, which can't be had here; written from the app's calls.
 * Long click on a data row of a BaseQuickAdapter; position is the adapter position (header rows
 * included). Returns whether the long click was consumed.
 */
package com.dl7.recycler.listener;

import android.view.View;

public interface OnRecyclerViewItemLongClickListener {

    boolean onItemLongClick(View view, int position);
}
