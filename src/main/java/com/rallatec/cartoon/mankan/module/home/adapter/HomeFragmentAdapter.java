/*
 * Feeds the pager from a fragment list and a title array that setItems swaps together. Ids and
 * positions come from fragment identity, so after a swap new fragments replace the old ones.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with a title each; setItems replaces both.
 */
public class HomeFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles = new String[0];

    public HomeFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Titles are matched to fragments by index.
     */
    public void setItems(List<Fragment> fragments, String[] titles) {
        mFragments = fragments;
        mTitles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Identity-based ids mean a new fragment at a reused position gets a new id, so
        // FragmentPagerAdapter does not reuse the old fragment's tag.
        return System.identityHashCode(mFragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mFragments.indexOf(object);
        // A fragment no longer in the list gets POSITION_NONE, so the pager drops it after
        // notifyDataSetChanged.
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With fewer titles than fragments, the extra pages get a null title.
        return position < mTitles.length ? mTitles[position] : null;
    }
}
