/*
 * Supplies a two-page pager whose fragments are built once in the constructor, as
 * FocusListFragment instances for 0 and 1, and returns them by position.
 */
package com.elriza.showchat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elriza.showchat.UI.Queue.FocusListFragment;

import java.util.ArrayList;

/**
 * Two pages of FocusQueueActivity: page 0 the users I follow, page 1 my fans.
 */
public class QueuePagerAdapter extends FragmentPagerAdapter {

    ArrayList<Fragment> fragments = new ArrayList<>();

    public QueuePagerAdapter(FragmentManager fm) {
        super(fm);
        // The order of these adds fixes the page order, because the list index is used as the
        // pager position.
        fragments.add(FocusListFragment.newInstance(0));
        fragments.add(FocusListFragment.newInstance(1));
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
