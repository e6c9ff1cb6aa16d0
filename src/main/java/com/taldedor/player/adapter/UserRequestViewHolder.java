/*
 * Holds the views of one user-request row: avatar, name, an info area, and accept and reject
 * buttons. They are looked up once from the inflated row so binding code can fill them and attach
 * click handlers directly.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.mehr.app.R;

class UserRequestViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout infoLayout;
    public ImageView avatarImage;
    public ImageView acceptButton;
    public ImageView rejectButton;
    public TextView nameText;

    public UserRequestViewHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.txtUserName);
        acceptButton = itemView.findViewById(R.id.btnAccept);
        avatarImage = itemView.findViewById(R.id.imgUserAvatar);
        rejectButton = itemView.findViewById(R.id.btnReject);
        infoLayout = itemView.findViewById(R.id.lytUserInfo);
    }
}
