/*
 * Text watcher that filters the subject adapter on each change to the search field.
 */
package com.taldedor.player.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the subject list by the typed title. Before the subjects are listed there is no adapter
 * and nothing to filter.
 */
class SubjectSearchTextWatcher implements TextWatcher {
    final SubjectSearchActivity activity;

    SubjectSearchTextWatcher(SubjectSearchActivity subjectSearchActivity) {
        this.activity = subjectSearchActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filtering runs on every keystroke with the raw text. If the adapter is created after
        // some typing, it is filtered only on the next change.
        if (activity.subjectAdapter != null)
            activity.subjectAdapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
