/*
 * Opens the shop list screen when a band's header is clicked, passing along the title and request
 * parameters stored as tags on the clicked view. The FilterStore filters are reset before the
 * activity starts.
 */
package com.taldedor.player.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.ShopListActivity;
import com.taldedor.player.filter.FilterStore;

import ir.mehr.app.R;

class ShopBandClickListener implements View.OnClickListener {
    final Context context;

    ShopBandClickListener(ShopBandViewHolder2 shopBandViewHolder2, Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // These tags are set on the header image by ShopBandViewHolder2.bind; a view without them
        // yields null extras.
        String title = (String) v.getTag(R.id.list_header_title_tag_key);
        String requestParams = (String) v.getTag(R.id.list_header_request_params_tag_key);
        Intent intent = new Intent(context, ShopListActivity.class);
        intent.putExtra("content_list_title", title);
        intent.putExtra("content_list_request_params", requestParams);
        FilterStore.getInstance().resetFilters();
        context.startActivity(intent);
    }
}
