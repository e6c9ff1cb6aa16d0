/*
 * Shows the festival section of the upload specifications form while the checkbox is checked. When
 * unchecked it sets the section to GONE, so it takes no space.
 */
package com.taldedor.player.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

class UploadSpecificationsCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final UploadMovieSpecificationsActivity activity;

	UploadSpecificationsCheckListener(UploadMovieSpecificationsActivity uploadMovieSpecificationsActivity)
	{
		this.activity = uploadMovieSpecificationsActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
	{
		LinearLayout localLinearLayout;
		int i;
		// Both branches use the same layout; only the chosen visibility differs.
		if (paramBoolean)
		{
			localLinearLayout = this.activity.festivalLayout;
			i = View.VISIBLE;
		}
		else
		{
			localLinearLayout = this.activity.festivalLayout;
			i = View.GONE;
		}
		localLinearLayout.setVisibility(i);
	}
}
