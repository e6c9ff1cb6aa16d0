/*
 * Opens the festival profile for a review chat's festival when its row is clicked, starting it
 * from the adapter's context.
 */
package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.FestivalProfileActivity;
import com.taldedor.player.data_access.structure.ReviewChat;

class FestivalClickListener2 implements View.OnClickListener {
    final ReviewChatAdapter adapter;
    final ReviewChat chat;

    FestivalClickListener2(ReviewChatAdapter adapter, ReviewChat reviewChat) {
        this.adapter = adapter;
        this.chat = reviewChat;
    }


    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.context, FestivalProfileActivity.class);
        intent.putExtra("festival_id", this.chat.getFestivalId());
        // NEW_TASK lets startActivity succeed even when the adapter's context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.adapter.context.startActivity(intent);
    }
}
