/*
 * Click handler that asks the server to delete one comment. It gets a progress indicator for the
 * row from the adapter, builds the path social/1/comment and a body naming the chat, post and
 * comment ids. Both go to ServerApi.deleteFromServer together with a DeleteItemCallback that
 * receives this listener.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.ServerApi;
import com.taldedor.player.activity.dialog.MoreDialog;
import com.taldedor.player.data_access.structure.PostComment;
import com.taldedor.player.utils.ProgressIndicator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteCommentCallback implements View.OnClickListener {
    final CommentAdapter adapter;
    final CommentViewHolder3 holder;
    final PostComment comment;
    final MoreDialog dialog;

    @Override
    public void onClick(View view) {
        ProgressIndicator progress = this.adapter.createCallback(this.holder);
        // The three ids are read from the comment captured when the listener was built.
        String chatId = this.comment.getChatId();
        String postId = this.comment.getPostId();
        String commentId = this.comment.getCommentId();
        DeleteItemCallback callback = new DeleteItemCallback(this);
        ArrayList path = new ArrayList();
        path.add("social");
        path.add("1");
        path.add("comment");

        // If building the body fails, the exception is printed and no request is sent.
        try {
            JSONObject body = new JSONObject();
            body.put("chat_id", chatId);
            body.put("post_id", postId);
            body.put("id", commentId);
            ServerApi.deleteFromServer(progress, path, body, null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    DeleteCommentCallback(CommentAdapter adapter, CommentViewHolder3 holder, PostComment comment, MoreDialog dialog) {
        this.adapter = adapter;
        this.holder = holder;
        this.comment = comment;
        this.dialog = dialog;
    }
}
