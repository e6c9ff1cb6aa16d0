/*
 * Shows selectable subjects in a RecyclerView grid. Cells get the parent's inner width and the
 * span count when created. Each bind shows a tick when the subject's selected flag is set, loads
 * its image with Glide, sets the title, and attaches a SubjectClickListener2 that reports the
 * subject to the itemListener given to the constructor. Selection is kept on each Content2, not in
 * the adapter, so the tick follows the flag on every rebind.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Content2;

import com.taldedor.player.ResultCallback;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;
import com.bumptech.glide.Glide;

import ir.mehr.app.R;

import java.util.ArrayList;

public class SubjectGridAdapter extends RecyclerView.Adapter
{
   Context context;
   ResultCallback itemListener;
   ArrayList<Content2> subjects;
   private int spanCount;

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index)
   {
      SubjectViewHolder2 subjectViewHolder = (SubjectViewHolder2) viewHolder;
      Content2 subject = this.subjects.get(index);
      // INVISIBLE keeps the tick's space in the layout, so the cell does not shift when selection
      // changes.
      subjectViewHolder.tickImage.setVisibility(subject.selected ? View.VISIBLE : View.INVISIBLE);
      // A new listener is attached per bind so a recycled holder reports its current subject.
      subjectViewHolder.root.setOnClickListener(new SubjectClickListener2(this, subject));
      StringUtils.isEmpty(subject.description);
      // The description field is loaded as the image source, with the cover drawable as both
      // placeholder and error image.
      Glide.with(this.context)
              .load(subject.description).asBitmap().placeholder(R.drawable.cover).error(R.drawable.cover)
              .into(subjectViewHolder.subjectImage);
      subjectViewHolder.subtitle.setText(subject.title);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
   {
      View itemView =
              LayoutInflater.from(this.context).inflate(R.layout.row_grid_subjects, viewGroup, false);
      // Inner width is the parent width minus its left and right padding. For example, 720 px with
      // 8 px on each side gives 704 px.
      SubjectViewHolder2 viewHolder = new SubjectViewHolder2(itemView, spanCount,
              viewGroup.getWidth() - (viewGroup.getPaddingRight() + viewGroup.getPaddingLeft()));
      PersianTextUtils.applyFontRecursive(itemView, "IRANYekanMobileRegular.ttf");
      return viewHolder;
   }

   public SubjectGridAdapter(Context context, int spanCount, ArrayList<Content2> subjects, ResultCallback itemListener)
   {
      this.context = context;
      this.subjects = subjects;
      this.spanCount = spanCount;
      this.itemListener = itemListener;
   }

   @Override
   public int getItemCount()
   {
      return this.subjects.size();
   }
}
