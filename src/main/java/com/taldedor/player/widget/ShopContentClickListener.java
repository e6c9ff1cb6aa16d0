/*
 * Handles a click on a shop item. Live content is loaded in place through a loader tied to the
 * holder's item view, and any other content opens the detail screen for its id.
 */
package com.taldedor.player.widget;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.taldedor.player.activity.ShopContentDetailActivity;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.ShopContent;
import com.taldedor.player.utils.AppUtils;

class ShopContentClickListener implements View.OnClickListener
{
    final ShopBandSingleViewHolder holder;
    final ShopContent content;
    final FragmentActivity activity;

    ShopContentClickListener(ShopBandSingleViewHolder viewHolder, ShopContent shopContent, FragmentActivity activity)
    {
        holder = viewHolder;
        content = shopContent;
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // The type id is compared with the enum ordinal, so it depends on the declaration order of
        // ContentType.
        if (content.getTypeId2() == ContentType.Live.ordinal())
        {
            AppUtils.loadWithListener(activity, content.getId(), holder.createLoader(holder.itemView));
        } else
        {
            Intent intent = new Intent(activity, ShopContentDetailActivity.class);
            // The detail screen is handed the id under the "contentId" extra key.
            intent.putExtra("contentId", content.getId());
            activity.startActivity(intent);
        }
    }
}
