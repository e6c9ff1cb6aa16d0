/*
 * Selects the search tab at index 5; the tab layout needs at least six tabs, or getTabAt returns
 * null.
 */
package com.taldedor.player.activity.post;

class SelectTabRunnable implements Runnable {
    final SocialSearchFragment outer;

    SelectTabRunnable(SocialSearchFragment fragment) {
        outer = fragment;
    }

    @Override
    public void run() {
        outer.searchTabs.getTabAt(5).select();
    }
}
