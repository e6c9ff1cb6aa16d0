/*
 * Listens to edits of a post row's comment field. After each edit it sets the visibility of the
 * send control on the holder it was built with. Only afterTextChanged does any work.
 */
package com.taldedor.player.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.taldedor.player.utils.StringUtils;

/**
 * Shows a post row's send-comment button only while its comment box holds text.
 */
class CommentTextWatcher implements TextWatcher {
    final CommentViewHolder holder;

    CommentTextWatcher(PostAdapter adapter, CommentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs on the final text after every edit, so clearing the box hides the control
        // again. GONE also releases the space the control took in the row's layout.
        if (!StringUtils.isEmpty(s.toString()))
            holder.sendCommentText.setVisibility(View.VISIBLE);
        else
            holder.sendCommentText.setVisibility(View.GONE);
    }
}
