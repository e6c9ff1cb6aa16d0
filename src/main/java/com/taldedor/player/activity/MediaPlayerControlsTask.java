/*
 * Hides whichever of the media player's volume and brightness controls is visible, both in one run
 * if both are, passing true to each hide call.
 */
package com.taldedor.player.activity;

import android.view.View;

class MediaPlayerControlsTask implements Runnable
{
	final MediaPlayerActivity activity;

	MediaPlayerControlsTask(MediaPlayerActivity mediaPlayerActivity)
	{
		this.activity = mediaPlayerActivity;
	}

	@Override
	public void run()
	{
		if (activity.volumeControl.getVisibility() == View.VISIBLE)
			activity.hideVolumeControl(true);
		if (activity.brightnessControl.getVisibility() == View.VISIBLE)
			activity.hideBrightnessControl(true);
	}
}
