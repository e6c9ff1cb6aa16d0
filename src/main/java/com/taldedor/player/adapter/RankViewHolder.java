/*
 * Holds the views of one ranking item (cup, avatar, name, detail, rank and show-post labels). It
 * sizes the item so that a given number of items fit side by side across the screen width.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.mehr.app.R;

///////////////////////// VIEW HOLDER FOR RANKING ITEMS /////////////////////////
class RankViewHolder extends RecyclerView.ViewHolder {

    ImageView cupImage;
    TextView nameText;
    TextView detailText;
    TextView showPostText;
    ImageView avatarImage;
    TextView rankText;
    LinearLayout rootLayout;

    public RankViewHolder(View itemView, int numberOfItem, int screenWidth) {

        super(itemView);

        cupImage = (ImageView) itemView.findViewById(R.id.imgCup);
        nameText = (TextView) itemView.findViewById(R.id.txtName);
        detailText = (TextView) itemView.findViewById(R.id.txtDetail);
        showPostText = (TextView) itemView.findViewById(R.id.txtShowPost);
        avatarImage = (ImageView) itemView.findViewById(R.id.imgAvatar);
        rankText = (TextView) itemView.findViewById(R.id.txtRank);
        rootLayout = (LinearLayout) itemView.findViewById(R.id.lytRoot);

        // This is integer division, so any remainder is dropped. A 1080-pixel screen with 4 items
        // gives 270 per item, and with 7 items gives 154. numberOfItem must not be zero.
        int itemWidth = screenWidth / numberOfItem;

        // lytRoot must exist in the item layout and already have layout params, because their
        // width is changed in place.
        rootLayout.getLayoutParams().width = itemWidth;
    }
}
