/*
 * Closes the dialog it was built with when clicked, and does nothing else.
 */
package app.reader;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

/**
 * The footnote dialog's close button.
 */
class FootnoteCloseListener implements View.OnClickListener {
    /**
     * Held from construction, so the listener always dismisses this same dialog.
     */
    final AlertDialog2 dialog;

    FootnoteCloseListener(AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
