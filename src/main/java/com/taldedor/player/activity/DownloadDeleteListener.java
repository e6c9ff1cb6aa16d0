/*
 * Deletes one entry from the downloads screen. The entry at a position fixed at construction is
 * removed from the activity's list, its product's downloads are deleted from the store, and the
 * adapter is told to redraw.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.data_access.repository.DownloadRepository;
import com.taldedor.player.data_access.structure.Download;

import ir.mehr.app.R;

/** A click listener for deleting a download entry. */
class DownloadDeleteListener implements View.OnClickListener {

    private final DownloadsActivity activity;
    private final int position;

    DownloadDeleteListener(DownloadsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Only the delete button or the delete label triggers removal.
        if (v.getId() == R.id.btnDelete || v.getId() == R.id.txtDelete) {
            Download d = activity.downloads.get(position);
            activity.downloads.remove(d);
            new DownloadRepository().deleteDownloads(d.productId);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
