/*
 * Supplies view pager pages from a fragment list built by the caller; FragmentPagerAdapter calls
 * getItem only for positions below getCount and keeps the fragments it creates in the fragment
 * manager.
 */
package com.rallatec.cartoon.mankan.base.baseadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a fixed list of fragments; page i is fragments.get(i).
 */
public class CustomFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public CustomFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return mFragments == null ? 0 : mFragments.size();
    }
}
