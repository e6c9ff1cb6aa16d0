/*
 * Event listener for a PostsFragment: event id 0 reloads its posts, passing true and the
 * fragment's rootView, and every event returns true whether handled or not.
 */
package com.taldedor.player.activity.post;

import com.taldedor.player.event.EventListener;

class ContentActionListener implements EventListener {
    final com.taldedor.player.activity.post.PostsFragment panel;

    ContentActionListener(com.taldedor.player.activity.post.PostsFragment fragment) {
        super();
        this.panel = fragment;
    }

    @Override
    public boolean onEvent(int eventId, Object data) {
        if(eventId == 0) {
            this.panel.loadPosts(true, this.panel.rootView);
        }

        return true;
    }
}
