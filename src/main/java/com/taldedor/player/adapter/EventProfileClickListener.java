/*
 * Opens the profile an event points to: a festival profile when the event has a non-empty festival
 * id, otherwise the profile of the event's user.
 */
package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.FestivalProfileActivity;
import com.taldedor.player.activity.ProfileActivity;
import com.taldedor.player.data_access.structure.Event;
import com.taldedor.player.utils.StringUtils;

class EventProfileClickListener implements View.OnClickListener {
    final EventFeedAdapter owner;
    final Event event;

    EventProfileClickListener(EventFeedAdapter owner, Event event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // The festival id takes precedence, so an event that carries both ids opens the festival
        // page. The two targets read different extra keys, "festival_id" and "extrauserid".
        if (!StringUtils.isEmpty(event.getFestivalId())) {
            intent = new Intent(owner.context, FestivalProfileActivity.class);
            intent.putExtra("festival_id", event.getFestivalId());
        } else {
            intent = new Intent(owner.context, ProfileActivity.class);
            intent.putExtra("extrauserid", event.getUserId());
        }
        owner.context.startActivity(intent);
    }
}
