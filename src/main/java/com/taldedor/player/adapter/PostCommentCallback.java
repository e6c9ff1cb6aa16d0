/*
 * Handles the server reply to posting a comment on a post. On error it shows the message and
 * re-enables the comment input. On success it parses the new comment from the reply's "data"
 * object, shows it in the holder, bumps the post's comment count and refreshes the adapter.
 */
package com.taldedor.player.adapter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.Post;
import com.taldedor.player.data_access.structure.PostComment;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

class PostCommentCallback implements ResponseCallback {
    final PostAdapter adapter;
    final CommentViewHolder holder;
    final Post post;
    PostCommentCallback(PostAdapter adapter, CommentViewHolder holder, Post post) {
        this.adapter = adapter;
        this.holder = holder;
        this.post = post;
    }
    @Override
    public void onError(int errorCode, String errorMessage) {
        PlayerApp.showShortToast(errorMessage);
        holder.sendCommentText.setEnabled(true);
    }
    @Override
    public void onSuccess(JSONObject response) {
        // The input is re-enabled before parsing, so it is usable again even if the reply turns
        // out to be malformed.
        holder.sendCommentText.setEnabled(true);
        try {
            // The "data" object is converted back to a string so that Gson can map it onto
            // PostComment.
            PostComment postComment = new Gson().fromJson(response.getJSONObject("data").toString(),
                    PostComment.class);
            String sendMsg = response.getString("msg");
            PlayerApp.showLongToast(sendMsg);
            holder.commentUserName.setText(postComment.getPostUser().userName);
            holder.commentText.setText(postComment.getCommentText());
            holder.commentEdit.setText("");
            // The post model is updated as well as the views, so the new count and the user's own
            // comment survive the full rebind triggered by notifyDataSetChanged.
            post.setCommentCount(post.getCommentCount() + 1);
            post.setMyComment(postComment);
            adapter.notifyDataSetChanged();
            PlayerApp.hideKeyboard(holder.commentEdit);
        } catch (JSONException e) { e.printStackTrace(); }
    }
}
