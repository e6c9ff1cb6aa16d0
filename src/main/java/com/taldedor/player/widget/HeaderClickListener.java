/*
 * Opens the full list behind a band header when the header image is tapped. It reads the title,
 * request parameters and full-list URI from the tags BandListHolder.bind stored on the tapped
 * view, so it must be attached to that view.
 */
package com.taldedor.player.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.ShopListActivity;
import com.taldedor.player.activity.ShopListChannelActivity;
import com.taldedor.player.filter.FilterStore;

import ir.mehr.app.R;

class HeaderClickListener implements View.OnClickListener
{
    final BandListHolder holder;
    final Context context;

    HeaderClickListener(BandListHolder holder, Context context)
    {
        this.holder = holder;
        this.context = context;

    }

    @Override
    public void onClick(View v)
    {
        String title = (String) v.getTag(R.id.list_header_title_tag_key);
        String requestParams = (String) v.getTag(R.id.list_header_request_params_tag_key);
        String fullListUri = (String) v.getTag(R.id.list_header_full_list_uri_tag_key);
        Intent listIntent;
        // Channel mode starts ShopListChannelActivity without the request parameters; otherwise
        // ShopListActivity receives all three extras.
        if (holder.channelMode)
        {
            listIntent = new Intent(context, ShopListChannelActivity.class);
            listIntent.putExtra("content_list_title", title);
            listIntent.putExtra("content_list_full_list_uri", fullListUri);
            // Filters are reset before the activity starts, so the new list opens with none left
            // over from an earlier list.
            FilterStore.getInstance().resetFilters();
            context.startActivity(listIntent);
        }
        else
        {
            listIntent = new Intent(context, ShopListActivity.class);
            listIntent.putExtra("content_list_title", title);
            listIntent.putExtra("content_list_request_params", requestParams);
            listIntent.putExtra("content_list_full_list_uri", fullListUri);
            FilterStore.getInstance().resetFilters();
            context.startActivity(listIntent);
        }
    }
}
