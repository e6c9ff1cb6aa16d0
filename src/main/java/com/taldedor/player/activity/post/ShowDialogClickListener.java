/*
 * Shows a new WindowDialog, built on the fragment's context, each time the view is clicked.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.activity.dialog.WindowDialog;

class ShowDialogClickListener implements View.OnClickListener
{
	final ShopFragment fragment;
	ShowDialogClickListener( ShopFragment fragment )
	{
		this.fragment = fragment;
	}

	@Override public void onClick(View v)
	{
		WindowDialog dialog = new WindowDialog( fragment.getContext() );
		dialog.show();
	}
}
