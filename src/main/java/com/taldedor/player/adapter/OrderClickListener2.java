package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.data_access.structure.Order;

/**
 * On tap, copies the order's code to the clipboard through the adapter.
 */
class OrderClickListener2 implements View.OnClickListener {
    final OrderListAdapter adapter;
    final Order order;

    OrderClickListener2(OrderListAdapter orderListAdapter, Order order) {
        this.adapter = orderListAdapter;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        adapter.copyToClipboard(order.getFactorNumber());
    }
}
