/*
 * Toggles the channel detail screen on each click, entering fullscreen when the activity's
 * fullscreen flag is false and leaving it otherwise.
 */
package com.taldedor.player.activity;

import android.view.View;

class ChannelDetailClickListener implements View.OnClickListener {
    ChannelDetailClickListener(ChannelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.fullscreen)
            ChannelDetailActivity.enterFullscreen(activity);
        else
            ChannelDetailActivity.exitFullscreen(activity);
    }

    final ChannelDetailActivity activity;
}
