/*
 * Holds the description switcher, detail text and time text of a comment row, looked up by id once
 * when the holder is built so that binding can reuse them.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.mehr.app.R;

class CommentViewHolder2 extends RecyclerView.ViewHolder {
    TextSwitcher description;
    TextView details;
    TextView time;

    public CommentViewHolder2(View view) {
        super(view);
        this.description =  view.findViewById(R.id.txtCommentDescription);
        this.details =  view.findViewById(R.id.txtCommentDetails);
        this.time =  view.findViewById(R.id.txtCommentTime);
    }
}
