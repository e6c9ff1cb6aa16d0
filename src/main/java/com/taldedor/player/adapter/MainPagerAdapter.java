/*
 * Backs a five-page pager in which getItem and both icon methods share one position switch.
 * Positions 0 to 3 give the owner, local home, home and social search fragments. Position 4, like
 * any other value, falls to the shop fragment. As a FragmentStatePagerAdapter, it may destroy
 * pages that leave the pager, save their state and later rebuild them through getItem.
 */
package com.taldedor.player.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.taldedor.player.activity.post.HomeFragment;
import com.taldedor.player.activity.post.LocalHomeFragment;
import com.taldedor.player.activity.post.OwnerFragment;
import com.taldedor.player.activity.post.ShopFragment;
import com.taldedor.player.activity.post.SocialSearchFragment;

import ir.mehr.app.R;

/**
 * Five fixed pages. Index order must stay the same in getItem, getUnselectedIcon and getSelectedIcon.
 */
public class MainPagerAdapter extends FragmentStatePagerAdapter {
    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // Page fragment
    @Override
    public Fragment getItem(int pos) {
        switch (pos) {
            case 0:
                // The owner page is always built with 0L and false, and the shop page with 0 and
                // false.
                return OwnerFragment.newInstance(0L, false);
            case 1:
                return new LocalHomeFragment();
            case 2:
                return new HomeFragment();
            case 3:
                return new SocialSearchFragment();
            default:
                return ShopFragment.newInstance(0, false);
        }
    }

    // Page count
    @Override
    public int getCount() {
        return 5;
    }

    // Page title
    @Override
    public CharSequence getPageTitle(int position) {
        // Every page has a null title.
        return null;
    }

    /**
     * Follows the same index order as getItem; any pos other than 0 to 3 gets the shop icon.
     */
    public int getUnselectedIcon(int pos) {
        switch (pos) {
            case 0:
                return R.drawable.ic_new_avatar_tab;
            case 1:
                return R.drawable.ic_archives;
            case 2:
                return R.drawable.ic_charsoogh;
            case 3:
                return R.drawable.ic_magnifying_glass_tab;
            default:
                return R.drawable.ic_vitrin;
        }
    }

    /**
     * Selected counterpart of getUnselectedIcon with the same index mapping; any position other
     * than 0 to 3 gives the shop's selected drawable.
     */
    public int getSelectedIcon(int pos) {
        switch (pos) {
            case 0:
                return R.drawable.ic_new_avatar_selected;
            case 1:
                return R.drawable.ic_archives_selected;
            case 2:
                return R.drawable.ic_charsoogh_selected;
            case 3:
                return R.drawable.ic_magnifier_selected;
            default:
                return R.drawable.ic_vitrin_selected;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Only delegates; the base class reuses a saved fragment if one exists, otherwise it calls
        // getItem.
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
