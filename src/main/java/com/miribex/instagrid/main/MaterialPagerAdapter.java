/*
 * Adapts a list of fragments to a view pager: page i is fragment i, and the page count is the list
 * size.
 */
package com.miribex.instagrid.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** Pager of the material screens' fragments, one page per fragment in list order. */
public class MaterialPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public MaterialPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks for a page only when it first creates it; the list is held by reference,
        // not copied.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
