/*
 * Opens PostCommentsActivity for the given post, passing the caption, author avatar URL, post id,
 * chat id and author name as extras.
 */
package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.PostCommentsActivity;
import com.taldedor.player.data_access.structure.Post;

class PostCommentClickListener implements View.OnClickListener {
    final PostAdapter parent;
    final Post post;

    PostCommentClickListener(PostAdapter parent, Post post) {
        this.parent = parent;
        this.post = post;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(parent.context, PostCommentsActivity.class);
        intent.putExtra("user_caption", post.getText());
        // getUser() and its avatar must be non-null, or this line throws before the activity
        // starts.
        intent.putExtra("user_avatar", post.getUser().avatar.url);
        intent.putExtra("post_id", post.getPostId());
        intent.putExtra("chat_id", post.getChatId());
        intent.putExtra("user_name", post.getUser().userName);
        parent.context.startActivity(intent);
    }
}
