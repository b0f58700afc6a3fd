package com.rallatec.cartoon.mankan.common.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when a linear list is scrolled down to its last item. A request is made
 * once per page: the next one waits until the list has grown. Reset currentPage to 1 when the list
 * is emptied.
 */
public class EndlessOnScrollListener extends RecyclerView.OnScrollListener {

    public int currentPage = 1;
    private final OnLoadMore mOnLoadMore;
    private boolean mLoading;
    private int mPreviousTotal;

    public EndlessOnScrollListener(OnLoadMore onLoadMore) {
        mOnLoadMore = onLoadMore;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy <= 0 || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int total = manager.getItemCount();
        if (total < mPreviousTotal || (mLoading && total > mPreviousTotal)) {
            // The list was emptied, or the requested page has arrived.
            mLoading = false;
        }
        if (!mLoading && manager.findLastVisibleItemPosition() >= total - 1) {
            mLoading = true;
            mPreviousTotal = total;
            currentPage++;
            mOnLoadMore.onLoadMore(currentPage);
        }
    }
}
