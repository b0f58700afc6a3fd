/*
 * Binds the reader screen's views to fields of a CartoonReaderActivity and sends clicks from ten
 * of them to its onViewClicked method. The constructor resolves every view under a root in a fixed
 * sequence: the page list first, then the clickable bar controls, then views it stores without a
 * listener, such as chapter, progress, network type and battery. Each clickable view is also kept
 * in a private field so unbind can detach its listener after clearing the activity's fields. A
 * binding supports exactly one unbind call, and a second one throws.
 */
package com.rallatec.cartoon.mankan.module.book.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.book.view.MyRecyclerView;

public class CartoonReaderActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; it is null after unbind, which marks the bindings as cleared.
     */
    private CartoonReaderActivity target;

    /**
     * These ten fields hold the clickable views only so their listeners can be removed in unbind;
     * each pairs with one activity field set in the constructor.
     */
    private View view2131558500;

    private View view2131558499;

    private View view2131558504;

    private View view2131558590;

    private View view2131558794;

    private View view2131558492;

    private View view2131558505;

    private View view2131558493;

    private View view2131558495;

    private View view2131558497;

    /**
     * Resolves views from the window's decor view, which holds the activity's content only once it
     * has been set; called earlier, the first lookup throws.
     */
    @UiThread
    public CartoonReaderActivity_ViewBinding(CartoonReaderActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * source may be any view whose subtree holds all the listed ids, so the two-argument form lets
     * a caller pick a narrower root than the whole window.
     */
    @UiThread
    public CartoonReaderActivity_ViewBinding(final CartoonReaderActivity target, View source) {
        this.target = target;

        // Reused for each clickable view, so one object is cast into the activity field, stored
        // for unbind and given a listener.
        View view;
        // mRvPage is resolved first but gets no listener; only the views paired with onViewClicked
        // below receive clicks through this class.
        target.mRvPage = Utils.findRequiredViewAsType(source, R.id.rv_page, "field 'mRvPage'", MyRecyclerView.class);
        // Each clickable view is found as a plain View and then checked by castView; for example,
        // an ImageView under title, where TextView is expected, throws IllegalStateException
        // naming mTitle.
        view = Utils.findRequiredView(source, R.id.title, "field 'mTitle' and method 'onViewClicked'");
        target.mTitle = Utils.castView(view, R.id.title, "field 'mTitle'", TextView.class);
        view2131558500 = view;
        // The debouncing listener ignores a click that arrives while an earlier debounced click is
        // still pending, so a fast double tap on a control, next for example, calls onViewClicked
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All ten listeners call the same onViewClicked with the clicked view, so the
                // activity tells title, collect, comment and the rest apart from that argument
                // alone.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.collect, "field 'mCollect' and method 'onViewClicked'");
        target.mCollect = Utils.castView(view, R.id.collect, "field 'mCollect'", ImageView.class);
        view2131558499 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.comment, "field 'mComment' and method 'onViewClicked'");
        target.mComment = Utils.castView(view, R.id.comment, "field 'mComment'", ImageView.class);
        view2131558504 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.share, "field 'mShare' and method 'onViewClicked'");
        target.mShare = Utils.castView(view, R.id.share, "field 'mShare'", ImageView.class);
        view2131558590 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // mTopBar is a layout that is clickable itself, so a tap on the bar that no clickable
        // child handles reaches onViewClicked with the bar as its argument.
        view = Utils.findRequiredView(source, R.id.top_bar, "field 'mTopBar' and method 'onViewClicked'");
        target.mTopBar = Utils.castView(view, R.id.top_bar, "field 'mTopBar'", RelativeLayout.class);
        view2131558794 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.scroll, "field 'mScroll' and method 'onViewClicked'");
        target.mScroll = Utils.castView(view, R.id.scroll, "field 'mScroll'", TextView.class);
        view2131558492 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.reward, "field 'mReward' and method 'onViewClicked'");
        target.mReward = Utils.castView(view, R.id.reward, "field 'mReward'", TextView.class);
        view2131558505 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.catalogue, "field 'mCatalogue' and method 'onViewClicked'");
        target.mCatalogue = Utils.castView(view, R.id.catalogue, "field 'mCatalogue'", TextView.class);
        view2131558493 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.last, "field 'mLast' and method 'onViewClicked'");
        target.mLast = Utils.castView(view, R.id.last, "field 'mLast'", TextView.class);
        view2131558495 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.next, "field 'mNext' and method 'onViewClicked'");
        target.mNext = Utils.castView(view, R.id.next, "field 'mNext'", TextView.class);
        view2131558497 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The views from here on carry no listener and are only stored, so their entries must
        // match the layout's type and the activity's field type but need no unbind cleanup beyond
        // nulling.
        target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mBottomBar'", LinearLayout.class);
        target.mCurChapter = Utils.findRequiredViewAsType(source, R.id.cur_chapter, "field 'mCurChapter'", TextView.class);
        target.mCurProgress = Utils.findRequiredViewAsType(source, R.id.cur_progress, "field 'mCurProgress'", TextView.class);
        target.mNetType = Utils.findRequiredViewAsType(source, R.id.net_type, "field 'mNetType'", TextView.class);
        target.mBatteryPercent = Utils.findRequiredViewAsType(source, R.id.battery_percent, "field 'mBatteryPercent'", TextView.class);
        target.mProgreebarBattery = Utils.findRequiredViewAsType(source, R.id.progreebar_battery, "field 'mProgreebarBattery'", ProgressBar.class);
        target.mRightBottomContainer = Utils.findRequiredViewAsType(source, R.id.right_bottom_container, "field 'mRightBottomContainer'", LinearLayout.class);
        target.mEmptyLayout = Utils.findRequiredViewAsType(source, com.rallatec.cartoon.mankan.R.id.empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
        target.mCover = Utils.findRequiredViewAsType(source, com.rallatec.cartoon.mankan.R.id.cover, "field 'mCover'", ImageView.class);
        target.mBannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'mBannerContainer'", FrameLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Copies target locally and nulls the field first, so the check throws on any second call
        // rather than writing to a released activity again.
        CartoonReaderActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every activity field bound in the constructor, including the clickable ones, so
        // the activity no longer points at views of a discarded layout.
        target.mRvPage = null;
        target.mTitle = null;
        target.mCollect = null;
        target.mComment = null;
        target.mShare = null;
        target.mTopBar = null;
        target.mScroll = null;
        target.mReward = null;
        target.mCatalogue = null;
        target.mLast = null;
        target.mNext = null;
        target.mBottomBar = null;
        target.mCurChapter = null;
        target.mCurProgress = null;
        target.mNetType = null;
        target.mBatteryPercent = null;
        target.mProgreebarBattery = null;
        target.mRightBottomContainer = null;
        target.mEmptyLayout = null;
        target.mCover = null;
        target.mBannerContainer = null;

        // Each listener captured target when it was created, so one left attached would keep the
        // activity reachable from its view; the listener is removed before the stored reference is
        // dropped, because afterwards nothing here can reach that view.
        view2131558500.setOnClickListener(null);
        view2131558500 = null;
        view2131558499.setOnClickListener(null);
        view2131558499 = null;
        view2131558504.setOnClickListener(null);
        view2131558504 = null;
        view2131558590.setOnClickListener(null);
        view2131558590 = null;
        view2131558794.setOnClickListener(null);
        view2131558794 = null;
        view2131558492.setOnClickListener(null);
        view2131558492 = null;
        view2131558505.setOnClickListener(null);
        view2131558505 = null;
        view2131558493.setOnClickListener(null);
        view2131558493 = null;
        view2131558495.setOnClickListener(null);
        view2131558495 = null;
        view2131558497.setOnClickListener(null);
        view2131558497 = null;
    }
}
