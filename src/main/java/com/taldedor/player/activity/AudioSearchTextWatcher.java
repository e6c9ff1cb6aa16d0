/*
 * Connects the picker's search box to its adapter's filter, so every edit filters the audio list
 * again with the whole current text.
 */
package com.taldedor.player.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the picker's list by file name as the search text changes.
 */
class AudioSearchTextWatcher implements TextWatcher {
    final AudioFilePickerActivity activity;

    AudioSearchTextWatcher(AudioFilePickerActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the changed text matters, so the before and after hooks stay empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // No adapter while the device has no music; there is nothing to filter then.
        if (activity.adapter != null)
            activity.adapter.getFilter().filter(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
