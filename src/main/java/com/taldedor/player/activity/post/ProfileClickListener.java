/*
 * Opens the login screen when the user is logged out and the profile screen otherwise, started
 * from the notification content fragment.
 */
package com.taldedor.player.activity.post;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.LoginActivity;
import com.taldedor.player.activity.ProfileActivity;
import com.taldedor.player.utils.UserSession;

class ProfileClickListener implements View.OnClickListener {
    final NotificationContentFragment fragment;

    ProfileClickListener(NotificationContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The session is checked at click time, so a login that happened after the view was built
        // is picked up.
        if (UserSession.isLoggedOut())
            intent = new Intent(fragment.getActivity(), LoginActivity.class);
        else
            intent = new Intent(fragment.getActivity(), ProfileActivity.class);
        fragment.startActivity(intent);

    }
}
