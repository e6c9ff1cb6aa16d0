package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.event.EventListener;

class LoadingIndicatorListener implements EventListener {
    final EventListFragment owner;

    LoadingIndicatorListener(EventListFragment owner) {
        this.owner = owner;
    }

    /**
     * Event 1 shows the login view. Event 0 hides it and reloads the events from the first page. Other
     * events are ignored, and every event is reported as handled.
     */
    public boolean onEvent(int event, Object data) {
        if(event == 1) {
            owner.loginProfileView.setVisibility(View.VISIBLE);
        }
        else if(event == 0) {
            owner.loginProfileView.setVisibility(View.GONE);
            EventListFragment.reloadEvents(owner, true);
        }

        return true;
    }
}
