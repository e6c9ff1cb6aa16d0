/*
 * Progress indicator for the content detail player. start shows the play_waiting image and
 * disables the activity's read button, and stop hides the image and enables the button again.
 */
package com.taldedor.player.activity;

import android.view.View;
import android.widget.ImageView;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

import ir.mehr.app.R;

//ProgressIndicator over content player
// inner of ShopContentDetailActivity
class PlayWaitingProgress implements ProgressIndicator
{

	ImageView playWaiting;
	final ShopContentDetailActivity activity;

	PlayWaitingProgress(ShopContentDetailActivity activity)
	{
		this.activity = activity;
		// The view is looked up once, at construction, so the activity's layout must already be
		// set when this object is created.
		playWaiting = (ImageView) activity.findViewById(R.id.play_waiting);
	}

	@Override
	public void setProgress(double percent)
	{
		ProgressUtils.updateProgress(this, percent);
	}

	@Override
	public void start()
	{
		playWaiting.setVisibility(View.VISIBLE);
		activity.readButton.setEnabled(false);
	}

	@Override
	public void stop()
	{
		playWaiting.setVisibility(View.GONE);
		activity.readButton.setEnabled(true);
	}
}
