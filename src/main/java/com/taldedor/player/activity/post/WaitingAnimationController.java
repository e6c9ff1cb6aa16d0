/*
 * Reference-counted waiting indicator for OwnerFragment. Nested start/stop pairs share one
 * animation: the first start shows it, and the stop that brings the count back to zero fades it
 * out and hides it. The drawable is looked up lazily from the fragment's view.
 */
package com.taldedor.player.activity.post;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

import ir.mehr.app.R;

class WaitingAnimationController implements ProgressIndicator {
    final OwnerFragment owner;
    AnimationDrawable drawable;
    /**
     * Number of start calls not yet matched by a stop.
     */
    int activeCount;

    WaitingAnimationController(OwnerFragment ownerFragment) {
        this.owner = ownerFragment;
        this.drawable = null;
        this.activeCount = 0;
    }

    @Override
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void start() {
        if (drawable == null)
        {
            // Looked up on the first start, which requires owner.mView to be inflated by then.
            drawable = (AnimationDrawable) ((ImageView) owner.mView.findViewById(R.id.container_image_waiting)).getDrawable();
        }
        // only the first of nested start calls shows the animation
        activeCount++;
        if (activeCount > 1)
        {
            return;
        }
        drawable.start();

        owner.waitingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void stop() {
        if (drawable == null)
        {
            // A stop before any start returns here without changing the count.
            return;
        }
        activeCount--;
        // start, start, stop leaves the count at 1 and the layout visible; the next stop brings it
        // to 0 and hides the layout.
        if (activeCount > 0)
        {
            return;
        }
        drawable.stop();
        // The fade-out is started just before the layout is set to GONE.
        owner.waitingLayout.startAnimation(owner.fadeOutAnimation);
        owner.waitingLayout.setVisibility(View.GONE);
    }
}
