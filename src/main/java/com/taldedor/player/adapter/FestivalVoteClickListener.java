/*
 * Opens the festival vote screen for the post captured at bind time. It passes the post id and
 * chat id under "post_id" and "chat_id" and starts the activity from the post adapter's context.
 */
package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.FestivalVoteActivity;
import com.taldedor.player.data_access.structure.Post;

class FestivalVoteClickListener implements View.OnClickListener
{
   final Post post;
   final PostAdapter owner;

   FestivalVoteClickListener(PostAdapter paramPostAdapter, Post paramPost)
   {
      this.owner = paramPostAdapter;
      this.post = paramPost;
   }

   @Override
   public void onClick(View paramView)
   {
      Intent localIntent = new Intent(this.owner.context, FestivalVoteActivity.class);
      localIntent.putExtra("post_id", this.post.getPostId());
      localIntent.putExtra("chat_id", this.post.getChatId());
      this.owner.context.startActivity(localIntent);
   }
}
