/*
 * Updates the media player's time label, seek bar and current minute. It takes the playback
 * position, or the seek bar value while the user is seeking. While playing and not seeking, it
 * reposts activity.updateSeekRunnable after 500 ms.
 */
package com.taldedor.player.activity;

import com.taldedor.player.utils.PersianTextUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

class MediaPlayerTimeUpdater implements Runnable
{
	final MediaPlayerActivity activity;

	MediaPlayerTimeUpdater(MediaPlayerActivity mediaPlayerActivity)
	{
		this.activity = mediaPlayerActivity;
	}

	@Override
	public void run()
	{
		if (activity.player == null)
			return;
		long position;
		if (activity.isSeeking)
			position = activity.progressSeekBar.getProgress();
		else
			position = activity.player.getCurrentPosition();
		// Splits milliseconds into minutes and leftover seconds: 125000 ms gives 2 minutes and 125
		// − 120 = 5 seconds, shown as "02:05" followed by the page text.
		long minutes = TimeUnit.MILLISECONDS.toMinutes(position);
		long totalSeconds = TimeUnit.MILLISECONDS.toSeconds(position);
		long minuteSeconds = TimeUnit.MINUTES.toSeconds(minutes);
		String text = activity.pageText == null ? "" : activity.pageText;
		text = String.format(Locale.US, "%02d:%02d %s", minutes, totalSeconds - minuteSeconds, text);
		// The label and seek bar are updated only when the text changes, and the bar is not moved
		// while the user is seeking.
		if (!text.equals(activity.lastTimeText))
		{
			activity.lastTimeText = text;
			activity.pageIndexerText.setText(PersianTextUtils.prepareText(text));
			if (!activity.isSeeking)
				activity.progressSeekBar.setProgress((int)position);
		}
		activity.currentMinute = (int)(position / 1000L / 60L);
		if (activity.skimPageIndex != activity.currentMinute)
		{
			activity.skimPageIndex = activity.currentMinute;
			activity.updateBookmarkIcon();
		}
		if ((activity.isPlaying) && (!activity.isSeeking))
			activity.navigationBar.postDelayed(activity.updateSeekRunnable, 500L);
	}
}
