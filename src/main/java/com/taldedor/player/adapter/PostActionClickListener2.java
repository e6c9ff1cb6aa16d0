package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.data_access.structure.Post;

class PostActionClickListener2 implements View.OnClickListener
{
   final CommentViewHolder item;
   final Post post;
   final PostAdapter owner;

   PostActionClickListener2(PostAdapter paramPostAdapter, CommentViewHolder paramCommentViewHolder, Post paramPost)
   {
      this.owner = paramPostAdapter;
      this.item = paramCommentViewHolder;
      this.post = paramPost;
   }

   @Override
   public void onClick(View paramView)
   {
      // Forwards the holder and post captured at bind time to the adapter's unpublish dialog.
      this.owner.showStatusChangeDialog(this.item, this.post);
   }
}
