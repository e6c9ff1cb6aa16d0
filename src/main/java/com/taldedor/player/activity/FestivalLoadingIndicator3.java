/*
 * Shows the festival page's loading image and starts its frame animation while work is in
 * progress, and hides the image on stop; progress values go to ProgressUtils.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class FestivalLoadingIndicator3 implements ProgressIndicator
{
	final FestivalWinnersAnnounceActivity activity;

	FestivalLoadingIndicator3(FestivalWinnersAnnounceActivity festivalWinnersAnnounceActivity)
	{
		this.activity = festivalWinnersAnnounceActivity;
	}

	@Override
	public void setProgress(double paramDouble)
	{
		ProgressUtils.updateProgress(this, paramDouble);
	}

	/**
	 * The animation is the image's drawable, which must be an AnimationDrawable or the cast
	 * throws.
	 */
	@Override
	public void start()
	{
		activity.loadingImage.setVisibility(View.VISIBLE);
		((AnimationDrawable)activity.loadingImage.getDrawable()).start();
	}

	@Override
	public void stop()
	{
		activity.loadingImage.setVisibility(View.GONE);
	}
}
