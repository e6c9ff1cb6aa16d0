/*
 * Click handler that reports the item id to the PostAdapter's host through finishCheck and then
 * dismisses the dialog it was given.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class DialogDismissClickListener implements View.OnClickListener
{
    final PostAdapter owner;
    final long itemId;
    final AlertDialog2 dialog;

    DialogDismissClickListener(PostAdapter this1, long id, AlertDialog2 dialog2)
    {
        owner = this1;
        itemId = id;
        dialog = dialog2;
    }

    @Override
    public void onClick(View v)
    {
        owner.host.finishCheck(itemId);
        dialog.dismiss();
    }
}
