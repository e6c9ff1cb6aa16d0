/*
 * Builds the text views a ViewSwitcher swaps between for a post's text. Each view is a
 * right-aligned HashTagTextView whose links can be tapped, styled with the owning adapter's
 * context. A click goes through PostTextClickListener back to PostAdapter.toggleText with the
 * stored post, holder and expanded flag.
 */
package com.taldedor.player.adapter;

import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.taldedor.player.data_access.structure.Post;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ui.HashTagTextView;

import ir.mehr.app.R;

class FocusableTextViewFactory implements ViewSwitcher.ViewFactory {

    final PostAdapter owner;
    final Post post;
    final PostViewHolder callback;
    final boolean expanded;

    FocusableTextViewFactory(PostAdapter owner, Post post, PostViewHolder callback, boolean expanded) {
        this.owner = owner;
        this.post = post;
        this.callback = callback;
        this.expanded = expanded;
    }

    @Override
    public View makeView() {
        TextView tvText = new HashTagTextView(this.owner.context);
        // LinkMovementMethod makes links inside the text respond to taps.
        tvText.setMovementMethod(LinkMovementMethod.getInstance());
        tvText.setTag("rtl");
        tvText.setGravity(Gravity.RIGHT);
        tvText.setTextColor(this.owner.context.getResources().getColor(R.color.color_text_normal));
        tvText.setLineSpacing(3f, 1.1f);
        tvText.setTextSize(13f);
        tvText.setFocusable(true);
        tvText.setFocusable(true);
        // Each view made here gets its own listener, but all of them share this factory's post,
        // holder and expanded flag, which are fixed at construction.
        tvText.setOnClickListener(new PostTextClickListener(this));
        PersianTextUtils.fixRtlGravity(tvText, "IRANYekanMobileRegular.ttf");
        return tvText;
    }
}
