/*
 * Supplies a ViewPager with the given fragments and a tab title for each position.
 */
package com.dorberix.easylesson.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 邮箱的三个页面（客服、SA、老师）的适配器
 */
public class MailBoxFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Titles match fragments by index, so the fragment array should have at most three entries.
     */
    private static final String[] TITLES = {"客服", "SA", "老师"};
    private Fragment[] fragments;

    public MailBoxFragmentAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
