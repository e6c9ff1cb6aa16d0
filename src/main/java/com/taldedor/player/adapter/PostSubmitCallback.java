package com.taldedor.player.adapter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.Post;
import com.taldedor.player.data_access.structure.PostUser;
import com.taldedor.player.utils.UserSession;

import org.json.JSONObject;

/**
 * Handles the server reply to unliking a post: on error the like shown before is put back. The
 * like image is re-enabled on both success and failure.
 */
class PostSubmitCallback implements ResponseCallback {

    final PostAdapter adapter;
    final CommentViewHolder holder;
    final Post post;

    PostSubmitCallback(PostAdapter postAdapter, CommentViewHolder viewHolder, Post likedPost) {
        adapter = postAdapter;
        holder = viewHolder;
        post = likedPost;
    }

    @Override
    public void onError(int i, String message) {
        PlayerApp.showShortToast(message);
        holder.likeImage.setEnabled(true);
        post.setLikeValue(1);
        PostUser postUserIsMe = new PostUser();
        postUserIsMe.avatar.url = UserSession.getLogoLink();
        postUserIsMe.userId = Long.valueOf(UserSession.getUserId());
        post.getRecentLikedUsers().add(postUserIsMe);
        post.setLikesCount(post.getLikesCount() + 1);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        holder.likeImage.setEnabled(true);
    }

}
