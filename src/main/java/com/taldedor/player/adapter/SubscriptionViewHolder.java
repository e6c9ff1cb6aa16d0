/*
 * Caches the name, price and buy views of one subscription row, found once when the row is
 * inflated so binding can set them directly.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.mehr.app.R;

class SubscriptionViewHolder extends RecyclerView.ViewHolder {
    TextView buyButton;
    TextView nameText;
    TextView priceText;

    public SubscriptionViewHolder(View itemView) {
        super(itemView);
        nameText = (TextView) itemView.findViewById(R.id.txtName);
        priceText = (TextView) itemView.findViewById(R.id.txtPrice);
        buyButton = (TextView) itemView.findViewById(R.id.btnBuy);
    }
}
