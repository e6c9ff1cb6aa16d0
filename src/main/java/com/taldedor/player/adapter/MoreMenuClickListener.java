/*
 * Opens the upload row's popup menu, anchored to that row's menu button, when clicked. Item
 * choices go to a PostMenuItemListener, which reaches the owning upload adapter through this
 * listener's owner field.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.widget.PopupMenu;

import ir.mehr.app.R;

class MoreMenuClickListener implements View.OnClickListener {
    final UploadViewHolder item;
    final UploadItemAdapter owner;

    MoreMenuClickListener(UploadItemAdapter uploadItemAdapter, UploadViewHolder uploadViewHolder) {
        this.owner = uploadItemAdapter;
        this.item = uploadViewHolder;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(this.owner.context, this.item.menuButton);
        popupMenu.inflate(R.menu.last_uploaded_file);
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PostMenuItemListener(this));
    }
}
