/*
 * Binds the views of the book detail screen to fields of a BookDetailActivity and sends clicks on
 * five of them to its onClick method. The constructor looks up each view under a root view and
 * stores it on the activity. For each clickable view, it also keeps a private reference and
 * attaches a debouncing listener. unbind reverses this by clearing the activity's fields and then
 * detaching every listener, and it may be called only once per binding.
 */
package com.rallatec.cartoon.mankan.module.book.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;

/**
 * Implementing Unbinder lets a holder release every binding made here through the single unbind
 * call.
 */
public class BookDetailActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null, which is how a second unbind call is
     * detected.
     */
    private BookDetailActivity target;

    /**
     * These five view fields exist only so unbind can remove the listener each view was given; the
     * activity does not see them.
     */
    private View view2131558579;

    private View view2131558578;

    private View view2131558761;

    private View view2131558656;

    private View view2131558771;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set, or the first required lookup throws.
     */
    @UiThread
    public BookDetailActivity_ViewBinding(BookDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * A view missing under source, or of a type other than the one asked for, makes the lookup
     * throw IllegalStateException naming the field, so a layout change fails here instead of as a
     * later null pointer.
     */
    @UiThread
    public BookDetailActivity_ViewBinding(final BookDetailActivity target, View source) {
        this.target = target;

        // Reused scratch reference for each clickable view in turn.
        View view;
        target.mBigCover = Utils.findRequiredViewAsType(source, R.id.big_cover, "field 'mBigCover'", ImageView.class);
        target.mCoverPage = Utils.findRequiredView(source, R.id.cover_page, "field 'mCoverPage'");
        target.mSmallCover = Utils.findRequiredViewAsType(source, R.id.small_cover, "field 'mSmallCover'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mTitleContainer = Utils.findRequiredView(source, R.id.title_container, "field 'mTitleContainer'");
        target.mLabelContainer = Utils.findRequiredViewAsType(source, R.id.label_container, "field 'mLabelContainer'", LinearLayout.class);
        target.mIdStickynavlayoutTopview = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_topview, "field 'mIdStickynavlayoutTopview'", FrameLayout.class);
        target.mIdStickynavlayoutIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIdStickynavlayoutIndicator'", SlidingTabLayout.class);
        target.mIdStickynavlayoutViewpager = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_viewpager, "field 'mIdStickynavlayoutViewpager'", ViewPager.class);
        target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
        target.mEmptyLayout = Utils.findRequiredViewAsType(source, com.rallatec.cartoon.mankan.R.id.empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
        target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
        target.mCollect = Utils.findRequiredViewAsType(source, R.id.collect, "field 'mCollect'", TextView.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
        target.mCover = Utils.findRequiredViewAsType(source, com.rallatec.cartoon.mankan.R.id.cover, "field 'mCover'", ImageView.class);
        // btn_read is found once as a plain View and then cast for the field, so the same object
        // gets both the field and the listener; castView throws if it is not a TextView.
        view = Utils.findRequiredView(source, R.id.btn_read, "field 'btnRead' and method 'onClick'");
        target.btnRead = Utils.castView(view, R.id.btn_read, "field 'btnRead'", TextView.class);
        view2131558656 = view;
        // The debouncing listener ignores a click that arrives while an earlier debounced click is
        // still pending, so a fast double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All five listeners call the same onClick with the clicked view, so the activity
                // must tell the sources apart from that argument alone.
                target.onClick(p0);
            }
        });
        // back, share, btn_collect and download get no field on the activity; the private view
        // fields are the only references kept to them.
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        view2131558578 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.share, "method 'onClick'");
        view2131558579 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_collect, "method 'onClick'");
        view2131558771 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.download, "method 'onClick'");
        view2131558761 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Copies target to a local and nulls the field before clearing, so a repeat call fails the
        // check below instead of writing to a released activity.
        BookDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBigCover = null;
        target.mCoverPage = null;
        target.mSmallCover = null;
        target.mTitle = null;
        target.mTitleContainer = null;
        target.mLabelContainer = null;
        target.mIdStickynavlayoutTopview = null;
        target.mIdStickynavlayoutIndicator = null;
        target.mIdStickynavlayoutViewpager = null;
        target.mText = null;
        target.mEmptyLayout = null;
        target.mSwipeLayout = null;
        target.mCollect = null;
        target.mAppBarLayout = null;
        target.mCover = null;
        target.btnRead = null;

        // Each anonymous listener captured target, so a listener left attached would keep the
        // activity reachable from its view; it is removed before the stored reference is dropped,
        // because afterwards nothing here can reach that view.
        view2131558656.setOnClickListener(null);
        view2131558656 = null;
        view2131558578.setOnClickListener(null);
        view2131558578 = null;
        view2131558579.setOnClickListener(null);
        view2131558579 = null;
        view2131558771.setOnClickListener(null);
        view2131558771 = null;
        view2131558761.setOnClickListener(null);
        view2131558761 = null;
    }
}
