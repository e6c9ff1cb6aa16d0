/*
 * Switches HomeFragment's layout on UiEvents. Type 1 shows the login and connection layouts and
 * releases the pager; type 0 hides them and builds the pager again. Every event returns true.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.event.EventListener;

class HomeVisibilityListener implements EventListener {
    final HomeFragment home;

    HomeVisibilityListener(HomeFragment home) {
        this.home = home;
    }

    @Override
    public boolean onEvent(int eventType, Object param) {
        if (eventType == 1) {
            home.charsooghConnectionLayout.setVisibility(View.VISIBLE);
            home.loginProfileLayout.setVisibility(View.VISIBLE);
            home.releasePager();
        } else if (eventType == 0) {
            home.charsooghConnectionLayout.setVisibility(View.GONE);
            home.loginProfileLayout.setVisibility(View.GONE);
            home.setupPager();
        }
        return true;
    }
}
