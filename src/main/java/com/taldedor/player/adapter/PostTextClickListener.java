/*
 * Sends a click on a post's text to PostAdapter.toggleText with the post, holder and expanded flag
 * held by the factory that made the view.
 */
package com.taldedor.player.adapter;

import android.view.View;

class PostTextClickListener implements View.OnClickListener {
    final FocusableTextViewFactory context;

    PostTextClickListener(FocusableTextViewFactory factory) {
        this.context = factory;
    }

    @Override
    public void onClick(View view) {
        context.owner.toggleText(this.context.post, this.context.callback, this.context.expanded);
    }
}
