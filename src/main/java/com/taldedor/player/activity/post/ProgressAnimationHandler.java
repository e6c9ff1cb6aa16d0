/*
 * Loading indicator for LocalContentCommentFragment that only shows and animates loadingImage on
 * start and hides it on stop; progress values go to ProgressUtils.
 */
package com.taldedor.player.activity.post;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class ProgressAnimationHandler implements ProgressIndicator
{
	final LocalContentCommentFragment owner;

	ProgressAnimationHandler(LocalContentCommentFragment owner)
	{
		this.owner = owner;
	}

	@Override public void setProgress( double value )
	{
		ProgressUtils.updateProgress( this, value );
	}

	@Override public void start()
	{
		// The background is cast to AnimationDrawable, so it must be one.
		owner.loadingImage.setVisibility( View.VISIBLE );
		((AnimationDrawable) owner.loadingImage.getBackground()).start();
	}

	@Override public void stop()
	{
		owner.loadingImage.setVisibility( View.GONE );
	}
}
