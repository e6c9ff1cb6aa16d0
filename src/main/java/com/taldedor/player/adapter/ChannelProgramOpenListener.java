/*
 * Click listener for playlist rows that opens ShopContentDetailActivity for the program's content,
 * passing its id as the "contentId" extra and starting it from the owning adapter's context.
 */
package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.ShopContentDetailActivity;
import com.taldedor.player.data_access.structure.ChannelProgram;

class ChannelProgramOpenListener implements View.OnClickListener {

    private final ChannelProgramPlayListAdapter adapter;
    private final ChannelProgram program;

    ChannelProgramOpenListener(ChannelProgramPlayListAdapter adapter, ChannelProgram program) {
        this.adapter = adapter;
        this.program = program;
    }

    @Override
    public void onClick(View v) {
        // An id of zero or below is ignored, so the click does nothing.
        if (program.getContentId() > 0)
        {
            Intent i = new Intent(adapter.context, ShopContentDetailActivity.class);
            i.putExtra("contentId",program.getContentId());
            adapter.context.startActivity(i);
        }
    }
}
