/*
 * Triggers loading of the next users page in UsersListActivity while its list scrolls.
 */
package com.taldedor.player.activity;

import androidx.recyclerview.widget.RecyclerView;

// listener that listens for rv scrolled
class UsersListScrollListener extends RecyclerView.OnScrollListener {

    final UsersListActivity activity;

    UsersListScrollListener(UsersListActivity usersActivity) {
        activity = usersActivity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = activity.layoutManager
                .getItemCount();
        int lastVisibleItem = activity.layoutManager
                .findLastVisibleItemPosition();
        // Loads when the last visible row is within 20 of the end, but only while activity.loading
        // is true and endReached is false; for example 50 items with row 30 visible gives 50 <=
        // 50, so it loads.
        if (totalItemCount <= (lastVisibleItem + 20)
                && activity.loading && !activity.endReached) {

            activity.loadData(false);
        }
    }
}
