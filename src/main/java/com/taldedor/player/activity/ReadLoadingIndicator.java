/*
 * Shows the reader's loading animation across overlapping tasks. The image appears on the first
 * start and is hidden only once every start has been matched by a stop.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class ReadLoadingIndicator implements ProgressIndicator
{
	final ReadActivity activity;

	// Number of start() calls not yet matched by stop()
	int counter;

	ReadLoadingIndicator(ReadActivity readActivity)
	{
		this.activity = readActivity;
		this.counter = 0;
	}

	@Override
	public void setProgress(double paramDouble)
	{
		ProgressUtils.updateProgress(this, paramDouble);
	}

	@Override
	public synchronized void start()
	{
		this.counter += 1;
		if (activity.loadingImage.getVisibility() == View.VISIBLE)
			return;
		activity.loadingImage.setVisibility(View.VISIBLE);
		((AnimationDrawable)activity.loadingImage.getBackground()).start();
	}

	@Override
	public synchronized void stop()
	{
		// After start, start, stop the counter is 1 and the image stays; the next stop brings it
		// to 0 and hides the image.
		this.counter -= 1;
		if (this.counter == 0)
			if (activity.loadingImage.getVisibility() == View.VISIBLE)
				activity.loadingImage.setVisibility(View.GONE);
	}
}
