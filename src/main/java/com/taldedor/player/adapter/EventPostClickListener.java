/*
 * Opens the single-post screen for the post an event refers to, passing the post id, chat id and
 * event state as extras. The state is sent as a string, so the receiving screen has to read it
 * with the string extra getter.
 */
package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.OnePostActivity;
import com.taldedor.player.data_access.structure.Event;

class EventPostClickListener implements View.OnClickListener {
    final EventFeedAdapter owner;
    final Event event;
    EventPostClickListener(EventFeedAdapter owner, Event event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.context, OnePostActivity.class);
        intent.putExtra("post_id", event.getPostId());
        intent.putExtra("post_chat_id", event.getChatId());
        intent.putExtra("post_state", String.valueOf(event.getState()));
        owner.context.startActivity(intent);
    }
}
