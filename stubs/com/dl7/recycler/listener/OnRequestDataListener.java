/*
 * Replacement for the com.dl7.recycler library, which can't be had here; written from the app's calls.
 * Asked for the next page when the load-more row of a BaseQuickAdapter comes into view.
 */
package com.dl7.recycler.listener;

public interface OnRequestDataListener {

    void onLoadMore();
}
