/*
 * Opens the login screen with a description explaining that a login is needed to upload a post.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.view.View;

import ir.mehr.app.R;

class SharedContentLoginClickListener implements View.OnClickListener {
    final SharedContentFromOutsideActivity activity;

    SharedContentLoginClickListener(SharedContentFromOutsideActivity sharedContentFromOutsideActivity) {
        this.activity = sharedContentFromOutsideActivity;
    }

    @Override
    public void onClick(View v) {
        Intent loginIntent = new Intent(this.activity, LoginActivity.class);
        loginIntent.putExtra("description", this.activity.getString(R.string.player_msg_login_description_upload_post));
        // The result comes back to the activity's onActivityResult under request code 7777, which
        // its handler must match.
        this.activity.startActivityForResult(loginIntent, 7777);
    }
}
