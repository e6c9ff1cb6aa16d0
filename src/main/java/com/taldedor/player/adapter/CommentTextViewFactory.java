/*
 * Builds each TextView that the comment ViewSwitcher displays, and remembers the adapter, comment
 * and holder from the bind that installed it. Each view is a right-aligned, multi-line
 * HashTagTextView with link handling. Its click listener toggles the comment between its short and
 * full forms.
 */
package com.taldedor.player.adapter;

import android.view.Gravity;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.taldedor.player.data_access.structure.Comment;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ui.HashTagTextView;

import ir.mehr.app.R;

class CommentTextViewFactory implements ViewSwitcher.ViewFactory
{
   final Comment comment;
   final CommentViewHolder2 holder;
   final CommentAdapter2 owner;

   CommentTextViewFactory(CommentAdapter2 paramCommentAdapter2, Comment paramComment, CommentViewHolder2 paramCommentViewHolder2)
   {
      this.owner = paramCommentAdapter2;
      this.comment = paramComment;
      this.holder = paramCommentViewHolder2;
   }

   @Override
   public View makeView()
   {
      TextView localTextView = new HashTagTextView(this.owner.context);
      // LinkMovementMethod makes links in the HTML body respond to taps.
      localTextView.setMovementMethod(LinkMovementMethod.getInstance());
      localTextView.setClickable(true);
      localTextView.setFocusable(true);
      localTextView.setTag("rtl");
      localTextView.setGravity(Gravity.RIGHT);
      localTextView.setFocusableInTouchMode(true);
      localTextView.setTextColor(this.owner.context.getResources().getColor(R.color.color_text_normal));
      // Mode 1 is inter-word justification, which only exists from API 26, so older devices skip
      // it.
      if (Build.VERSION.SDK_INT >= 26)
         localTextView.setJustificationMode(1);
      // Adds 4 px of extra spacing and multiplies the line height by 1.5.
      localTextView.setLineSpacing(4.0F, 1.5F);
      // With no unit given, the size is 13 sp.
      localTextView.setTextSize(13.0F);
      localTextView.setSingleLine(false);
      localTextView.setOnClickListener(new CommentTextClickListener(this));
      PersianTextUtils.applyFontRecursive(localTextView, "IRANYekanMobileLight.ttf");
      return localTextView;
   }
}
