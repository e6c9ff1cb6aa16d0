/*
 * Pager adapter with a fixed count of 4 pages; getItem builds an IntroPageFragment from the
 * position, so pages 0 to 3 differ only by that index.
 */
package com.taldedor.player.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.taldedor.player.activity.post.IntroPageFragment;

/**
 * The intro's four fixed pages.
 */
public class FourPagePagerAdapter extends FragmentPagerAdapter {
    public FourPagePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // Page fragment
    @Override
    public Fragment getItem(int position) {
        return IntroPageFragment.newInstance(position);
    }

    // Page count
    @Override
    public int getCount() {
        return 4;
    }
}
