/*
 * Copies an order's tracking code to the clipboard through the owning OrderListAdapter when the
 * order is clicked.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.data_access.structure.Order;

class OrderClickListener implements View.OnClickListener {
    final OrderListAdapter owner;
    final Order order;

    OrderClickListener(OrderListAdapter owner, Order order) {
        this.owner = owner;
        this.order = order;
    }

    @Override
    public void onClick(View view) {
        owner.copyToClipboard(order.getTrackingCode());
    }

}
