/*
 * Makes Enter in the search field run the same action as tapping the search button.
 */
package com.taldedor.player.activity;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener implements View.OnKeyListener {
    SearchKeyListener(SearchActivity activity) {
        this.activity = activity;
    }

    final SearchActivity activity;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is acted on, so one press runs one search; returning false leaves the
        // event to default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
            activity.onClick(activity.searchButton);
        return false;
    }
}
