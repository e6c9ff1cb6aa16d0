/*
 * Handles a click on an order row by starting a VIEW intent for the order's tracking link. It uses
 * the context held by the owning OrderListAdapter.
 */
package com.taldedor.player.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.taldedor.player.data_access.structure.Order;

/**
 * Opens the order's tracking info link (the carrier's tracking page) in the browser.
 */
class TrackingClickListener implements View.OnClickListener {
    final OrderListAdapter owner;
    final Order order;

    TrackingClickListener(OrderListAdapter owner, Order order) {
        this.owner = owner;
        this.order = order;
    }

    @Override
    public void onClick(View view) {
        // The intent names no target app. The system picks whichever installed app handles the
        // parsed URI.
        owner.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(order.getTrackingInfoLink())));
    }
}
