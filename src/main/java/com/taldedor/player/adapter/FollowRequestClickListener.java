/*
 * Opens the follow request screen through the feed adapter's listener and asks for a result with
 * request code 5835, which the listener's result handler can match.
 */
package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.FollowRequestActivity;

class FollowRequestClickListener implements View.OnClickListener {
    final EventFeedAdapter fragment;

    FollowRequestClickListener(EventFeedAdapter fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View view) {
        this.fragment.listener.startActivityForResult(new Intent(this.fragment.context, FollowRequestActivity.class), 5835);
    }
}
