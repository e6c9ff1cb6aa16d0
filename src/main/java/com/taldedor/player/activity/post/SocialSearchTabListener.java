/*
 * Reacts to a tab selection in the social search screen. It sets a touch-consuming listener on
 * every tab view, maps the selected tab's tag to a SocialSearchType, clears the old results and
 * runs a fresh search with the current text. Reselect and unselect do nothing.
 */
package com.taldedor.player.activity.post;

import android.widget.LinearLayout;

import com.taldedor.player.data_access.structure.SocialSearchType;
import com.google.android.material.tabs.TabLayout;

import ir.mehr.app.R;

class SocialSearchTabListener implements TabLayout.OnTabSelectedListener {
    final SocialSearchFragment outer;

    SocialSearchTabListener(SocialSearchFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {


        // The tab strip is the TabLayout's first child. Each tab view gets a listener that
        // consumes touches, so after any selection the tabs no longer respond to taps and only
        // code can change the selection.
        LinearLayout tabStrip = (LinearLayout) outer.searchTabs.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new ConsumeTouchListener(SocialSearchTabListener.this));
        }


        // Tags are compared with localized string resources, so each tab's tag must come from the
        // same strings, and a null tag makes equals throw. An unmatched tag returns early, leaving
        // the results and search type unchanged and starting no search.
        if (tab.getTag().equals(outer.getContext().getResources().getString(R.string.public_all_lbl))) {
            // Change search type to all
            outer.results.clear();
            // Each matching branch clears the results and sets the type, then falls through to one
            // shared search. Switching to the hashtag tab, for example, reruns the typed query as
            // a hashtag search.
            outer.searchType = SocialSearchType.all;
        }
        else if (tab.getTag().equals(outer.getContext().getResources().getString(R.string.tags_label))) {
            // Change search type to hashtags
            outer.results.clear();
            outer.searchType = SocialSearchType.hashtag;
        }
        else if (tab.getTag().equals(outer.getContext().getResources().getString(R.string.posts_tab_lbl))) {
            // Change search type to posts
            outer.results.clear();
            outer.searchType = SocialSearchType.post;
        }
        else if (tab.getTag().equals(outer.getContext().getResources().getString(R.string.public_pepole_lbl))) {
            // Change search type to users
            outer.results.clear();
            outer.searchType = SocialSearchType.user;
        }
        else if (tab.getTag().equals(outer.getContext().getResources().getString(R.string.content_label))) {
            // Change search type to contents
            outer.results.clear();
            outer.searchType = SocialSearchType.content;
        }
        else if (tab.getTag().equals(outer.getContext().getResources().getString(R.string.festivals_lbl))) {
            // Change search type to festivals
            outer.results.clear();
            outer.searchType = SocialSearchType.festival;
        } else return;

        // Perform search
        outer.search(true, outer.searchEdit.getText().toString());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
}
