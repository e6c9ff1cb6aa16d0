/*
 * Handles the confirm button of a clear-downloads dialog: it empties the download store, refreshes
 * the activity's list from it, then closes the dialog.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.data_access.repository.DownloadRepository;

/** A click listener for removing all downloads. */
class ClearDownloadsClickListener implements View.OnClickListener {

    private final DownloadsActivity activity;
    private final AlertDialog2 dialog;

    ClearDownloadsClickListener(DownloadsActivity activity, AlertDialog2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        new DownloadRepository().clearDownloads();
        // Reloading after clearing makes the list show the now-empty store.
        activity.reloadDownloads();
        dialog.dismiss();
    }
}
