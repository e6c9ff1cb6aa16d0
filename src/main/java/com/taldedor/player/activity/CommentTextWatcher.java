/*
 * Ties the send button of the comments screen to the content of the comment box.
 */
package com.taldedor.player.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.taldedor.player.utils.StringUtils;

/**
 * Shows the send button of the comments screen only while the comment box holds text.
 */
class CommentTextWatcher implements TextWatcher {
    final PostCommentsActivity activity;

    CommentTextWatcher(PostCommentsActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the final text is needed, so the other two hooks stay empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs after every edit, so clearing the box hides the button again. GONE, unlike
        // INVISIBLE, also frees the button's space in the layout.
        if (!StringUtils.isEmpty(s.toString()))
            activity.sendButton.setVisibility(View.VISIBLE);
        else
            activity.sendButton.setVisibility(View.GONE);
    }
}
