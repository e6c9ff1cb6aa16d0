/*
 * Calls updateBarsVisibility only when the bars are flagged hidden but the page seek bar is still
 * visible.
 */
package com.taldedor.player.activity;

import android.view.View;

class ReadHideControlsTask implements Runnable
{
	final ReadActivity activity;

	ReadHideControlsTask(ReadActivity readActivity)
	{
		this.activity = readActivity;
	}

	@Override
	public void run()
	{
		if ((!activity.barsVisible) && (this.activity.pageSeekBar.getVisibility() == View.VISIBLE))
			activity.updateBarsVisibility();
	}
}
