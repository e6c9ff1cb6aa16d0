package com.taldedor.player.adapter;

import android.view.View;

/**
 * Reports a click using the row position captured at bind time.
 */
class RowClickListener implements View.OnClickListener {
    final CommentAdapter3 owner;
    final int position;

    RowClickListener(CommentAdapter3 commentAdapter, int i) {
        this.owner = commentAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        CommentAdapter3.access$2800(this.owner, this.position);
    }
}
