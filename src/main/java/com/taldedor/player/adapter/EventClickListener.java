/*
 * Opens the screen for a feed event when its row is clicked. Events with the click action
 * festival_view open the festival profile by festival id. Every other action opens the single-post
 * screen with the post id, chat id and post state.
 */
package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.FestivalProfileActivity;
import com.taldedor.player.activity.OnePostActivity;
import com.taldedor.player.data_access.structure.Event;

class EventClickListener implements View.OnClickListener {
    final Event event;
    final EventFeedAdapter adapter;

    EventClickListener(EventFeedAdapter adapter, Event event) {
        this.adapter = adapter;
        this.event = event;
    }


    @Override
    public void onClick(View view) {
        Intent intent;
        String extraValue;
        String key;
        // Only the exact string festival_view selects the festival screen; any other value falls
        // to the post branch.
        if (this.event.getClickAction().equals("festival_view")) {
            intent = new Intent(this.adapter.context, FestivalProfileActivity.class);
            extraValue = this.event.getFestivalId();
            key = "festival_id";
        } else {
            intent = new Intent(this.adapter.context, OnePostActivity.class);
            intent.putExtra("post_id", this.event.getPostId());
            intent.putExtra("post_chat_id", this.event.getChatId());
            // The state is put in as a string, so a state of 2 arrives as 2 in text form under
            // post_state.
            extraValue = String.valueOf(this.event.getState());
            key = "post_state";
        }
        // Each branch picks one key and value, and this single put adds whichever was chosen.
        intent.putExtra(key, extraValue);
        this.adapter.context.startActivity(intent);
    }
}
