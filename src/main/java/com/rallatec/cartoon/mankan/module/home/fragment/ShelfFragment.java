/*
 * Hosts three shelf tabs in a pager with a sliding tab strip and runs one shared edit mode for
 * deleting items from whichever tab is current. The header delete button calls
 * processEditableEvent, which toggles mIsEditMode. Entering edit mode shows the manager bar, locks
 * paging and tab clicks, hides the title and the host's bottom tab layout, and tells the current
 * tab through IShelfDelListener.notifyDelEvent. Select-all and delete forward to the current tab,
 * and modifyBottomBar and modifyBottomBar2 rebuild the bar's labels from a tab's item list.
 * Leaving edit mode through the complete button, back press or switchSubTab undoes these view
 * changes, and ShelfEvent code 13 refreshes every attached tab.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.EnableViewPager;
import com.rallatec.cartoon.mankan.common.view.tablayout.BottomTabLayout;
import com.rallatec.cartoon.mankan.common.view.tablayout.OnTabSelectListener;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.download.DownloadBean;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;
import com.rallatec.cartoon.mankan.module.home.activity.SearchActivity;
import com.rallatec.cartoon.mankan.module.home.adapter.HomeFragmentAdapter;
import com.rallatec.cartoon.mankan.module.home.utils.HomeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShelfFragment extends BaseFragment implements IBackInterface {
    @BindView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.pager)
    EnableViewPager mPager;
    @BindView(R.id.title)
    FrameLayout mTitle;
    @BindView(R.id.head_del)
    ImageView mHeadDel;

    /**
     * Shared edit-mode flag; toggled by processEditableEvent, cleared by the complete button, and
     * read by onBackPressed and switchSubTab.
     */
    boolean mIsEditMode = false;
    @BindView(R.id.manager_container)
    View mManager;
    @BindView(R.id.select_all)
    TextView mSelectAll;
    @BindView(R.id.del)
    TextView mDel;

    @BindView(R.id.container_layout)
    FrameLayout mFrameLayout;
    @BindView(R.id.btn_complete)
    TextView mCompleteBtn;

    private BottomTabLayout mBottomTabLayout;

    /**
     * These indexes match the order in which initView fills mTabList and the pager, so position 0
     * is the collect tab.
     */
    public final static int TAB_COLLECT_POS = 0;
    public final static int TAB_HISTORY_POS = 1;
    public final static int TAB_DOWNLOAD_POS = 2;
    CollectFragment mCollectFragment;
    HistoryFragment mHistoryFragment;
    DownloadFragment mDownloadFragment;
    /**
     * Holds the three tabs in pager order and is indexed by the current tab position to route
     * edit, select-all and delete actions.
     */
    List<IShelfDelListener> mTabList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens here and again in onCreateView if it is missing, because
        // onDestroyView unregisters; a rebuilt view therefore registers again.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View shelfView = inflater.inflate(R.layout.fragment_shelf_layout,container,false);
        ButterKnife.bind(this,shelfView);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        return shelfView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof AppMainActivity) {
            ((AppMainActivity) getActivity()).setBackInterface(this);
        }
    }

    private void initView() {
        // The title is pushed below the status bar with a top margin; the cast requires mTitle's
        // parent to be a LinearLayout.
        int statusHeight = DisplayUtils.getStatusBarHeight(getActivity());

        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) mTitle.getLayoutParams();
        titleParams.topMargin = statusHeight;
        mTitle.setLayoutParams(titleParams);

        String[] titles = getResources().getStringArray(R.array.shelf_items);
        mTabList = new ArrayList<>();
        mCollectFragment = new CollectFragment();
        mHistoryFragment = new HistoryFragment();
        mDownloadFragment = new DownloadFragment();
        List<Fragment> fragmentList = new ArrayList<>();
        mTabList.add(mCollectFragment);
        mTabList.add(mHistoryFragment);
        mTabList.add(mDownloadFragment);
        fragmentList.add(mCollectFragment);
        fragmentList.add(mHistoryFragment);
        fragmentList.add(mDownloadFragment);
        // Child fragment manager, so the tab fragments belong to this fragment rather than to the
        // activity.
        HomeFragmentAdapter homeFragmentAdapter = new HomeFragmentAdapter(getChildFragmentManager());
        mPager.setAdapter(homeFragmentAdapter);
        homeFragmentAdapter.setItems(fragmentList,titles);
        mTabLayout.setViewPager(mPager,titles);
        // The limit equals the page count (3), so every tab page stays alive while the others are
        // shown.
        mPager.setOffscreenPageLimit(fragmentList.size());
        HomeUtils.parseArgument(this,mTabLayout);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Analytics events are only sent for tabs 0 and 1; the download tab sends none.
                if (position == 0) {
                    MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.bookrack_200101));
                } else if (position == 1) {
                    MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.bookrack_200102));
                }
                 // The download tab's currentTab flag is true only while position 2 is selected.
                 mDownloadFragment.currentTab = position == 2;

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // The bottom bar comes from the host AppMainActivity and is hidden and shown together with
        // the title in edit mode.
        mBottomTabLayout = ((AppMainActivity)getActivity()).getBottomTabLayout();
    }

    /**
     * One handler serves the header and manager-bar buttons and dispatches on the clicked view's
     * id.
     */
    @OnClick({R.id.head_del,R.id.head_search,com.rallatec.cartoon.mankan.R.id.btn_select_all,com.rallatec.cartoon.mankan.R.id.btn_del,2131296680,R.id.btn_complete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_del:
                // If the current tab reports it cannot delete, the button does nothing and edit
                // mode is not entered.
                if (!mTabList.get(mPager.getCurrentItem()).isCanDelete()) {
                    return;
                }
                processEditableEvent();
                break;
            case com.rallatec.cartoon.mankan.R.id.btn_del:
               processDel();
                break;
            case com.rallatec.cartoon.mankan.R.id.btn_select_all:
                // The selected state is toggled first, and that new state sets the label and is
                // passed on as the select-all flag.
                mSelectAll.setSelected(!mSelectAll.isSelected());
                if (mSelectAll.isSelected()) {
                    mSelectAll.setText("取消全选");
                } else {
                    mSelectAll.setText("全选");
                }
                // The action is forwarded only when the current tab's fragment is attached.
                if(mTabList.get(mTabLayout.getCurrentTab()).isAddedToActivity()){
                    mTabList.get(mTabLayout.getCurrentTab()).notifyDelEvent(mTabLayout.getCurrentTab(), mIsEditMode, mSelectAll.isSelected());
                }
                break;
            case R.id.head_search:
                SearchActivity.actionStart(getActivity());
                break;
            case R.id.btn_complete:
                // Repeats the exit branch of processEditableEvent, and also redisplays the collect
                // tab's ad layout and re-enables its pull-to-refresh.
                mTabLayout.setTabClickable(true);
                mPager.setScroll(true);
                Animation bottomInAnimation = AnimationUtils.loadAnimation(getActivity(),R.anim.push_up_out);
                mManager.startAnimation(bottomInAnimation);
                DisplayUtils.gone(mManager);
                mIsEditMode = false;
                mSelectAll.setSelected(false);
                mSelectAll.setText("全选");
                if (mTabList.get(mTabLayout.getCurrentTab()).isAddedToActivity()) {
                    mTabList.get(mTabLayout.getCurrentTab()).notifyDelEvent(mTabLayout.getCurrentTab(),false,false);
                }
                DisplayUtils.visible(mTitle, mBottomTabLayout);
                mFrameLayout.setPadding(0,0,0,0);
                // Restores the collect tab's ad view and refreshes its list so the ad row appears
                // again.
                if (mCollectFragment != null && mCollectFragment.mAdView != null) {
                    mCollectFragment.showAdLayout(mCollectFragment.mAdView);
                    mCollectFragment.mAdapter.notifyDataSetChanged();
                }
                if (mCollectFragment != null && mCollectFragment.mRecylerView != null) {
                    mCollectFragment.mRecylerView.setPadding(0,0,0,0);
                }
                if (mCollectFragment != null && mCollectFragment.isAddedToActivity() && mCollectFragment.mSwipeRefresh != null) {
                    mCollectFragment.mSwipeRefresh.setEnabled(true);
                }
                break;
        }
    }

    public void processEditableEvent() {
        // Entering edit mode: show the manager bar, stop swiping, notify the tab with edit on and
        // nothing selected, then lock tab clicks.
        if (!mIsEditMode) {
            Animation topInAnimation = AnimationUtils.loadAnimation(getActivity(),R.anim.push_up_in);
            mManager.startAnimation(topInAnimation);
            DisplayUtils.visible(mManager);
            mPager.setScroll(false);
            if (mTabList.get(mTabLayout.getCurrentTab()).isAddedToActivity()) {
                mTabList.get(mTabLayout.getCurrentTab()).notifyDelEvent(mTabLayout.getCurrentTab(),true,false);
            }
            mIsEditMode = true;
            mTabLayout.setTabClickable(false);
            DisplayUtils.gone(mTitle, mBottomTabLayout);
            // Content gets a 24dp top padding while the title is hidden; exiting sets it back to
            // zero.
            mFrameLayout.setPadding(0, DisplayUtils.dip2px(mContext,24),0,0);
            if (mCollectFragment != null && mCollectFragment.isAddedToActivity() && mCollectFragment.mRecylerView != null) {
                // The collect list gets a 40dp bottom padding while the manager bar is visible,
                // and only if that fragment is attached.
                mCollectFragment.mRecylerView.setPadding(0,0,0,DisplayUtils.dip2px(mContext,40));
            }
            if (mCollectFragment != null && mCollectFragment.isAddedToActivity() && mCollectFragment.mSwipeRefresh != null) {
                // Pull-to-refresh on the collect tab is turned off during edit mode and turned
                // back on when leaving it.
                mCollectFragment.mSwipeRefresh.setEnabled(false);
            }
        } else {
            // Leaving edit mode: unlock tabs and swiping, hide the bar, clear select-all and
            // notify the tab with edit and selection both off.
            mTabLayout.setTabClickable(true);
            mPager.setScroll(true);
            Animation bottomInAnimation = AnimationUtils.loadAnimation(getActivity(),R.anim.push_up_out);
            mManager.startAnimation(bottomInAnimation);
            DisplayUtils.gone(mManager);
            mIsEditMode = false;
            mSelectAll.setSelected(false);
            mSelectAll.setText("全选");
            if (mTabList.get(mTabLayout.getCurrentTab()).isAddedToActivity()) {
                mTabList.get(mTabLayout.getCurrentTab()).notifyDelEvent(mTabLayout.getCurrentTab(),false,false);
            }
            DisplayUtils.visible(mTitle, mBottomTabLayout);
            mFrameLayout.setPadding(0,0,0,0);
            if (mCollectFragment != null && mCollectFragment.mRecylerView != null) {
                mCollectFragment.mRecylerView.setPadding(0,0,0,0);
            }
            if (mCollectFragment != null && mCollectFragment.isAddedToActivity() && mCollectFragment.mSwipeRefresh != null) {
                mCollectFragment.mSwipeRefresh.setEnabled(true);
            }
        }
    }

    private void processDel() {
        // The current tab receives its index and whether select-all is on, and performs the delete
        // itself when attached.
        if(mTabList.get(mTabLayout.getCurrentTab()).isAddedToActivity()){
            mTabList.get(mTabLayout.getCurrentTab()).delAction(mTabLayout.getCurrentTab(), mSelectAll.isSelected());
        }

    }

    /**
     * Only sets the flag; the bar, title, padding and tab locks are left as they are.
     */
    public void setIsEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the re-registration check in onCreateView.
        EventBus.getDefault().unregister(this);
    }


    public void switchSubTab(int subTabPos) {
        // Edit mode is left before switching, so the locked tabs and the visible bar are not
        // carried over to another tab.
        if (mIsEditMode) {
            processEditableEvent();
        }
        HomeUtils.switchTab(mTabLayout,subTabPos);
    }

    @Override
    public boolean onBackPressed() {
        // When not attached, false lets the host handle the back press.
        if (!isAdded()){ return false;}
        // The back press is only consumed in edit mode, where processEditableEvent exits it and
        // the collect tab's ad and padding are restored.
        if (mIsEditMode) {
            processEditableEvent();
            if (mCollectFragment != null &&mCollectFragment.mAdView != null) {
                mCollectFragment.showAdLayout(mCollectFragment.mAdView);
                mCollectFragment.mAdapter.notifyDataSetChanged();
            }

            if (mCollectFragment != null && mCollectFragment.mRecylerView != null) {
                mCollectFragment.mRecylerView.setPadding(0,0,0,0);
            }

            return true;
        }
        return false;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShelfEvent(ShelfEvent event){
        // Only code 13 is handled; every attached tab in mTabList is refreshed.
        if (event.code == 13) {
            for (IShelfDelListener l : mTabList) {
                if (l != null && l.isAddedToActivity()) {
                    l.refresh();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Example: 5 books with 2 marked is_selected give 删除(2) in the selected colour with 全选 shown;
     * all 5 marked give 取消全选 with select-all selected; an empty list or none marked give plain 删除
     * in txt_55.
     */
    public void modifyBottomBar(List<BookInfo> mList) {
        mSelectAll.setSelected(false);
        mSelectAll.setText("全选");
        if (Utils.isEmptyList(mList)) {
            mDel.setText("删除");
            mDel.setSelected(false);
            mDel.setTextColor(getResources().getColor(R.color.txt_55));
        } else {
            int count = 0;

            for (BookInfo info2: mList) {
                if (info2.is_selected) count++;
            }

            if (count > 0) {
                mSelectAll.setSelected(false);
                mDel.setText("删除("+count+")");

                if (count == mList.size()) {
                    mSelectAll.setText("取消全选");
                    mSelectAll.setSelected(true);
                }else {
                    mSelectAll.setText("全选");
                }

                mDel.setTextColor(getResources().getColor(R.color.collect_btn_selected_color));
                mDel.setSelected(true);
            } else {
                mDel.setText("删除");
                mDel.setSelected(false);
                mDel.setTextColor(getResources().getColor(R.color.txt_55));
            }
        }
    }

    /**
     * Same rules as modifyBottomBar, but an item counts as selected when its isChecked is true.
     */
    public void modifyBottomBar2(List<DownloadBean> mList) {
        mSelectAll.setSelected(false);
        mSelectAll.setText("全选");
        if (Utils.isEmptyList(mList)) {
            mDel.setText("删除");
            mDel.setSelected(false);
            mDel.setTextColor(getResources().getColor(R.color.txt_55));
        } else {
            int count = 0;

            for (DownloadBean info2: mList) {
                if (info2.isChecked()) count++;
            }

            if (count > 0) {
                mSelectAll.setSelected(false);
                mDel.setText("删除("+count+")");

                if (count == mList.size()) {
                    mSelectAll.setText("取消全选");
                    mSelectAll.setSelected(true);
                }else {
                    mSelectAll.setText("全选");
                }

                mDel.setTextColor(getResources().getColor(R.color.collect_btn_selected_color));
                mDel.setSelected(true);
            } else {
                mDel.setText("删除");
                mDel.setSelected(false);
                mDel.setTextColor(getResources().getColor(R.color.txt_55));
            }
        }
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }
}
