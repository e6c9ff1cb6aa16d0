/*
 * Opens ShopContentDetailActivity for one channel program when its view is clicked, passing the
 * program's content id under the "contentId" extra.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.data_access.structure.ChannelProgram;

class ChannelProgramClickListener implements View.OnClickListener {

    final ChannelProgramTicker owner;
    final ChannelProgram program;

    ChannelProgramClickListener(ChannelProgramTicker owner, ChannelProgram program) {
        this.owner = owner;
        this.program = program;
    }

    @Override
    public void onClick(View v) {
        // The owning ticker's activity is both the Intent's context and the caller of
        // startActivity.
        Intent intent = new Intent(owner.activity, ShopContentDetailActivity.class);
        intent.putExtra("contentId", program.getContentId());
        owner.activity.startActivity(intent);
    }
}
