/*
 * Keeps the avatar, name, count and outer layout views of a chat row, looked up once from the
 * inflated item view so binding code can set them without searching again.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.mehr.app.R;

class ChatViewHolder extends RecyclerView.ViewHolder {
    ImageView avatar;
    TextView chatName;
    TextView count;
    LinearLayout mainLayout;


    public ChatViewHolder(View itemView) {
        super(itemView);

        avatar = (ImageView) itemView.findViewById(R.id.imgAvatarChat );
        chatName = (TextView) itemView.findViewById(R.id.txtChatName);
        count = (TextView)itemView.findViewById(R.id.txtCount);
        mainLayout = (LinearLayout) itemView.findViewById(R.id.lytMain);

    }
}
