/*
 * Removes one download when clicked. It deletes the stored downloads for the item's productId,
 * drops the item from the adapter's list, refreshes the adapter and closes the dialog.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.data_access.repository.DownloadRepository;
import com.taldedor.player.data_access.structure.Download;

class DownloadRemoveClickListener implements View.OnClickListener {
    final DownloadAdapter owner;
    final Download download;
    final AlertDialog2 dialog;

    DownloadRemoveClickListener(DownloadAdapter downloadAdapter, Download download, AlertDialog2 alertDialog2) {
        this.owner = downloadAdapter;
        this.download = download;
        this.dialog = alertDialog2;
    }

    @Override
    public void onClick(View v) {
        new DownloadRepository().deleteDownloads(this.download.productId);
        // The in-memory list is updated right after storage, so the refresh below no longer shows
        // the item.
        this.owner.downloads.remove(this.download);
        this.owner.notifyDataSetChanged();
        this.dialog.dismiss();
    }
}
