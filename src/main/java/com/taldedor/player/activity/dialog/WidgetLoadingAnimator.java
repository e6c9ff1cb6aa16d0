/*
 * Progress indicator for FailedCheckDialog that uses its iconView as a spinner: start shows the
 * view and runs its background AnimationDrawable, and stop hides the view.
 */
package com.taldedor.player.activity.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

class WidgetLoadingAnimator implements com.taldedor.player.utils.ProgressIndicator
{
  final FailedCheckDialog owner;

  WidgetLoadingAnimator( FailedCheckDialog owner )
  {
    this.owner = owner;
  }

  @Override
  public void setProgress( double progress )
  {
    com.taldedor.player.utils.ProgressUtils.updateProgress( this, progress );
  }

  @Override
  public void start()
  {
    // iconView may still be null, so both start and stop skip the view in that case.
    if( owner.iconView != null )
    {
      owner.iconView.setVisibility( View.VISIBLE );
      ( (AnimationDrawable) owner.iconView.getBackground() ).start();
    }
  }

  @Override
  public void stop()
  {
    if( owner.iconView != null )
      owner.iconView.setVisibility( View.GONE );
  }
}
