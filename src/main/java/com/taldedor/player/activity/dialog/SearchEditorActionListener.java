/*
 * Handles the keyboard's Done action in FilterDialog's search box. When the advanced section is
 * hidden, Done acts as a press of the confirm button. Otherwise it moves focus from the search box
 * to the first filter row. It returns false, so the event is not marked as consumed.
 */
package com.taldedor.player.activity.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final FilterDialog filterDialog;

    SearchEditorActionListener(FilterDialog fd) {
        filterDialog = fd;
    }

    @Override
    public boolean onEditorAction(TextView tv, int actionId, KeyEvent ke) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (filterDialog.elementsLayout.getVisibility() != View.VISIBLE) {
                filterDialog.confirmButton.performClick();
            } else {
                filterDialog.searchEdit.clearFocus();
                filterDialog.elementsLayout.getChildAt(0).requestFocus();
            }

        }
        return false;
    }
}
