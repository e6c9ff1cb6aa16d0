/*
 * Supplies the four home tabs of a view pager, building a new fragment for each page and giving
 * its title. getPageTitle and getItem map the pager position the same way: unchanged in
 * right-to-left layouts and reversed otherwise, which keeps titles aligned with pages. Every page
 * is reported as changed, so notifyDataSetChanged makes the pager rebuild all fragments.
 * Afterwards the font is reapplied to the parent fragment's view.
 */
package com.taldedor.player.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.post.NewsSubjectsFragment;
import com.taldedor.player.activity.post.PostsFragment;
import com.taldedor.player.data_access.structure.PageType;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    Fragment fragment;

    /**
     * Pending fragment transactions are flushed before this pager adds its own. The parent
     * fragment is stored only so that notifyDataSetChanged can restyle its view.
     */
    public HomePagerAdapter(FragmentManager fm, Fragment parentFragment) {
        super(fm);
        fm.executePendingTransactions();
        fragment = parentFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Outside RTL the order reverses, so position 0 becomes page 3 (friends). getItem() uses the
        // same mapping.
        int pos = AppSettings.getInstance().isRtl() ? position : 3 - position;
        switch (pos) {
            case 0:
                return PlayerApp.getAppContext().getString(R.string.player_lbl_notifications);
            case 1:
                return PlayerApp.getAppContext().getString(R.string.festival_lbl);
            case 2:
                return PlayerApp.getAppContext().getString(R.string.public_lbl_subject);
            case 3:
                return PlayerApp.getAppContext().getString(R.string.frinds_lbl);
            default:
                return null;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is the pager's POSITION_NONE. On each notifyDataSetChanged every existing page is
        // destroyed and requested again from getItem, so page 0 can switch from the subject picker
        // to the news list once setup is recorded.
        return -2;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Example: in a left-to-right layout, position 1 maps to 3 - 1 = 2, the hashtag subject
        // page.
        int pos = AppSettings.getInstance().isRtl() ? position : 3 - position;
        switch (pos) {
            case 0:
                // Until news setup is recorded, the first page is the subject picker with an empty
                // argument bundle; after that it is the news posts list.
                if (!AppSettings.getInstance().isNewsSetupDone()) {
                    NewsSubjectsFragment newsSubjectsFragment = new NewsSubjectsFragment();
                    Bundle args = new Bundle();
                    newsSubjectsFragment.setArguments(args);
                    return newsSubjectsFragment;
                } else {
                    return PostsFragment.newInstance(0l, null, null, 0, null, null, 0, null, PageType.homeNewsPage);
                }
            case 1:
                return PostsFragment.newInstance(0l, null, null, 0, null, null, 0, null, PageType.homeFestivalPage);
            case 2:
                return PostsFragment.newInstance(0l, null, null, 0, null, null, 0, null, PageType.homeHashTagSubjectPage);
            case 3:
                return PostsFragment.newInstance(0l, null, null, 0, null, null, 0, null, PageType.homeFollowingPage);
        }
        // Reached only if the mapped position falls outside 0 to 3, and then returns null. Because
        // getCount reports 4, the pager asks only for positions 0 to 3.
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after the superclass call has marked the pages for rebuilding. The parent
        // fragment's current view is then passed to the font helper.
        PersianTextUtils.applyFontRecursive(fragment
            .getView(), "IRANYekanMobileRegular.ttf");
    }
}
