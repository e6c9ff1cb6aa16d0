/*
 * Response callback for a post's like request. Success only re-enables the like button. An error
 * reverts the like that was already applied locally: it resets the like value, removes the current
 * user from the recent likers, decrements the count and rebinds the adapter.
 */
package com.taldedor.player.adapter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.Post;
import com.taldedor.player.data_access.structure.PostUser;
import com.taldedor.player.utils.UserSession;

import org.json.JSONObject;

/**
 * Handles the server reply to liking a post.
 */
class PostUnlikeCallback implements ResponseCallback {
    final PostAdapter adapter;
    final CommentViewHolder holder;
    final Post post;
    PostUnlikeCallback(PostAdapter adapter, CommentViewHolder holder, Post post) {
        this.adapter = adapter;
        this.holder = holder;
        this.post = post;
    }
    @Override
    public void onError(int errorCode, String errorMessage) {
        PlayerApp.showShortToast(errorMessage);
        // Undo the like that was already shown locally
        post.setLikeValue(0);
        // Only the first entry whose userId matches the session user is removed. The break ends
        // the loop right after the removal, so iteration does not continue over the list it just
        // changed.
        for (PostUser postUser : post.getRecentLikedUsers()) {
            if (postUser.userId == Long.valueOf(UserSession.getUserId())) {
                post.getRecentLikedUsers().remove(postUser);
                break;
            }
        }
        // The count is decremented unconditionally, mirroring the increment assumed to have been
        // applied when the like was shown.
        post.setLikesCount(post.getLikesCount() - 1);
        adapter.notifyDataSetChanged();
        holder.likeImage.setEnabled(true);
    }
    @Override
    public void onSuccess(JSONObject jsonObject) {
        holder.likeImage.setEnabled(true);
    }
}
