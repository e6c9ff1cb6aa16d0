/*
 * Keeps the look of HomeActivity's tabs in step with the tab strip. It asks MainPagerAdapter for
 * each position's icon and hands it to setTabView.
 */
package com.taldedor.player.activity;

import com.google.android.material.tabs.TabLayout;
import com.taldedor.player.adapter.MainPagerAdapter;

/**
 * Swaps a home tab's icon and colour bar between its selected and unselected forms as the tab
 * strip's selection changes.
 */
class HomeTabSelectionListener implements TabLayout.OnTabSelectedListener {
    final HomeActivity activity;
    final MainPagerAdapter adapter;

    HomeTabSelectionListener(HomeActivity activity, MainPagerAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The last argument marks the tab as selected or not; both paths pass null in the third
        // slot.
        activity.setTabView(tab.getPosition(), adapter.getSelectedIcon(tab.getPosition()), null, true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        activity.setTabView(tab.getPosition(), adapter.getUnselectedIcon(tab.getPosition()), null, false);
    }

    /**
     * A reselected tab already shows its selected form, so nothing changes.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
