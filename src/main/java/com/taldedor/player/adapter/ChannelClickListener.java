/*
 * Opens the channel detail screen for one grid cell. The adapter binds one listener per cell with
 * that cell's channel, and a click starts ChannelDetailActivity from the adapter's context.
 */
package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.ChannelDetailActivity;
import com.taldedor.player.data_access.structure.Channel;

class ChannelClickListener implements View.OnClickListener
{
   final Channel channel;
   final ChannelGridAdapter owner;

   ChannelClickListener(ChannelGridAdapter paramChannelGridAdapter, Channel paramChannel)
   {
      this.owner = paramChannelGridAdapter;
      this.channel = paramChannel;
   }

   @Override
   public void onClick(View paramView)
   {
      Intent localIntent = new Intent(this.owner.context, ChannelDetailActivity.class);
      // The detail screen receives only the channel id under the "channel_id" key, so it has to
      // look the channel up again from that id.
      localIntent.putExtra("channel_id", this.channel.getChannelId());
      this.owner.context.startActivity(localIntent);
   }
}
