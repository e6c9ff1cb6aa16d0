/*
 * Runnable that selects all text in the page number field, focuses it and shows the keyboard, so
 * typing a page number replaces the old one.
 */
package com.taldedor.player.activity;

import com.taldedor.player.PlayerApp;

class ReadSelectAllRunnable implements Runnable {

    final ReadActivity activity;

    ReadSelectAllRunnable(ReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pageNumberEdit.selectAll();
        activity.pageNumberEdit.requestFocus();
        PlayerApp.showKeyboard(activity);
    }
}
