/*
 * Builds a pager of date tabs from a list of DateBean entries. init first tries the disk cache
 * under "homepage_date_info". Only when that list is empty does it fetch from BookListPresenter,
 * building the tabs when the response arrives. createTabs makes one title (names) and one
 * NewSubBookFragment (times) per entry, keeps every page alive offscreen, logs an analytics id per
 * tab position, and starts on the last tab.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseadapter.CustomFragmentAdapter;
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.tablayout.OnTabSelectedListener;
import com.rallatec.cartoon.mankan.module.ad.presenter.AdPresenter;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.home.bean.DateBean;
import com.rallatec.cartoon.mankan.module.home.widget.SimpleTabLayout;

import java.util.ArrayList;
import java.util.List;

public class NewBookFragment extends BaseFragment {
    /**
     * Built once and reused. createTabs clears it before refilling, so a rebuild never keeps old
     * pages.
     */
    List<Fragment> mFragments = new ArrayList<>();
    Unbinder unbinder;
    @BindView(R.id.tab_layout)
    SimpleTabLayout mTabLayout;
    @BindView(R.id.id_stickynavlayout_viewpager)
    ViewPager mPager;

    List<DateBean> mDateBeans;

    /**
     * One flag per date tab, reset to false each time the tabs are built.
     */
    boolean[] mSubChanged;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_new_book_layout, null);
        unbinder = ButterKnife.bind(this, root);
        init();
        return root;
    }

    private void init() {

        // A non-empty cached list builds the tabs right away, with no network request.
        mDateBeans = DiskLruCacheUtils.getArray("homepage_date_info", DateBean.class);
        if (Utils.isEmptyList(mDateBeans)) {
            BookListPresenter presenter = new BookListPresenter(lifeCyclerSubject);
            presenter.getDateInfos(new INetCommCallback<List<DateBean>>() {
                @Override
                public void onResponse(List<DateBean> data) {
                    mDateBeans = data;
                    createTabs();
                }

                @Override
                public void onError(int errorCode, String msg) {

                }
            });
        } else {
            createTabs();
        }

    }

    private void createTabs() {
        // An empty or null list, whether from the cache or the response, builds no tabs at all.
        if (Utils.isEmptyList(mDateBeans)) {
            return;
        }
        List<String> mTitles = new ArrayList<>();
        mFragments.clear();
        mSubChanged = new boolean[mDateBeans.size()];
        for (int i = 0; i < mSubChanged.length; i++) {
            mSubChanged[i] = false;
        }
        for (DateBean DateBean : mDateBeans) {
            mTitles.add(DateBean.names);
            mFragments.add(NewSubBookFragment.newInstance(DateBean.times));
        }
        CustomFragmentAdapter mAdapter = new CustomFragmentAdapter(getChildFragmentManager(), mFragments);
        mPager.setAdapter(mAdapter);
        mTabLayout.createTab(mTitles, mPager);
        // The limit equals the tab count, so every date page stays loaded once created.
        mPager.setOffscreenPageLimit(mTitles.size());
        mTabLayout.setOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onSelected(int position) {
                // Analytics ids run in reverse of position: position 0 logs home_3020107, position
                // 6 logs home_3020101, and positions past 6 log nothing.
                if (position == 0) {
                    AdPresenter.pVUVStatics(R.string.home_3020107);
                } else if (position == 1) {
                    AdPresenter.pVUVStatics(R.string.home_3020106);
                } else if (position == 2) {
                    AdPresenter.pVUVStatics(R.string.home_3020105);
                } else if (position == 3) {
                    AdPresenter.pVUVStatics(R.string.home_3020104);
                } else if (position == 4) {
                    AdPresenter.pVUVStatics(R.string.home_3020103);
                } else if (position == 5) {
                    AdPresenter.pVUVStatics(R.string.home_3020102);
                } else if (position == 6) {
                    AdPresenter.pVUVStatics(R.string.home_3020101);
                }
            }
        });

        // Selects the last date. For example, with 7 entries this selects index 6.
        mTabLayout.setSelectPos(mDateBeans.size() - 1, true);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This clears mTabLayout and mPager. Because a second unbind throws, this must run only
        // once per bind.
        unbinder.unbind();
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
