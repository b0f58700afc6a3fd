/*
 * Connects NewHomeFragment's view fields to views found in a root view and routes clicks on four
 * views to its onViewClicked. The constructor looks up each required view, casts those stored on
 * fields, and keeps every clickable view so that unbind can later detach its listener. unbind
 * works once: it nulls the target's view fields and removes the listeners, and a second call
 * throws IllegalStateException.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.EnableViewPager;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;

public class NewHomeFragment_ViewBinding implements Unbinder {
    private NewHomeFragment target;

    /**
     * Clickable views kept only for unbind, assigned in this order: search, contribution,
     * banner-hide and sign-in.
     */
    private View view2131296846;
    private View view2131296449;
    private View view2131296623;
    private View view2131296622;

    @UiThread
    public NewHomeFragment_ViewBinding(final NewHomeFragment target, View source) {
        this.target = target;

        View view;
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
        target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", EnableViewPager.class);
        target.mTopContainer = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'mTopContainer'", FrameLayout.class);
        // Search and contribution are both a field and a click target, so each is looked up once
        // and then cast.
        view = Utils.findRequiredView(source, R.id.search, "field 'mSearch' and method 'onViewClicked'");
        target.mSearch = Utils.castView(view, R.id.search, "field 'mSearch'", ImageView.class);
        view2131296846 = view;
        // The debouncing listener ignores a click that comes too soon after another, so a quick
        // double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.contirbution, "field 'mContirbution' and method 'onViewClicked'");
        target.mContirbution = Utils.castView(view, R.id.contirbution, "field 'mContirbution'", ImageView.class);
        view2131296449 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The banner container is only a field and gets no click listener.
        target.mFlHomeSignIn = Utils.findRequiredViewAsType(source, R.id.fl_home_sign_in, "field 'mFlHomeSignIn'", FrameLayout.class);
        // The two sign-in icons have no fields and are bound only as click targets.
        view = Utils.findRequiredView(source, R.id.iv_sign_in_hide, "method 'onViewClicked'");
        view2131296623 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_sign_in, "method 'onViewClicked'");
        view2131296622 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NewHomeFragment target = this.target;
        // Clearing target right after this check is what makes a second unbind fail.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTabLayout = null;
        target.mPager = null;
        target.mTopContainer = null;
        target.mSearch = null;
        target.mContirbution = null;
        target.mFlHomeSignIn = null;

        // Listeners are removed so the views no longer refer back to the fragment.
        view2131296846.setOnClickListener(null);
        view2131296846 = null;
        view2131296449.setOnClickListener(null);
        view2131296449 = null;
        view2131296623.setOnClickListener(null);
        view2131296623 = null;
        view2131296622.setOnClickListener(null);
        view2131296622 = null;
    }
}
