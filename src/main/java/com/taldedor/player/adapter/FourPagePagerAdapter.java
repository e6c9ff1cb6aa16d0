package com.taldedor.player.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.y;

/**
 * Declares a fixed four pages; nothing else is overridden here.
 */
public class FourPagePagerAdapter extends y {
    public FourPagePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // Page count
    @Override
    public int a() {
        return 4;
    }
}
