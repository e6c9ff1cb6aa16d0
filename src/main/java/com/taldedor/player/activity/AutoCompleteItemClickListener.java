/*
 * Handles a pick from an autocomplete dropdown: the field's current text goes to the upload
 * activity as a person for the stored position, then the field is cleared and its dropdown closed.
 */
package com.taldedor.player.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

class AutoCompleteItemClickListener implements AdapterView.OnItemClickListener {
    final UploadMovieSpecificationsActivity activity;
    final AutoCompleteTextView view;
    final int position;

    AutoCompleteItemClickListener(UploadMovieSpecificationsActivity activity, AutoCompleteTextView view, int position) {
        this.activity = activity;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The name comes from the field text, not the clicked row, so the list index argument is
        // unused.
        activity.addPerson(view.getText().toString(), position);
        view.setText("");
        view.dismissDropDown();
    }
}
