/*
 * Deletes a post from the feed when its confirm view is clicked, using a progress indicator from
 * the adapter for the clicked row. A reshared post is removed by deleting its reshare record by
 * reshare id, and CommentRemoveCallback handles the answer. Any other post is deleted by chat id,
 * post id and state, and PostStateCallback then removes the row, shows the server message and
 * closes the dialog.
 */
package com.taldedor.player.adapter;

import android.view.View;

import app.common.text.format.TextFormatter;

import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.data_access.structure.Post;
import com.taldedor.player.ServerApi;
import com.taldedor.player.utils.ProgressIndicator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class PostShareClickListener2 implements View.OnClickListener {
    final PostAdapter adapter;
    final AlertDialog2 dialog;
    final PostViewHolder itemHolder;
    final int position;
    final Post post;

    PostShareClickListener2(PostAdapter adapter, Post post, PostViewHolder postViewHolder, int position, AlertDialog2 alertDialog2) {
        this.adapter = adapter;
        this.post = post;
        this.itemHolder = postViewHolder;
        this.position = position;
        this.dialog = alertDialog2;
    }

    @Override
    public void onClick(View view) {
        // The reshare check decides which record is deleted: the reshare entry, or the post
        // itself.
        if (this.post.isReSharePost()) {
            ProgressIndicator progress = this.adapter.createLoadCallback(this.itemHolder);
            String reSharePostId = this.post.getResharePostId();
            CommentRemoveCallback cb = new CommentRemoveCallback(this);
            ArrayList queryParameters = TextFormatter.a((Object) "social", (Object) "1", (Object) "reshare_post");
            try {
                JSONObject json = new JSONObject();
                json.put("id", reSharePostId);
                // Only the reshare id is sent, under the key id.
                ServerApi.deleteFromServer(progress, queryParameters, json, null, cb);
            } catch (JSONException e) {
                TextFormatter.a(e);
            }
        } else {
            ProgressIndicator progress2 = this.adapter.createLoadCallback(this.itemHolder);
            String chatId = this.post.getChatId();
            String postId = this.post.getPostId();
            int state = this.post.getState();
            // The callback receives this listener so it can reach the adapter, position and dialog
            // once the delete succeeds.
            PostStateCallback cb2 = new PostStateCallback(this);
            ArrayList queryParameters2 = TextFormatter.a((Object) "social", (Object) "1", (Object) "post");
            try {
                JSONObject json2 = new JSONObject();
                json2.put("chat_id", chatId);
                json2.put("id", postId);
                // The post's current state is sent along with its ids.
                json2.put("state", state);
                ServerApi.deleteFromServer(progress2, queryParameters2, json2, null, cb2);
            } catch (JSONException e2) {
                TextFormatter.a(e2);
            }
        }
    }
}
