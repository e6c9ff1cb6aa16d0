/*
 * Looks up a winner row's image and text views once by id when the holder is built, so binding
 * code can set them without searching the row again on each bind.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.mehr.app.R;

class WinnerViewHolder extends RecyclerView.ViewHolder {
    ImageView cupView;
    TextView nameView;
    TextView detailView;
    TextView showPostView;
    ImageView avatarView;
    TextView rankView;

    public WinnerViewHolder(View itemView) {
        // super must run first; it stores the row as itemView, which the lookups below search.
        super(itemView);
        cupView = (ImageView) itemView.findViewById(R.id.imgCup);
        nameView = (TextView) itemView.findViewById(R.id.txtName);
        detailView = (TextView) itemView.findViewById(R.id.txtDetail);
        showPostView = (TextView) itemView.findViewById(R.id.txtShowPost);
        avatarView = (ImageView) itemView.findViewById(R.id.imgAvatar);
        rankView = (TextView) itemView.findViewById(R.id.txtRank);
    }
}
