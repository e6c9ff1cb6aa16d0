/*
 * Gives the channel view an outline that is a rounded rectangle the size of the view.
 */
package com.taldedor.player.activity;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import app.util.ApiUtils;

/**
 * Rounds the corners of the channel's player view, which clips its video to the outline.
 */
class ChannelOutlineProvider extends ViewOutlineProvider {
    final ChannelDetailActivity activity;

    ChannelOutlineProvider(ChannelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The radius is 8 dp converted to pixels for the activity's display. The width and height
        // are read on each call, so the outline follows resizes.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ApiUtils.dpToPixels(activity, 8F));
    }
}
