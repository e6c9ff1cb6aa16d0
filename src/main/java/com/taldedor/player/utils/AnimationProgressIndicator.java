/*
 * Shows a fragment's loading animation while one or more operations run, counting start and stop
 * calls so the image appears on the first start and hides when the count returns to zero.
 * setProgress writes a 0 to 100 value to the fragment's progress bar.
 */
package com.taldedor.player.utils;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import ir.mehr.app.R;

class AnimationProgressIndicator implements ProgressIndicator {

	final PostFragment fragment;
	AnimationDrawable animation;
	ImageView loadingImage;
	/**
	 * Starts minus stops; after start, start, stop it is 1 and the image stays visible.
	 */
	int activeCount;

	AnimationProgressIndicator(PostFragment fragment) {
		super();
		this.fragment = fragment;
		this.animation = null;
		this.activeCount = 0;
	}

	@Override
	public void setProgress(double p) {
		this.fragment.progressBar.setMax(100);
		this.fragment.progressBar.setProgress((int) p);
	}

	@Override
	public void start() {
		if (this.animation == null) {
			this.loadingImage = (ImageView) this.fragment.mView
					.findViewById(R.id.imgLoading);
			this.animation = (AnimationDrawable) this.loadingImage
					.getDrawable();
		}
		this.activeCount++;
		if (this.activeCount > 1)
			return;
		this.animation.start();
		this.loadingImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void stop() {
		// A stop before any start returns here without changing the counter.
		if (this.animation == null)
			return;
		this.activeCount--;
		if (this.activeCount > 0)
			return;
		this.animation.stop();
		this.loadingImage.setVisibility(View.GONE);
	}
}
