package com.taldedor.player.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Declares a fixed four pages; nothing else is overridden here.
 */
public class FourPagePagerAdapter extends FragmentPagerAdapter {
    public FourPagePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // Page count
    @Override
    public int getCount() {
        return 4;
    }
}
