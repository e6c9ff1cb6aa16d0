/*
 * While a request runs, shows the contact-us loading animation in place of the submit button, and
 * swaps the two back when it stops; progress values go to ProgressUtils.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class ContactUsLoadingIndicator implements ProgressIndicator
{
	final ContactUsActivity activity;

	ContactUsLoadingIndicator(ContactUsActivity contactUsActivity)
	{
		this.activity = contactUsActivity;
	}

	@Override
	public void setProgress(double paramDouble)
	{
		ProgressUtils.updateProgress(this, paramDouble);
	}

	/**
	 * The image's background must be an AnimationDrawable or the cast throws; the animation starts
	 * only after the image has been made visible.
	 */
	@Override
	public void start()
	{
		activity.loadingImage.setVisibility(View.VISIBLE);
		activity.submitButton.setVisibility(View.GONE);
		((AnimationDrawable)activity.loadingImage.getBackground()).start();
	}

	@Override
	public void stop()
	{
		activity.loadingImage.setVisibility(View.GONE);
		activity.submitButton.setVisibility(View.VISIBLE);
	}
}
