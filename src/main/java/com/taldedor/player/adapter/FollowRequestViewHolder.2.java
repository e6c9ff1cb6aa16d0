package com.taldedor.player.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.mehr.app.R;

/**
 * Holds one follow-request row: avatar, user name, follow button and loading image. Each is looked
 * up once by id when the holder is built.
 */
class FollowRequestViewHolder extends RecyclerView.ViewHolder {
    ImageView avatar;
    TextView userName;
    TextView followButton;
    ImageView loading;
    public FollowRequestViewHolder(View itemView) {
        super(itemView);
        avatar = (ImageView) itemView.findViewById(R.id.imgUserAvatar);
        userName = (TextView) itemView.findViewById(R.id.txtUserName);
        followButton = (TextView) itemView.findViewById(R.id.btnFollow);
        loading = (ImageView) itemView.findViewById(R.id.imgLoading);
    }
}
