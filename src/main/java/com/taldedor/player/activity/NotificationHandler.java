/*
 * Acts as a trampoline for a post notification. It copies the post id, chat id and state from its
 * extras into an OnePostActivity intent, starts that activity and finishes itself.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ApiUtils;

public class NotificationHandler extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        //JUST BACK TO APP!!!!!!!!!!!!!
        Intent parentIntent = ApiUtils.getParentIntent(NotificationHandler.this);
        // CLEAR_TOP with NEW_TASK brings the parent screen forward in a task before the normal
        // back handling closes this one.
        parentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent
                .FLAG_ACTIVITY_NEW_TASK);
        startActivity(parentIntent);
        super.onBackPressed();
    }

    /**
     * Filled from the extras in onCreate; chat_id is forwarded under the post_chat_id key.
     */
    String postId = null, chatId = null;
    int postState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            postId = extras.getString("post_id");
            chatId = extras.getString("chat_id");
            // post_state arrives as a string and is parsed to an int here. It is then sent on as a
            // string again, which is the form OnePostActivity parses.
            postState =  Integer.valueOf(extras.getString("post_state"));

            Intent intent = new Intent(this, OnePostActivity.class);
            intent.putExtra("post_id", postId);
            intent.putExtra("post_chat_id", chatId);
            intent.putExtra("post_state", String.valueOf(postState));
            intent.putExtra("is_notification", true);
            startActivity(intent);
            finish();
        }
    }
}
