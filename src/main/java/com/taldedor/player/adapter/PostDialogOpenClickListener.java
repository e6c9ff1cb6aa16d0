/*
 * Opens a PostStatusDialog for the post bound with this listener. The post's state name and state
 * are read at click time, so the dialog shows the values current then, not the ones from bind
 * time.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.dialog.PostStatusDialog;
import com.taldedor.player.data_access.structure.Post;

class PostDialogOpenClickListener implements View.OnClickListener
{
   final Post post;
   final PostAdapter owner;

   PostDialogOpenClickListener(PostAdapter paramPostAdapter, Post paramPost)
   {
      this.owner = paramPostAdapter;
      this.post = paramPost;
   }

   @Override
   public void onClick(View paramView)
   {
      new PostStatusDialog(this.owner.context, this.post.getStateName(), this.post.getState()).show();
   }
}
