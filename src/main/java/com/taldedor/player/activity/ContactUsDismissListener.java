/*
 * Finishes the contact-us activity whenever the dialog it is attached to is dismissed, however
 * that happens.
 */
package com.taldedor.player.activity;

import android.content.DialogInterface;

class ContactUsDismissListener implements DialogInterface.OnDismissListener
{
	final ContactUsActivity activity;

	ContactUsDismissListener(ContactUsActivity contactUsActivity)
	{
		this.activity = contactUsActivity;
	}

	@Override
	public void onDismiss(DialogInterface paramDialogInterface)
	{
		activity.finish();
	}
}
