/*
 * Copies the playback position into the seek bar and time texts every 100 ms, reposting itself on
 * timeText until the fragment's player is null.
 */
package com.taldedor.player.activity.post;

class PlayerProgressUpdater implements Runnable
{
	final AudioPostFragment player;

	PlayerProgressUpdater( AudioPostFragment rootView )
	{
		player = rootView;
	}

	@Override public void run()
	{
		if (player.player == null)
		{
			return;
		}

		int currentPos = player.player.getCurrentPosition();
		player.audioSeekBar.setProgress( currentPos );
		player.timeText.setText( player.formatTime( currentPos ) );
		player.recordingTimeText.setText( player.formatTime( player.player.getDuration() ) );

		player.timeText.postDelayed( this, 100 );
	}
}
