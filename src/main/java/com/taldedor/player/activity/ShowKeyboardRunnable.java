/*
 * Runnable that asks the input method manager to show the soft keyboard for the search activity's
 * text field, with no flags.
 */
package com.taldedor.player.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    ShowKeyboardRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    final SearchActivity activity;

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.searchEdit, 0);
    }
}
