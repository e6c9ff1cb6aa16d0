/*
 * Click listener on a festival header that opens the festival profile screen for one festival. It
 * passes the festival id as the "festival_id" extra and starts the activity from the adapter's
 * context.
 */
package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.FestivalProfileActivity;
import com.taldedor.player.data_access.structure.Festival;

class FestivalHeaderClickListener implements View.OnClickListener {
    final FestivalAdapter2 adapter;
    final Festival festival;
    FestivalHeaderClickListener(FestivalAdapter2 adapter, Festival festival) {
        this.adapter = adapter;
        this.festival = festival;
    }
    @Override public void onClick(View view) {
        Intent intent = new Intent(adapter.context, FestivalProfileActivity.class);
        intent.putExtra("festival_id", festival.getFestivalId());
        adapter.context.startActivity(intent);
    }
}
