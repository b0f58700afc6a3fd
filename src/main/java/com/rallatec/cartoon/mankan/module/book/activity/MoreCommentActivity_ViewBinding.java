/*
 * Wires a MoreCommentActivity's pager, text input and send button to the views with those ids, and
 * undoes that wiring on unbind. The constructor that takes only the activity searches the
 * activity's window decor view. The send button passes debounced clicks to onViewClicked. unbind
 * may run once only, because a second call throws.
 */
package com.rallatec.cartoon.mankan.module.book.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;

public class MoreCommentActivity_ViewBinding implements Unbinder {
    private MoreCommentActivity target;

    private View sendView;

    @UiThread
    public MoreCommentActivity_ViewBinding(MoreCommentActivity target) {
        // The whole window is the lookup root, so the activity's content views must already be in
        // place when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MoreCommentActivity_ViewBinding(final MoreCommentActivity target, View source) {
        this.target = target;

        target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
        target.mInput = Utils.findRequiredViewAsType(source, R.id.input, "field 'mInput'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.send, "method 'onViewClicked'");
        sendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MoreCommentActivity target = this.target;
        // target is cleared before the fields are nulled, so a repeated unbind stops at this
        // check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPager = null;
        target.mInput = null;

        // Removing the listener drops the anonymous listener's hold on the activity through the
        // captured target.
        sendView.setOnClickListener(null);
        sendView = null;
    }
}
