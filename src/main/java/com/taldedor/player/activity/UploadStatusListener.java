/*
 * Tracks one file in a chained upload. On completion, adds the file's size to the activity's
 * pendingCount, updates the bar and starts the next file at index + 1. During transfer, shows this
 * file's uploaded bytes on top of pendingCount.
 */
package com.taldedor.player.activity;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.view.View;

import com.taldedor.player.PlayerApp;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

class UploadStatusListener implements UploadStatusDelegate
{
	final UploadMovieFileActivity activity;

	final int index;

	final int totalCount;

	final int uploadId;

	UploadStatusListener(UploadMovieFileActivity uploadMovieFileActivity, int index, int totalCount, int uploadId)
	{
		this.activity = uploadMovieFileActivity;
		this.index = index;
		this.totalCount = totalCount;
		this.uploadId = uploadId;
	}

	@Override
	public void onCancelled(Context paramContext, UploadInfo paramUploadInfo)
	{
	}

	@Override
	public void onCompleted(Context paramContext, UploadInfo paramUploadInfo, ServerResponse paramServerResponse)
	{
		activity.pendingCount += UploadContentActivity.attachments.get(index).fileSize;
		activity.progressBar.setProgress(activity.pendingCount);
		// The next upload starts before the server body is shown, and a null or blank body shows
		// no toast.
		activity.uploadFrom(index + 1, totalCount, uploadId);
		String body = paramServerResponse.getBodyAsString();
		if ((body != null) && (!body.trim().equals("")))
			Toast.makeText(activity.getBaseContext(), body, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onError(Context paramContext, UploadInfo paramUploadInfo, ServerResponse paramServerResponse, Exception paramException)
	{
		// No next upload is started here, so the chain stops at the file that failed.
		if (paramServerResponse != null)
			PlayerApp.showShortToast(paramServerResponse.getBodyAsString());
		activity.pendingCount += 0;
	}

	@Override
	public void onProgress(Context paramContext, UploadInfo paramUploadInfo)
	{
		activity.waitPanel.setVisibility(View.VISIBLE);
		ProgressBar bar = activity.progressBar;
		long l = activity.pendingCount;
		// With 4000 bytes from finished files and 1500 sent of this one, the bar shows 5500.
		bar.setProgress((int)(paramUploadInfo.getUploadedBytes() + l));
	}
}
