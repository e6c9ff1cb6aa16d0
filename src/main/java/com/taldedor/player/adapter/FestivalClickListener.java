/*
 * Opens a festival's profile screen when its item is tapped, passing the festival id under
 * "festival_id".
 */
package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.FestivalProfileActivity;
import com.taldedor.player.data_access.structure.Festival;

class FestivalClickListener implements View.OnClickListener {
    final FestivalAdapter adapter;
    final Festival festival;

    FestivalClickListener(FestivalAdapter adapter, Festival festival) {
        this.adapter = adapter;
        this.festival = festival;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, FestivalProfileActivity.class);
        // CLEAR_TOP brings an existing instance of the profile screen in the task to the top and
        // closes the activities above it, instead of stacking a duplicate.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("festival_id", festival.getFestivalId());
        adapter.context.startActivity(intent);
    }
}
