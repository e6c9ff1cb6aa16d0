/*
 * Supplies the pages of a festival profile pager by mapping each TabInfo's tab index to a
 * fragment. The news and results tabs become post grids, each with its own query string and
 * festival id. The followers tab becomes a membership fragment and the content tab a countdown for
 * resultId. When the app is not left-to-right, positions are mirrored in both getItem and
 * getPageTitle, so pages and titles stay matched. As a FragmentStatePagerAdapter it may destroy
 * pages and later rebuild them through getItem.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.taldedor.player.AppSettings;
import com.taldedor.player.activity.FestivalProfileActivity;
import com.taldedor.player.activity.post.FestivalMembershipFragment;
import com.taldedor.player.activity.post.CountDownFragment;
import com.taldedor.player.activity.post.PostsGridFragment;
import com.taldedor.player.data_access.structure.PageType;
import com.taldedor.player.data_access.structure.TabInfo;

import java.util.List;

public class TabsPagerAdapter3 extends FragmentStatePagerAdapter {
    /**
     * Listed in left-to-right order; positions are mirrored against this list for right-to-left
     * layouts.
     */
    private final List<TabInfo> tabs;
    /**
     * Passed unchanged to both post-grid pages.
     */
    private int tabCount;
    private long resultId;

    private String newsPostsParam;

    private String postsParam;
    private final long newsPostsFestivalId;
    private final long postsFestivalId;


    public TabsPagerAdapter3(FragmentManager fm,
                             Context context,
                             List<TabInfo> _tabs,
                             String newsPostsParam,
                             String postsParam,
                             long postsFestivalId,
                             long newsPostsFestivalId,
                             int tabCount,
                             long resultId,
                             TabMarker mxt) {
        super(fm);
        tabs = _tabs;
        this.postsParam = postsParam;
        this.newsPostsParam = newsPostsParam;
        this.newsPostsFestivalId = newsPostsFestivalId;
        this.postsFestivalId = postsFestivalId;
        this.tabCount = tabCount;
        this.resultId = resultId;
    }

    // number of pages
    @Override
    public int getCount() {
        // Only the tab list sets the page count, not the tabCount field.
        return tabs.size();
    }

    // fragment shown on the page at the given position
    @Override
    public Fragment getItem(int position) {
        // In right-to-left layout position p reads tabs[size-1-p]; with four tabs, position 0
        // reads tabs[3].
        if (!AppSettings.getInstance().isLeftToRight())
            position = tabs.size() - 1 - position;

        // A tab index matching none of the four activity constants falls through to a null page.
        if (tabs.get(position).getTabIndex() == FestivalProfileActivity.TAB_NEWS) {
            return PostsGridFragment.newInstance(0L, newsPostsParam, tabCount, null, 0, null, newsPostsFestivalId, PageType.newsPostsFestival);
        } else if (tabs.get(position).getTabIndex() == FestivalProfileActivity.TAB_RESULTS) {
            return PostsGridFragment.newInstance(0L, postsParam, tabCount, null, 0, null, postsFestivalId, PageType.postsFestival);
        } else if (tabs.get(position).getTabIndex() == FestivalProfileActivity.TAB_FOLLOWERS) {
            // The error flag comes from the tab at list index 1, whatever the current position is.
            return FestivalMembershipFragment.newInstance(tabs.get(1).isError());
        } else if (tabs.get(position).getTabIndex() == FestivalProfileActivity.TAB_CONTENT) {
            return CountDownFragment.newInstance(resultId);
        } else
            return null;
    }

    // creates the page at the given position
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment;
        // The base class reuses a fragment the manager still holds or saved for this position, and
        // otherwise calls getItem.
        fragment = (Fragment) super.instantiateItem(container, position);
        return fragment;
    }

    // removes the page at the given position
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    // title of the page at the given position
    @Override
    public CharSequence getPageTitle(int position) {
        // Mirrored the same way as getItem, so each title sits over its own page.
        if (!AppSettings.getInstance().isLeftToRight())
            position = tabs.size() - 1 - position;
        return tabs.get(position).getTitle();
    }

    /**
     * Declares no methods; the constructor takes an instance of it as its last argument.
     */
    public interface TabMarker {
    }
}
