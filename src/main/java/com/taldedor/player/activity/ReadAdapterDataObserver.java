/*
 * On each change to the pages adapter, tries again to show the cached page for the current page
 * index and the stored position.
 */
package com.taldedor.player.activity;

import androidx.recyclerview.widget.RecyclerView;

class ReadAdapterDataObserver extends RecyclerView.AdapterDataObserver
{
	final ReadActivity activity;

	final int position;

	ReadAdapterDataObserver(ReadActivity readActivity, int i)
	{
		super();
		activity = readActivity;
		position = i;
	}

	@Override
	public void onChanged()
	{
		ReadActivity readActivity = activity;
		// Once that succeeds it unregisters, so it acts only once, and syncs the seek bar. Then,
		// if there is audio, it shows the menu when playing or refreshes otherwise.
		if (readActivity.reader.showCachedPage(readActivity.pageIndex, position))
		{
			activity.pagesAdapter.unregisterAdapterDataObserver(this);
			ReadActivity.syncSeekBar(this.activity, true);
			if (activity.audioPlayer.hasAudio())
			{
				if (activity.audioPlayer.isPlaying())
				{
					activity.showMenu();
				}
				else
				{
					activity.onRefresh();
				}
			}
		}
	}
}
