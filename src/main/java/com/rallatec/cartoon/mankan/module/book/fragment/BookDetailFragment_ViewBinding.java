/*
 * Looks up the fragment's recycler view and banner container in an inflated view and assigns them
 * to its fields. findRequiredViewAsType fails if an id is absent or of another type. unbind clears
 * both fields so the fragment stops holding views.
 */
package com.rallatec.cartoon.mankan.module.book.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;

public class BookDetailFragment_ViewBinding implements Unbinder {
    private BookDetailFragment target;

    @UiThread
    public BookDetailFragment_ViewBinding(BookDetailFragment target, View source) {
        this.target = target;
        target.mRecommendContainer = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_innerscrollview, "field 'mRecommendContainer'", RecyclerView.class);
        target.mBannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'mBannerContainer'", FrameLayout.class);
    }
    @Override
    @CallSuper
    public void unbind() {
        BookDetailFragment target = this.target;
        // Calling unbind a second time throws, because the target was already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target reference is cleared before the fields, which makes any later unbind call hit
        // the check above.
        this.target = null;
        target.mRecommendContainer = null;
        target.mBannerContainer = null;
    }
}
