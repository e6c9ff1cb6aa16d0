/*
 * Debounces search input on an autocomplete field: each change empties the activity's suggestion
 * list and reschedules the given runnable to run 700 ms after the latest edit.
 */
package com.taldedor.player.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;

class SearchTextWatcher implements TextWatcher {
    final UploadMovieSpecificationsActivity activity;
    final AutoCompleteTextView view;
    final Runnable runnable;

    SearchTextWatcher(UploadMovieSpecificationsActivity activity, AutoCompleteTextView view, Runnable runnable) {
        this.activity = activity;
        this.view = view;
        this.runnable = runnable;
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // Removing the pending post first means fast typing runs the search only once, after
        // typing pauses.
        view.removeCallbacks(runnable);
        view.postDelayed(runnable, 700);
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        if (this.activity.suggestions.size() > 0)
            for (int i = this.activity.suggestions.size(); i > 0; i--)
                this.activity.suggestions.remove(i - 1);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
