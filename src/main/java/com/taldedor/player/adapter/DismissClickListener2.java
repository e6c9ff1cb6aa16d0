/*
 * Click handler that dismisses the AlertDialog2 it was built with, whichever view was clicked.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class DismissClickListener2  implements  View.OnClickListener
{
    final  AlertDialog2 dialog;

    DismissClickListener2(PostAdapter adapter, AlertDialog2 alertDialog2)
    {
        this.dialog = alertDialog2;
    }

    @Override
    public void onClick( View view)
    {
        dialog.dismiss();
    }
}
