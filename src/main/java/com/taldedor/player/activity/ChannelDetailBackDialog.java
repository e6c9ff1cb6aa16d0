/*
 * Dialog bound to a channel detail activity. When the activity's fullscreen flag is set, a back
 * press first leaves fullscreen and then runs the normal dialog back handling.
 */
package com.taldedor.player.activity;

import android.app.Dialog;
import android.content.Context;

class ChannelDetailBackDialog extends Dialog {

    final ChannelDetailActivity activity;

    ChannelDetailBackDialog(ChannelDetailActivity activity, Context context, int themeResId) {
        super(context, themeResId);
        this.activity = activity;
    }

    @Override
    public void onBackPressed() {
        if (activity.fullscreen)
            ChannelDetailActivity.exitFullscreen(activity);

        super.onBackPressed();
    }
}
