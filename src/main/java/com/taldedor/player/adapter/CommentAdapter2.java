/*
 * Lists comments in a RecyclerView, with each body shown in a ViewSwitcher that can flip between a
 * short form and the full text. On bind, newlines in the text become <br/>. A tag-free copy is cut
 * at the first space at or after character 150, suffixed with a coloured "more" label and stored
 * back on the Comment as its short form. A CommentTextViewFactory builds the switcher's TextViews,
 * and clicks on them call toggleCommentText. The displayShort flag on each Comment decides which
 * form the next toggle shows, and the flag lives on the Comment, not on the holder.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.data_access.structure.Comment;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;

import ir.mehr.app.R;

import java.util.List;

public class CommentAdapter2 extends RecyclerView.Adapter
{
   Context context;
   private List<Comment> comments;
   int layoutId;

   public CommentAdapter2(Context paramContext, int paramInt, List<Comment> paramList)
   {
      this.context = paramContext;
      this.comments = paramList;
      this.layoutId = paramInt;
   }

   /**
    * Shows the short form when displayShort is set. Otherwise it shows the full text with newlines
    * as <br/> after prepareText. It then flips the flag, so the following click shows the other
    * form.
    */
   final void toggleCommentText(Comment paramComment, CommentViewHolder2 paramCommentViewHolder2)
   {
      if (paramComment.displayShort)
      {
         // Blanks the visible child before switching, so the old text is not left behind in the
         // view that goes out of sight.
         paramCommentViewHolder2.description.setCurrentText(null);
         paramCommentViewHolder2.description.setText(Html.fromHtml(paramComment.getShortComment()));
      }
      else
         paramCommentViewHolder2.description.setText(Html.fromHtml(PersianTextUtils.prepareText(paramComment.getComment().replace("\n", "<br/>"), new int[0])));
      paramComment.displayShort = (true ^ paramComment.displayShort);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
   {
      CommentViewHolder2 localHolder = (CommentViewHolder2) paramViewHolder;
      Comment localComment = comments.get(paramInt);
      String localName = localComment.getName();
      if (localName.equals(""))
         localName = context.getString(R.string.player_lbl_guest);
      if (!StringUtils.isEmpty(localComment.getComment()))
      {
         localHolder.description.setVisibility(View.VISIBLE);
         // Clears children from a previous bind. Without this, setFactory on a recycled holder
         // would add a third child, and ViewSwitcher refuses more than two.
         localHolder.description.removeAllViews();
         String localText;
         if (localComment.getComment().contains("\n"))
            localText = localComment.getComment().replace("\n", "<br/>");
         else
            localText = localComment.getComment();
         // The tag-free copy is used to measure and cut the text, so the length check counts
         // visible characters and not markup.
         localComment.setShortComment(StringUtils.stripHtml(localText));
         // The search starts at index 150, so the cut lands on the first word boundary at or past
         // 150 characters. For example, a 300-character text with its next space at 162 keeps its
         // first 162 characters. If there is no space after 150, indexOf gives -1 and the text is
         // not cut.
         int spaceIndex = localComment.getShortComment().indexOf(" ", 150);
         if ((localComment.getShortComment().length() > 150) && (spaceIndex >= 0))
         {
            localComment.setShortComment(PersianTextUtils.prepareText(localComment.getShortComment().substring(0, spaceIndex), new int[0]));
            // Appends the localized "more ..." label in the Blue colour resource to show that a
            // click expands the text.
            localText = localComment.getShortComment() + "<font color='" + context.getResources().getColor(R.color.Blue) + "'> " + context.getResources().getString(R.string.public_lbl_more) + " ... </font>";
         }
         // This also runs when no cut happened. In that case the short form is simply the full
         // text with <br/> breaks and any original tags.
         localComment.setShortComment(localText);
         // The factory captures this comment and holder, so clicks on its TextViews toggle the
         // right comment.
         localHolder.description.setFactory(new CommentTextViewFactory(this, localComment, localHolder));
         // Both the current and the next child get the short text, so the switcher starts on it
         // whichever child is showing.
         localHolder.description.setCurrentText(Html.fromHtml(localComment.getShortComment()));
         localHolder.description.setText(Html.fromHtml(localComment.getShortComment()));
      }
      else
         localHolder.description.setVisibility(View.GONE);
      localHolder.details.setText(localName);
      // Each space in the formatted date is replaced by " - ".
      localHolder.time.setText(PersianTextUtils.parseAndFormatDate(localComment.getDate()).replace(" ", " - "));
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
   {
      // Inflates the layout id given to the constructor, so the same adapter can serve different
      // row layouts.
      View localView = LayoutInflater.from(this.context).inflate(this.layoutId, paramViewGroup, false);
      CommentViewHolder2 localHolder = new CommentViewHolder2(localView);
      PersianTextUtils.applyFontRecursive(localView, "IRANYekanMobileRegular.ttf");
      // Runs after the regular-font pass so that the light face overrides it on the comment body.
      PersianTextUtils.applyFontRecursive(localHolder.description, "IRANYekanMobileLight.ttf");
      return localHolder;
   }

   @Override
   public int getItemCount()
   {
      return this.comments.size();
   }
}
