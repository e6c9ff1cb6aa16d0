/*
 * Progress indicator for the users list. start shows the activity's loading view and starts its
 * animation, and stop hides the view.
 */
package com.taldedor.player.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

// inner class of UsersListActivity
class UsersListProgress implements ProgressIndicator
{
	final UsersListActivity activity;

	UsersListProgress(UsersListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void setProgress(double percent)
	{
		ProgressUtils.updateProgress(this, percent);
	}

	@Override
	public void start()
	{
		// The cast below requires the loading view's drawable to be an AnimationDrawable; any
		// other drawable throws ClassCastException.
		activity.loadingView.setVisibility(View.VISIBLE);
		((AnimationDrawable) activity.loadingView.getDrawable()).start();
	}

	@Override
	public void stop()
	{
		activity.loadingView.setVisibility(View.GONE);
	}
}
