/*
 * Seeks the fragment's player to the seek bar position when the user lets go of the thumb, in the
 * same units PlayerProgressUpdater writes; dragging alone does nothing.
 */
package com.taldedor.player.activity.post;

import android.widget.SeekBar;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener
{
	final AudioPostFragment player;
	SeekBarChangeListener( AudioPostFragment player )
	{
		this.player = player;
	}

	@Override public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
	{

	}

	@Override public void onStartTrackingTouch( SeekBar seekBar )
	{

	}

	@Override public void onStopTrackingTouch(SeekBar seekBar) 
	{
		if(player.player != null) 
		{
			player.player.seekTo(seekBar.getProgress());
		}
	}
}
