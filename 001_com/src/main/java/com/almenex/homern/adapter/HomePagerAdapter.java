/*
 * Serves the fragments of the given list by position, keeping the caller's list itself rather than
 * a copy, so changes to that list show up here.
 */
package com.almenex.homern.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelvevik.Common.BaseFragment;

import java.util.List;

/**
 * Pages of the home screen's tab strip, one fragment per tab, in the order of the list.
 */
public class HomePagerAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> fragments;

    public HomePagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance held in the list; no new fragment is created per position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives no pages instead of failing.
        return fragments == null ? 0 : fragments.size();
    }
}
