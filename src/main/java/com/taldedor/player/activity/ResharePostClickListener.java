/*
 * Each click toggles the caption of the post held in ResharePostArgs, calling back into that
 * object's activity.
 */
package com.taldedor.player.activity;

import android.view.View;

class ResharePostClickListener implements View.OnClickListener {
    final ResharePostArgs holder;

    ResharePostClickListener(ResharePostArgs holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        this.holder.activity.toggleCaption(this.holder.post);
    }
}
