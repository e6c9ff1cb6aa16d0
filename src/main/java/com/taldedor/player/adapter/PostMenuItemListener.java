/*
 * Handles choices from an upload row's popup menu. It reaches the upload adapter through the
 * MoreMenuClickListener that created it, and that adapter is passed to the static delete or
 * release method.
 */
package com.taldedor.player.adapter;

import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import ir.mehr.app.R;

class PostMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final MoreMenuClickListener owner;

    PostMenuItemListener(MoreMenuClickListener moreMenuClickListener) {
        this.owner = moreMenuClickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Delete and release pass the owning UploadItemAdapter to deleteContent and
        // requestContentRemoval. Ids not
        // listed here do nothing.
        switch (menuItem.getItemId()) {
            case R.id.action_delete:
                UploadItemAdapter.deleteContent(this.owner.owner);
                break;
            case R.id.action_release:
                UploadItemAdapter.requestContentRemoval(this.owner.owner);
                break;
            case R.id.action_edit:
            {
                // Edit only shows a fixed short notice in the adapter's context and changes no
                // data.
                Toast.makeText(this.owner.owner.context, "این امکان در دست ایجاد می باشد", Toast.LENGTH_SHORT).show();
            }
        }
        // Returns false for every id, handled ones included, so the menu always reports the item
        // as not consumed.
        return false;
    }
}
