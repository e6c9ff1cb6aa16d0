/*
 * Advances the recording clock by one second per tick and reposts itself on the handler while a
 * recorder is active.
 */
package com.taldedor.player.activity.post;

class TimerTickRunnable implements Runnable
{
	final AudioPostFragment player;

	TimerTickRunnable( AudioPostFragment player )
	{
		this.player = player;
	}

	@Override public void run()
	{
		if (player.recorder == null || !player.isRecordingActive)
			return;

		player.elapsedMillis += 1000;
		player.updateRecordingTime();
		player.handler.postDelayed( this, 1000 );
	}
}
