/*
 * Replacement for the com.dl7.recycler library, which can't be had here; written from the app's calls.
 * Click on a data row of a BaseQuickAdapter; position is the adapter position (header rows included).
 */
package com.dl7.recycler.listener;

import android.view.View;

public interface OnRecyclerViewItemClickListener {

    void onItemClick(View view, int position);
}
