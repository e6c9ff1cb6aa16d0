/*
 * Routes a click on a comment TextView to the adapter's toggleCommentText, passing the comment and
 * holder that its factory captured at bind time.
 */
package com.taldedor.player.adapter;

import android.view.View;

class CommentTextClickListener implements View.OnClickListener
{
   final CommentTextViewFactory holder;

   CommentTextClickListener(CommentTextViewFactory paramCommentTextViewFactory)
   {
      this.holder = paramCommentTextViewFactory;
   }

   @Override
   public void onClick(View paramView)
   {
      this.holder.owner.toggleCommentText(this.holder.comment, this.holder.holder);
   }
}
