/*
 * Progress indicator for loading posts. It shows an animated waiting image, using the fragment's
 * image once the list has an adapter and otherwise the one found in the given root view. stop
 * hides both images.
 */
package com.taldedor.player.activity.post;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;

import ir.mehr.app.R;

class WaitingAnimation implements ProgressIndicator {
    final PostsFragment fragment;
    final View rootView;
    ImageView waitingImage;

    WaitingAnimation(PostsFragment fg, View view) {
        fragment = fg;
        rootView = view;
        // Looked up once here, so rootView must already contain imgWaitingMain.
        waitingImage = (ImageView) rootView.findViewById(R.id.imgWaitingMain);
    }

    @Override
    public void setProgress(double d) {
        // Progress values are passed to ProgressUtils.updateProgress.
        ProgressUtils.updateProgress(this, d);
    }

    @Override
    public void start() {
        ImageView imageView;
        // The image's drawable must be an AnimationDrawable, or the cast below throws
        // ClassCastException.
        if (fragment.adapter != null) {
            fragment.waitingImage.setVisibility(View.VISIBLE);
            imageView = fragment.waitingImage;
        } else {
            waitingImage.setVisibility(View.VISIBLE);
            imageView = waitingImage;
        }
        ((AnimationDrawable) imageView.getDrawable()).start();
    }

    @Override
    public void stop() {
        // Both images are hidden, whichever one start showed. The animation itself is not stopped.
        fragment.waitingImage.setVisibility(View.GONE);
        waitingImage.setVisibility(View.GONE);
    }
}
