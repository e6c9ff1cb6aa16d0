/*
 * Shows channels in a RecyclerView grid of avatars with names. onCreateViewHolder inflates a cell
 * and hands the holder the parent's inner width and the span count. onBindViewHolder fills the
 * cell from the channels list, loads the avatar with Glide and attaches a ChannelClickListener,
 * which starts activities through this adapter's context. The list is held by reference, so
 * changes made by callers show only after the adapter is notified.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.data_access.structure.Channel;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ui.CircleCropTransform;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import ir.mehr.app.R;

import java.util.ArrayList;

public class ChannelGridAdapter extends RecyclerView.Adapter
{
   /**
    * Package-visible so that ChannelClickListener can start the detail activity from it.
    */
   Context context;
   ArrayList<Channel> channels;
   private int spanCount;

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index)
   {
      SubjectViewHolder subjectViewHolder = (SubjectViewHolder) viewHolder;
      Channel channel = this.channels.get(index);
      // A fresh listener is attached on every bind because recycled holders move between channels,
      // and a listener from an earlier bind would open the wrong channel.
      subjectViewHolder.rootLayout.setOnClickListener(new ChannelClickListener(this, channel));
      DrawableRequestBuilder<Integer> thumbnailRequest = Glide
              .with(this.context)
              .load(R.drawable.cover)
              .bitmapTransform(new CircleCropTransform(this.context));
      Glide.with(this.context)
              .load(channel.getChannelAvatar().previewUrl)
              .thumbnail(thumbnailRequest)
              .into(subjectViewHolder.subjectImage);
      subjectViewHolder.subTitleText.setText(channel.getChannelName());
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
   {
      View itemView = LayoutInflater.from(this.context).inflate(R.layout.row_grid_shop_channel, viewGroup, false);
      // Inner width is the parent width minus its left and right padding. For example, a 1080 px
      // parent with 16 px on each side passes 1048 px to the holder along with spanCount.
      SubjectViewHolder viewHolder = new SubjectViewHolder(itemView, spanCount,
              viewGroup.getWidth() - (viewGroup.getPaddingRight() + viewGroup.getPaddingLeft()));
      PersianTextUtils.applyFontRecursive(itemView, "IRANYekanMobileRegular.ttf");
      return viewHolder;
   }

   public ChannelGridAdapter(Context context, int spanCount, ArrayList<Channel> channels)
   {
      this.context = context;
      this.channels = channels;
      this.spanCount = spanCount;
   }

   @Override
   public int getItemCount()
   {
      return this.channels.size();
   }
}
