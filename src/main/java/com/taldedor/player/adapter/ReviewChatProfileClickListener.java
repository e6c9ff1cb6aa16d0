/*
 * Click listener on a festival chat's name. It opens the festival profile screen with the chat's
 * festival id as the "festival_id" extra.
 */
package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.FestivalProfileActivity;
import com.taldedor.player.data_access.structure.ReviewChat;

class ReviewChatProfileClickListener implements View.OnClickListener {
    final ReviewChatAdapter adapter;
    final ReviewChat chat;
    ReviewChatProfileClickListener(ReviewChatAdapter adapter, ReviewChat chat) {
        this.adapter = adapter;
        this.chat = chat;
    }
    @Override public void onClick(View view) {
        Intent intent = new Intent(adapter.context, FestivalProfileActivity.class);
        intent.putExtra("festival_id", chat.getFestivalId());
        // No FLAG_ACTIVITY_NEW_TASK is set here, unlike ReviewPostsClickListener, so this call
        // relies on the adapter's context being able to start activities without it.
        adapter.context.startActivity(intent);
    }
}
