/*
 * Debounces search input by rescheduling the activity's shared search runnable on the activity's
 * handler.
 */
package com.taldedor.player.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches once typing pauses: every change restarts the 700 ms delay of the search runnable.
 */
class SocialSearchTextWatcher implements TextWatcher {
    final SocialSearchActivity activity;

    SocialSearchTextWatcher(SocialSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Removing first leaves at most one search pending. For example, three letters typed 200
        // ms apart run the search once, 700 ms after the third.
        activity.handler.removeCallbacks(activity.searchRunnable);
        activity.handler.postDelayed(activity.searchRunnable, 700);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
