package com.taldedor.player.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {
    private final String[] titles;

    /**
     * The list is kept by reference, so later changes to it change the pages.
     */
    private List<Fragment> fragments;

    public TabsPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] title) {
        super(fm);
        this.fragments = fragments;
        this.titles = title;
    }

    // left empty on purpose
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    // fragment of the given page
    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    // number of pages
    @Override
    public int getCount() {
        return this.fragments.size();
    }

    // position of the given fragment, -2 when it is no longer in the list
    @Override
    public int getItemPosition(Object object)
    {
        // Fragment equality is identity, so only an instance still held in the list keeps its
        // page.
        int index = fragments.indexOf (object);
        if (index >= 0)
            return index;
        else
            return -2;
    }

    // page title, empty when no titles are given
    @Override
    public CharSequence getPageTitle(int position) {
        // A non-empty titles array needs an entry for every page, or indexing past its end throws.
        return titles.length > 0 ? titles[position] : "";
    }
}
