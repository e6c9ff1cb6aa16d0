/*
 * Response handler for a request on one comment row. On success, if built with refresh set, it
 * calls voteComment again with the same holder, comment, reply flag and position. On error it
 * shows the message as a short toast.
 */
package com.taldedor.player.adapter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.PostComment;

import org.json.JSONObject;

class CommentEditCallback implements ResponseCallback {
    final CommentAdapter owner;
    final boolean refresh;
    final CommentViewHolder3 holder;
    final PostComment comment;
    final boolean asReply;
    final int position;

    @Override
    public void onError(int i, String s) {
        PlayerApp.showShortToast(s);
        // The like and dislike controls are enabled again on both outcomes, so the row can be
        // tapped again after a failure.
        holder.likeLayout.setEnabled(true);
        holder.disLikeLayout.setEnabled(true);
    }

    @Override
    public void onSuccess(JSONObject jsonobject) {
        if (refresh)
            owner.voteComment(holder, comment, asReply, position);
        holder.likeLayout.setEnabled(true);
        holder.disLikeLayout.setEnabled(true);
    }

    CommentEditCallback(CommentAdapter commentadapter, boolean flag, CommentViewHolder3 commentviewholder3, PostComment commentpost, boolean flag1, int i) {
        owner = commentadapter;
        refresh = flag;
        holder = commentviewholder3;
        comment = commentpost;
        asReply = flag1;
        position = i;
    }
}
