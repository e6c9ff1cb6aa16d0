/*
 * Supplies one ChannelProgramFragment per tab, each built from the tab's date and the shared
 * category id, with titles taken from the same tab list. In right-to-left mode the title and
 * fragment lookups both mirror the position, so pager position 0 shows the last tab. The page
 * count is the tab list size.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.taldedor.player.AppSettings;
import com.taldedor.player.activity.post.ChannelProgramFragment;
import com.taldedor.player.data_access.structure.TabInfo;

import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private String categoryId;
    private final List<TabInfo> tabs;

    @Override
    public java.lang.CharSequence getPageTitle(int position) {
        // Tabs are shown in reverse order for right-to-left layouts
        if (AppSettings.getInstance().isRtl()) {
            // E.g. with 5 tabs, position 0 maps to index 4 and position 4 to index 0. getItem
            // applies the same mapping, so titles and pages stay matched.
            position = tabs.size() - 1 - position;
        }
        return tabs.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        if (AppSettings.getInstance().isRtl()) {
            position = tabs.size() - 1 - position;
        }
        // A new fragment is created whenever the pager asks for one; FragmentStatePagerAdapter
        // saves the state of pages it destroys and restores it when they return.
        return ChannelProgramFragment.newInstance(tabs.get(position).getDate(), this.categoryId);
    }

    public TabPagerAdapter(FragmentManager fm, Context context, List<TabInfo> tabs, String categoryId) {
        super(fm);
        this.tabs = tabs;
        this.categoryId = categoryId;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return (Fragment)super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
