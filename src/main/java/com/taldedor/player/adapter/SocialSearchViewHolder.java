/*
 * Finds the avatar, title, subtitle and clickable container of a social search row once, when the
 * row is created, so SocialSearchAdapter binds them through fields. The container lookup is cast
 * to LinearLayout, so the row layout's lytMain must be one.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.mehr.app.R;

class SocialSearchViewHolder extends RecyclerView.ViewHolder {
    ImageView avatar;
    TextView name;
    TextView info;
    LinearLayout container;

    public SocialSearchViewHolder(View itemView) {
        super(itemView);

        avatar = (ImageView) itemView.findViewById(R.id.imgUserAvatar);
        name = (TextView) itemView.findViewById(R.id.txtName);
        info = (TextView) itemView.findViewById(R.id.txtInfo);
        container = (LinearLayout) itemView.findViewById(R.id.lytMain);
    }
}
