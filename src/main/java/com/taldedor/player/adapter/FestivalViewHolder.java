/*
 * Holds the views of a festival row, found once by id when the holder is made, so FestivalAdapter
 * can set the avatar, name, role, subtitle and root click target without repeated lookups.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.mehr.app.R;

class FestivalViewHolder extends RecyclerView.ViewHolder {
    public ImageView avatarView;
    public TextView nameView;
    public TextView rollView;
    public TextView subtitleView;
    public LinearLayout rootLayout;

    public FestivalViewHolder(View view) {
        super(view);
        avatarView = (ImageView) view.findViewById(R.id.imgFestivalAvatar);
        nameView = (TextView) view.findViewById(R.id.txtFestivalName);
        subtitleView = (TextView) view.findViewById(R.id.txtFestivalSubtitle);
        rootLayout = (LinearLayout) view.findViewById(R.id.lytRoot);
        // rollView receives the role title in parentheses from FestivalAdapter.
        rollView = (TextView) view.findViewById(R.id.txtFestivalRoll);
    }
}
