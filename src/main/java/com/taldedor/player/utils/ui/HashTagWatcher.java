package com.taldedor.player.utils.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recolours the hashtags and mentions of a HashTagEditTextView after typing pauses. A change made
 * by the highlighting itself (highlightEnabled cleared) schedules nothing.
 */
class HashTagWatcher implements TextWatcher {
    final HashTagEditTextView view;

    HashTagWatcher(HashTagEditTextView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (view.highlightEnabled) {
            view.removeCallbacks(view.highlightRunnable);
            view.postDelayed(view.highlightRunnable, 500);
        }
    }
}
