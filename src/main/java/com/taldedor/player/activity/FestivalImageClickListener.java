/*
 * Launches ImageViewerActivity with the three avatar fields of the festival's public chat, read
 * from FestivalProfileActivity at the moment of the click.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.dialog.MoreDialog;

/**
 * The avatar menu's "view image": opens the festival's avatar in the image viewer, as a tap on a
 * fixed avatar does, then closes the menu.
 */
class FestivalImageClickListener implements View.OnClickListener {
    final FestivalProfileActivity activity;
    final MoreDialog dialog;

    FestivalImageClickListener(FestivalProfileActivity activity, MoreDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The viewer gets the avatar under the keys preview_url, preview and url. The values are
        // read again on each click, so they follow whatever festival the activity holds then.
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.putExtra("preview_url", activity.festival.getPublicChat().getAvatar().previewUrl);
        intent.putExtra("preview", activity.festival.getPublicChat().getAvatar().preview);
        intent.putExtra("url", activity.festival.getPublicChat().getAvatar().url);
        activity.startActivity(intent);
        // The menu closes only after the viewer has been started.
        dialog.dismiss();
    }
}
