/*
 * Builds a profile's tab pages from a list of tab descriptions, one page per entry. Titles and
 * fragments use the same position mapping, unchanged in right-to-left layouts and reversed
 * otherwise. Each entry's tab index selects the page: fixed negative codes give the profile
 * details, the posts grid, the news grid or the festivals page, and any non-negative index opens a
 * shop page for that index. Whether the profile is the user's own decides the page types given to
 * the grids and the flag given to shop pages.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.taldedor.player.AppSettings;
import com.taldedor.player.activity.post.ProfileFestivalsFragment;
import com.taldedor.player.activity.post.ProfileFragment;
import com.taldedor.player.activity.post.PostsGridFragment;
import com.taldedor.player.activity.post.ProfileShopFragment;
import com.taldedor.player.data_access.structure.PageType;
import com.taldedor.player.data_access.structure.TabInfo;

import java.util.List;

public class ProfilePagerAdapter extends FragmentStatePagerAdapter {

    private List<TabInfo> tabs;
    private boolean mine;
    private long userId;
    private String username;
    private int userRole;
    private long pageId;
    PageType pageType;

    /**
     * mine fixes pageType once here, and pageArgs is kept as pageId for both grid pages.
     */
    public ProfilePagerAdapter(FragmentManager fm, Context context, List<TabInfo> tabsData, boolean mine,
                               long userId, String username, int userRole, long pageArgs, PagerMarker m) {
        super(fm);
        this.tabs = tabsData;
        this.mine = mine;
        this.userId = userId;
        this.username = username;
        this.pageType = mine ? PageType.mineProfile : PageType.profile;
        this.userRole = userRole;
        this.pageId = pageArgs;
    }

    public interface PagerMarker {
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // This must use the same reversal as getItem(), or titles and pages would disagree.
        int pos = AppSettings.getInstance().isRtl() ? position : tabs.size() - 1 - position;
        return tabs.get(pos).getTitle();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (!AppSettings.getInstance().isRtl())
            position = tabs.size() - 1 - position;

        // -1 gives a profile details fragment whose arguments carry only the user role.
        if (tabs.get(position).getTabIndex() == -1) {
            ProfileFragment fragment = new ProfileFragment();
            Bundle args = new Bundle();
            args.putInt("user_role", userRole);
            fragment.setArguments(args);
            return fragment;
        } else if (tabs.get(position).getTabIndex() == -2) {
            // The posts grid gets the user's id, while the news grid below passes 0 in that place.
            // Both pass the username and pageId.
            return PostsGridFragment.newInstance(userId, username, 0, null, 0, null, pageId, pageType);
        } else if (tabs.get(position).getTabIndex() == -3) {
            return PostsGridFragment.newInstance(0l, username, 0, null, 0, null, pageId,
                mine ? PageType.myProfileNewsPage : PageType.profileNewsPage);
        } else if (tabs.get(position).getTabIndex() == -4) {
            return new ProfileFestivalsFragment();
        } else if (tabs.get(position).getTabIndex() >= 0) {
            return ProfileShopFragment.newInstance(mine, tabs.get(position).getTabIndex(), userId);
        } else {
            // Any negative index other than -1 to -4 yields null.
            return null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return (Fragment) super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
