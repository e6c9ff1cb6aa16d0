/*
 * Click handler that asks the server to delete one reply comment and shows a loading indicator on
 * that reply's row while the request runs. It reads four identifiers from the comment, packs them
 * into a JSON body, and passes the endpoint, body, indicator and response callback to
 * ServerApi.deleteFromServer.
 */
package com.taldedor.player.adapter;

import android.view.View;

import common.util.text.format.TextFormatter;

import com.taldedor.player.ServerApi;
import com.taldedor.player.activity.dialog.BaseDialog;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.PostComment;
import com.taldedor.player.utils.ProgressIndicator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a delete request for a reply comment. SimpleRequestCallback handles the server response.
 */
class CommentDeleteClickListener2 implements View.OnClickListener {

    final CommentAdapter3 owner;
    final ReplyCommentViewHolder item;
    final PostComment comment;
    final BaseDialog dialog;

    CommentDeleteClickListener2(CommentAdapter3 owner, ReplyCommentViewHolder item, PostComment comment, BaseDialog dialog) {
        this.owner = owner;
        this.item = item;
        this.comment = comment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The indicator comes from the adapter and is bound to this row's holder, so the animation
        // appears on the tapped reply and not on another row.
        ProgressIndicator pi = owner.createCallback(item);
        String chatId = this.comment.getChatId();
        String postId = this.comment.getPostId();
        String commentId = this.comment.getCommentId();
        String parentId = this.comment.getParentId();
        ResponseCallback callback = new SimpleRequestCallback(this);
        // The endpoint is given as a list of parts in this order rather than as one string.
        ArrayList url = TextFormatter.listOf((Object) "social", (Object) "1", (Object) "comment");
        try {
            JSONObject params = new JSONObject();
            params.put("chat_id", chatId);
            params.put("post_id", postId);
            params.put("parent_id", parentId);
            params.put("id", commentId);

            ServerApi.deleteFromServer(pi, url, params, null, callback);

        } catch (JSONException e) {
            TextFormatter.logError(e);
        }


    }
}
