/*
 * Refreshes HomeFragment's pager adapter when event type 0 arrives, and returns true for every
 * event type.
 */
package com.taldedor.player.activity.post;

import com.taldedor.player.event.EventListener;

class HomePagerListener implements EventListener {
    final HomeFragment home;

    HomePagerListener(HomeFragment home) {
        this.home = home;
    }

    @Override
    public boolean onEvent(int eventType, Object param) {
        if (eventType == 0) {
            home.pagerAdapter.notifyDataSetChanged();
        }
        return true;
    }
}
