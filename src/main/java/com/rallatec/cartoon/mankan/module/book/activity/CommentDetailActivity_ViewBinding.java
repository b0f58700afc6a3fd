/*
 * Connects CommentDetailActivity's annotated fields to the views in its layout and routes clicks
 * on the send view to onViewClicked; unbind releases both. The one-argument constructor searches
 * under the window's decor view, so the content view must already be set when it runs.
 */
package com.rallatec.cartoon.mankan.module.book.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;

public class CommentDetailActivity_ViewBinding implements Unbinder {
    private CommentDetailActivity target;

    /**
     * Send view kept so unbind can remove its click listener.
     */
    private View view2131296864;

    @UiThread
    public CommentDetailActivity_ViewBinding(CommentDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommentDetailActivity_ViewBinding(final CommentDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when the id is missing or the view has another type, so a
        // layout mismatch surfaces at bind time instead of later as a null field.
        target.mRecylerView = Utils.findRequiredViewAsType(source, R.id.recyler_view, "field 'mRecylerView'", RecyclerView.class);
        target.mEmptyLayout = Utils.findRequiredViewAsType(source, com.rallatec.cartoon.mankan.R.id.empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
        target.mInput = Utils.findRequiredViewAsType(source, R.id.input, "field 'mInput'", EditText.class);
        view = Utils.findRequiredView(source, R.id.send, "field 'mSend' and method 'onViewClicked'");
        target.mSend = Utils.castView(view, R.id.send, "field 'mSend'", SuperTextView.class);
        view2131296864 = view;
        // The debouncing listener filters rapid repeat clicks before calling onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, com.rallatec.cartoon.mankan.R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentDetailActivity target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecylerView = null;
        target.mEmptyLayout = null;
        target.mInput = null;
        target.mSend = null;
        target.mSwipeRefresh = null;

        view2131296864.setOnClickListener(null);
        view2131296864 = null;
    }
}
