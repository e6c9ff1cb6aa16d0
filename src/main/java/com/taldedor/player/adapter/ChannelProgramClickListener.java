/*
 * Opens the shop detail screen for a channel program when its row is tapped, passing the program's
 * content id as the "contentId" extra.
 */
package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.ShopContentDetailActivity;
import com.taldedor.player.data_access.structure.ChannelProgram;

class ChannelProgramClickListener implements View.OnClickListener {
    final ChannelProgramAdapter adapter;
    final ChannelProgram program;

    ChannelProgramClickListener(ChannelProgramAdapter adapter, ChannelProgram program) {
        this.adapter = adapter;
        this.program = program;
    }

    @Override
    public void onClick(View v) {
        // A content id of zero or below skips the launch, so the tap does nothing.
        if (program.getContentId() > 0) {
            Intent intent = new Intent(adapter.context, ShopContentDetailActivity.class);
            intent.putExtra("contentId", program.getContentId());
            adapter.context.startActivity(intent);
        }
    }
}
