/*
 * Builds the category browsing screen: a search bar, a top tab row of categories each backed by a
 * page in a ViewPager, and a second tab row of load-status filters that drives no pager.
 * Categories come from the disk cache under "book_catogory_list" with a leading "全部" entry, or
 * from a string array resource when the cache is empty; each entry is "name,id". Picking a sub tab
 * sends its load status to the current page and flags that page in mSubChanged; picking a top tab
 * resets the sub tab to the first item and resends the classify id only to a flagged page, then
 * clears the flag. Tapping the search bar opens SearchActivity.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseadapter.CustomFragmentAdapter;
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.tablayout.OnTabSelectListener;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;
import com.rallatec.cartoon.mankan.module.book.bean.BookCategory;
import com.rallatec.cartoon.mankan.module.book.bean.SearchItem;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.home.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeCategoryFragment extends BaseFragment {

    /**
     * Indexed by top tab position, in step with mClassifyIds and mSubChanged.
     */
    List<Fragment> mFragments = new ArrayList<>();
    @BindView(R.id.search_word)
    TextView mSearchWord;
    @BindView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.sub_tab_layout)
    SlidingTabLayout mSubTabLayout;
    @BindView(R.id.id_stickynavlayout_viewpager)
    ViewPager mPager;
    @BindView(R.id.id_stickynavlayout_topview)
    FrameLayout mSearch;

    /**
     * mClassifyIds and mSubChanged follow the top tabs; mLoadStatusList follows the sub tabs.
     */
    String[] mClassifyIds;
    String[] mLoadStatusList;
    boolean[] mSubChanged;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category_layout, container, false);
        ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    private void initView() {
        //修改搜索布局的margin top
        int statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
        // The cast needs mSearch's parent to be a LinearLayout; the bar is pushed below the status
        // bar plus 10dp.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSearch.getLayoutParams();
        lp.topMargin = statusBarHeight + DisplayUtils.dip2px(getContext(),10);
        mSearch.setLayoutParams(lp);

        List<BookCategory> scheduleCategorys = DiskLruCacheUtils.getArray("book_catogory_list", BookCategory.class);
        String[] items;
        if (scheduleCategorys != null && !scheduleCategorys.isEmpty()) {
            // One extra slot for "全部,". Since String.split drops trailing empty strings, that
            // entry yields a single section and its classify id stays "". Example: two cached
            // categories give three tabs with ids "", id1, id2.
            items = new String[scheduleCategorys.size() + 1];
            items[0] = "全部,";
            int index = 1;
            for (BookCategory item : scheduleCategorys) {
                items[index] = item.name + "," + item.option_id;//将分类名称和分类id以 ","分割
                index ++;
            }
        }else {
        items = getResources().getStringArray(R.array.category_items);
        }
        String[] items2 = getResources().getStringArray(R.array.category_items_type);
        String[] keyworks = new String[items.length];
        //用于捕获子分类是否改变
        mSubChanged = new boolean[items.length];
        for(int i=0; i < mSubChanged.length; ++i) {
            mSubChanged[i] = false;
        }
        mClassifyIds = new String[items.length];
        mFragments.clear();
        int tabIndex = 0;
        for (String item : items) {
            String[] sections = item.split(",");
            String classifyId = "";
            if (sections != null) {
                if (sections.length > 1) classifyId = sections[1];
                keyworks[tabIndex] = sections[0];
                mClassifyIds[tabIndex] = classifyId;
                ++tabIndex;
            }
            // mFragments, keyworks and mClassifyIds share one index: the top tab position.
            // When the view is rebuilt, the pager adapter reuses the pages the child
            // FragmentManager still holds (found by tag), so the list must hold those instances.
            Fragment page = getChildFragmentManager().findFragmentByTag(
                    "android:switcher:" + mPager.getId() + ":" + mFragments.size());
            mFragments.add(page != null ? page : SubHomeCateFragment.newInstance(classifyId));
        }

        // Sub-tab entries follow the same "label,status" form; an entry without a comma gets an
        // empty status.
        mLoadStatusList = new String[items2.length];
        String[] subTabKeyworks = new String[items2.length];
        tabIndex = 0;
        for (String item : items2) {
            String[] sections = item.split(",");
            if (sections != null) {
                mLoadStatusList[tabIndex] = "";
                if (sections.length > 1) mLoadStatusList[tabIndex] = sections[1];
                subTabKeyworks[tabIndex] = sections[0];
                ++tabIndex;
            }
        }

        // The pager shows mFragments in order, so tab i shows page i.
        CustomFragmentAdapter mAdapter = new CustomFragmentAdapter(getChildFragmentManager(), mFragments);
        mPager.setAdapter(mAdapter);

        mTabLayout.setViewPager(mPager, keyworks);
        // No pager is passed, so sub tabs only label filters; their effect comes from the listener
        // below.
        mSubTabLayout.setViewPager(null, subTabKeyworks);

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                //当父选项卡变化后,子选项卡默认选中第一项
                mSubTabLayout.setCurrentTab(0);
                Fragment fragment = mFragments.get(position);

                //修改对应项的规则,当未触发子项改变则不去改变
                if (!mSubChanged[position]) return;
                if (fragment != null) {
                    // A page not yet added is skipped and its flag stays set, so the change is
                    // sent again the next time its tab is chosen.
                    if (fragment.isAdded() && fragment instanceof IItemChangedListener) {
                        ((IItemChangedListener)fragment).onClassifyIdChanged(mClassifyIds[position]);
                        mSubChanged[position] = false;
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mSubTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The filter goes to the page under the current top tab, and that page is flagged
                // even when it is not added yet.
                Fragment fragment = mFragments.get(mTabLayout.getCurrentTab());
                mSubChanged[mTabLayout.getCurrentTab()] = true;
                if (fragment != null) {
                    if (fragment.isAdded() && fragment instanceof IItemChangedListener) {
                        ((IItemChangedListener)fragment).ontLoadStatusChanged(mLoadStatusList[position]);
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Only the first recommended title is shown; an empty result leaves the text as it is, and
        // the null check covers a response that arrives after the view is gone.
        BookUtils.getRecommendSearchItems(new INetCommCallback<List<SearchItem>>() {
            @Override
            public void onResponse(List<SearchItem> data) {
                if (!Utils.isEmptyList(data) && mSearchWord != null) {
                    mSearchWord.setText(data.get(0).title);
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        },lifeCyclerSubject);
    }

    @OnClick({R.id.id_stickynavlayout_topview})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_stickynavlayout_topview:
                SearchActivity.actionStart(getActivity());
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page statistics are opened here and closed in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
