/*
 * Click handler for a MoreDialog button: it makes the owning ShopProductFragment reload its
 * thumbnail without a progress indicator, then dismisses the dialog.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.activity.dialog.MoreDialog;
import com.taldedor.player.utils.ProgressIndicator;

class RemoveDownloadClickListener implements View.OnClickListener {
    final ShopProductFragment owner;
    final MoreDialog dialog;

    RemoveDownloadClickListener(ShopProductFragment t, MoreDialog e) {
        owner = t;
        dialog = e;
    }

    @Override
    public void onClick(View v) {
        owner.loadThumbnail((ProgressIndicator) null);
        dialog.dismiss();
    }
}
