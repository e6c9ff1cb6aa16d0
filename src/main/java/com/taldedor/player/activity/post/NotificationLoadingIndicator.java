/*
 * Shows a loading animation in NotificationListFragment during a server refresh. It hides the list
 * and the empty layout while it runs and shows the list again on stop.
 */
package com.taldedor.player.activity.post;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class NotificationLoadingIndicator implements ProgressIndicator
{
	final NotificationListFragment fragment;
	NotificationLoadingIndicator( NotificationListFragment list )
	{
		this.fragment = list;
	}

	@Override public void setProgress(double value)
	{
		ProgressUtils.updateProgress( this, value );
	}

	@Override public void start()
	{
		// loadingImage's background must be an AnimationDrawable, or the cast in start throws
		// ClassCastException.
		fragment.loadingImage.setVisibility( View.VISIBLE );
		fragment.emptyLayout.setVisibility( View.GONE );
		fragment.listView.setVisibility( View.GONE );
		((AnimationDrawable) fragment.loadingImage.getBackground()).start();
	}

	@Override public void stop()
	{
		fragment.loadingImage.setVisibility( View.GONE );
		fragment.listView.setVisibility( View.VISIBLE );
	}
}
