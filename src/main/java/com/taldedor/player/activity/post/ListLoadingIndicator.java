/*
 * Shows one of two animated images of a ProfileFestivalsFragment while a load runs: the loading
 * image once the fragment has an adapter, the waiting image before that.
 */
package com.taldedor.player.activity.post;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

class ListLoadingIndicator implements ProgressIndicator
{
  final ProfileFestivalsFragment owner;

  ListLoadingIndicator(ProfileFestivalsFragment paramProfileFestivalsFragment)
  {
    owner = paramProfileFestivalsFragment;
  }

  @Override
  public void setProgress(double progress)
  {
    ProgressUtils.updateProgress(this, progress);
  }

  @Override
  public void start()
  {
    // The adapter check alone picks the image, so start and stop affect the same image only if the
    // adapter does not change between the two calls.
    if (owner.adapter != null)
    {
      owner.loadingImage.setVisibility(View.VISIBLE);
      AnimationDrawable animationDrawableLoading = (AnimationDrawable)owner.loadingImage.getDrawable();
      animationDrawableLoading.start();
    }
    else
    {
      owner.waitingImage.setVisibility(View.VISIBLE);
      AnimationDrawable animationDrawableWaiting = (AnimationDrawable)owner.waitingImage.getDrawable();
      animationDrawableWaiting.start();
    }
  }

  @Override
  public void stop()
  {
    // The loop body runs exactly once; break skips hiding the waiting image, so each branch hides
    // just one of the two images, matching start.
    do
    {
      if (owner.adapter != null)
      {
        owner.loadingImage.setVisibility(View.GONE);
        break;
      }
      owner.waitingImage.setVisibility(View.GONE);
    }
    while (false);
  }
}
