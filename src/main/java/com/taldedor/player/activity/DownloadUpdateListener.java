/*
 * Applies a download event to the activity's list. The payload must be a Download, and the first
 * entry with the same productId takes its status and progress.
 */
package com.taldedor.player.activity;

import com.taldedor.player.data_access.structure.Download;
import com.taldedor.player.event.EventListener;

import java.util.Iterator;

class DownloadUpdateListener implements EventListener
{
	final DownloadsActivity activity;

	DownloadUpdateListener(DownloadsActivity downloadsActivity)
	{
		this.activity = downloadsActivity;
	}

	@Override
	public boolean onEvent(int paramInt, Object paramObject)
	{
		boolean success = false;
		Iterator localIterator = activity.downloads.iterator();
		while (true)
		{
			if (!localIterator.hasNext())
				break;
			Download local = (Download)localIterator.next();
			if (local.productId != ((Download)paramObject).productId)
				continue;
			local.status = ((Download)paramObject).status;
			local.setProgress(((Download)paramObject).getProgress());
			success = true;
			break;
		}
		// The adapter is refreshed even when no entry matched; the method returns true only when
		// one did.
		activity.adapter.notifyDataSetChanged();
		return success;
	}
}
