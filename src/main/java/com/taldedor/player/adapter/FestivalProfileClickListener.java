/*
 * Click listener on a festival card that opens the festival profile screen with the festival id as
 * the "festival_id" extra.
 */
package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.FestivalProfileActivity;
import com.taldedor.player.data_access.structure.Festival;

class FestivalProfileClickListener implements View.OnClickListener {
    final FestivalListAdapter adapter;
    final Festival festival;
    FestivalProfileClickListener(FestivalListAdapter adapter, Festival festival) {
        this.adapter = adapter;
        this.festival = festival;
    }
    @Override public void onClick(View view) {
        Intent intent = new Intent(adapter.context, FestivalProfileActivity.class);
        intent.putExtra("festival_id", festival.getFestivalId());
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the adapter's context is not an
        // Activity, for example an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.context.startActivity(intent);
    }
}
