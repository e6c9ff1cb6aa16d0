/*
 * Dismisses the given BaseDialog on click; the ShelfActivity passed to the constructor is not
 * stored.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.BaseDialog;

class DialogDismissClickListener3 implements View.OnClickListener
{
    final BaseDialog dialog;

    DialogDismissClickListener3(ShelfActivity shelfActivity, BaseDialog baseDialog)
    {
        this.dialog = baseDialog;
    }

    @Override
    public void onClick(View paramView)
    {
        this.dialog.dismiss();
    }
}
