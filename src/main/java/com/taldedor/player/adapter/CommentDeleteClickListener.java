/*
 * Click handler tied to one comment and its row holder; a click hands the adapter, the comment and
 * the holder to CommentAdapter.requestReplies. The fields are final, so the listener always acts
 * on the row it was built for.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.data_access.structure.PostComment;

class CommentDeleteClickListener implements View.OnClickListener {
    final CommentAdapter owner;
    final PostComment comment;
    final CommentViewHolder3 holder;

    @Override
    public void onClick(View view) {
        // Loads the next page of replies of the comment into this row.
        CommentAdapter.requestReplies(owner, comment, holder);
    }

    CommentDeleteClickListener(CommentAdapter commentadapter, PostComment commentpost, CommentViewHolder3 commentviewholder3) {
        owner = commentadapter;
        comment = commentpost;
        holder = commentviewholder3;
    }
}
