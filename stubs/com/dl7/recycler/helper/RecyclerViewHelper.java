/*
 * Replacement for the com.dl7.recycler library, which can't be had here; written from the app's calls.
 * Sets a RecyclerView up with a layout manager and an adapter: V vertical list (optionally with the
 * theme's list divider), G vertical grid of column columns, H horizontal list, SG staggered grid of
 * spanCount columns with the given decoration.
 */
package com.dl7.recycler.helper;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.dl7.recycler.divider.DividerItemDecoration;

public class RecyclerViewHelper {

    private RecyclerViewHelper() {
    }

    public static void initRecyclerViewV(Context context, RecyclerView view, RecyclerView.Adapter adapter) {
        initRecyclerViewV(context, view, false, adapter);
    }

    public static void initRecyclerViewV(Context context, RecyclerView view, boolean isDivided,
                                         RecyclerView.Adapter adapter) {
        view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        if (isDivided) {
            view.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }
        view.setAdapter(adapter);
    }

    public static void initRecyclerViewG(Context context, RecyclerView view, RecyclerView.Adapter adapter,
                                         int column) {
        view.setLayoutManager(new GridLayoutManager(context, column));
        view.setAdapter(adapter);
    }

    public static void initRecyclerViewH(Context context, RecyclerView view, RecyclerView.Adapter adapter) {
        view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        view.setAdapter(adapter);
    }

    public static void initRecyclerViewSG(Context context, RecyclerView view,
                                          RecyclerView.ItemDecoration decoration,
                                          RecyclerView.Adapter adapter, int spanCount) {
        view.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        view.addItemDecoration(decoration);
        view.setAdapter(adapter);
    }
}
