/*
 * Feeds a two-page pager with money detail fragments created once in the constructor, for
 * arguments 0 and 1; getItem returns the stored instance for a position, and getCount is always 2.
 */
package com.elriza.showchat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elriza.showchat.UI.Money.MoneyDetailFragment;

import java.util.ArrayList;

public class MoneyPagerAdapter extends FragmentPagerAdapter{

    public MoneyPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(MoneyDetailFragment.newInstance(0));
        fragments.add(MoneyDetailFragment.newInstance(1));

    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * The field initializer runs before the constructor body, so the list already exists when the
     * constructor adds to it.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
}
