/*
 * Connects ShareDialog's buttons to its onClick method and later undoes that. The constructor
 * looks up the cancel_share, wechat, wechat_circle, qq, qq_circle and sina views and stores the
 * cancel view in mCancelShare. Each view gets a debouncing listener that forwards to
 * target.onClick. The views are kept in fields so unbind can detach every listener and drop every
 * reference.
 */
package com.rallatec.cartoon.mankan.module.share.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;

public class ShareDialog_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which is how a second unbind call is detected.
     */
    private ShareDialog target;

    private View view2131296386;
    private View view2131297039;
    private View view2131297040;
    private View view2131296761;
    private View view2131296763;
    private View view2131296876;

    @UiThread
    public ShareDialog_ViewBinding(ShareDialog target) {
        // Binds against the dialog window's decor view, so the content view must already be set,
        // as ShareDialog.init does before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShareDialog_ViewBinding(final ShareDialog target, View source) {
        this.target = target;

        // findRequiredView throws if the id is absent; the text names the field and method for
        // that error message.
        View view = Utils.findRequiredView(source, R.id.cancel_share, "field 'mCancelShare' and method 'onClick'");
        target.mCancelShare = Utils.castView(view, R.id.cancel_share, "field 'mCancelShare'", Button.class);
        view2131296386 = view;
        // The debouncing listener drops a click that comes before the main thread re-enables
        // clicks after the previous one, so a fast double tap calls onClick once.
        view2131296386.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The remaining five views only forward clicks and are not stored on the dialog.
        view2131297039 = Utils.findRequiredView(source, com.rallatec.cartoon.mankan.R.id.wechat, "method 'onClick'");
        view2131297039.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view2131297040 = Utils.findRequiredView(source, com.rallatec.cartoon.mankan.R.id.wechat_circle, "method 'onClick'");
        view2131297040.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view2131296761 = Utils.findRequiredView(source, com.rallatec.cartoon.mankan.R.id.qq, "method 'onClick'");
        view2131296761.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view2131296763 = Utils.findRequiredView(source, com.rallatec.cartoon.mankan.R.id.qq_circle, "method 'onClick'");
        view2131296763.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view2131296876 = Utils.findRequiredView(source, R.id.sina, "method 'onClick'");
        view2131296876.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clears target first, so a repeated unbind fails fast instead of touching fields that are
        // already null.
        ShareDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCancelShare = null;

        // Detaching each listener stops clicks on views that outlive the binding from reaching a
        // dialog that has been unbound.
        view2131296386.setOnClickListener(null);
        view2131296386 = null;
        view2131297039.setOnClickListener(null);
        view2131297039 = null;
        view2131297040.setOnClickListener(null);
        view2131297040 = null;
        view2131296761.setOnClickListener(null);
        view2131296761 = null;
        view2131296763.setOnClickListener(null);
        view2131296763 = null;
        view2131296876.setOnClickListener(null);
        view2131296876 = null;
    }
}
