/*
 * Wires RewardDialog's fields and clicks to its layout. The constructor looks up five views by id
 * and casts each to its field type. It then finds the action, close and entry_reward_list views
 * and gives each a debouncing listener that forwards to target.onClick, which switches on the view
 * id. unbind undoes all of it, nulling the fields, removing the listeners and clearing the target,
 * so a second call throws.
 */
package com.rallatec.cartoon.mankan.module.pay.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;

public class RewardDialog_ViewBinding implements Unbinder {
    private RewardDialog target;

    /**
     * These three views are kept only so unbind can remove the listeners set on them.
     */
    private View actionView;
    private View closeView;
    private View entryRewardListView;

    @UiThread
    public RewardDialog_ViewBinding(RewardDialog target) {
        // Searches the dialog's decor view, so the layout must be set before binding, as
        // RewardDialog.init does.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RewardDialog_ViewBinding(final RewardDialog target, View source) {
        this.target = target;

        target.mTotalRewardInfo = Utils.findRequiredViewAsType(source, R.id.total_reward_info, "field 'mTotalRewardInfo'", TextView.class);
        target.mGrid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'mGrid'", GridView.class);
        target.mRewardInfo = Utils.findRequiredViewAsType(source, R.id.reward_info, "field 'mRewardInfo'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", RelativeLayout.class);
        target.mTip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mTip'", TextView.class);

        View view;
        // The action view is both a field and a click target, so it is found once and then cast.
        // close and entry_reward_list are click-only and get no field.
        view = Utils.findRequiredView(source, R.id.action, "field 'mAction' and method 'onClick'");
        target.mAction = Utils.castView(view, R.id.action, "field 'mAction'", SuperTextView.class);
        actionView = view;
        // The debouncing listener drops a quick repeat click, so a double tap reaches onClick
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.entry_reward_list, "method 'onClick'");
        entryRewardListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RewardDialog target = this.target;
        // Unbinding twice is an error, and the first call clears target before anything else.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTotalRewardInfo = null;
        target.mGrid = null;
        target.mRewardInfo = null;
        target.mContent = null;
        target.mTip = null;
        target.mAction = null;

        actionView.setOnClickListener(null);
        actionView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        entryRewardListView.setOnClickListener(null);
        entryRewardListView = null;
    }
}
