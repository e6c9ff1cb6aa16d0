/*
 * Makes the views a ViewSwitcher shows for a post's text. Each is a clickable, multi-line,
 * right-aligned HashTagTextView with tappable links, styled from the owning PostAdapter's context.
 * Clicks are handled by an ActionClickListener built on this factory, which carries the post,
 * holder and expanded flag.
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

class PostTextViewFactory implements ViewSwitcher.ViewFactory {

    final PostAdapter owner;
    final Post post;
    final PostViewHolder callback;
    final boolean expanded;

    PostTextViewFactory(PostAdapter owner, Post post, PostViewHolder callback, boolean expanded) {
        this.owner = owner;
        this.post = post;
        this.callback = callback;
        this.expanded = expanded;
    }

    @Override
    public View makeView() {
        TextView tvText = new HashTagTextView(owner.context);
        tvText.setMovementMethod(LinkMovementMethod.getInstance());
        tvText.setTag("rtl");
        tvText.setGravity(Gravity.RIGHT);
        tvText.setTextColor(owner.context.getResources().getColor(R.color.color_text_normal));
        tvText.setLineSpacing(3f, 1.1f);
        tvText.setTextSize(13f);
        tvText.setClickable(true);
        tvText.setGravity(Gravity.RIGHT);
        // Turning single-line mode off lets long post text wrap over several lines.
        tvText.setSingleLine(false);
        tvText.setOnClickListener(new ActionClickListener(this));
        // fixRtlGravity gets the view only after all gravity, color and size settings are in
        // place, together with the regular font file name.
        PersianTextUtils.fixRtlGravity(tvText, "IRANYekanMobileRegular.ttf");
        return tvText;
    }
}
