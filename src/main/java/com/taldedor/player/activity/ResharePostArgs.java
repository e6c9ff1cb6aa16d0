package com.taldedor.player.activity;

import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.taldedor.player.data_access.structure.Post;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ui.HashTagTextView;

import ir.mehr.app.R;

/**
 * Factory for the text views a ViewSwitcher swaps on the reshare screen; ViewSwitcher calls
 * makeView twice when the factory is set, once for each of its two children. Every view gets the
 * same styling and font, and its clicks go to a ResharePostClickListener that receives this
 * object, which holds the activity and post.
 */
class ResharePostArgs implements ViewSwitcher.ViewFactory {
    final ResharePostActivity activity;

    final Post post;

    ResharePostArgs(ResharePostActivity resharePostActivity, Post post1) {
        this.activity = resharePostActivity;
        this.post = post1;
    }

    @Override
    public View makeView() {
        TextView textView = new HashTagTextView(activity.getBaseContext());
        // LinkMovementMethod makes links inside the text clickable.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setTag("rtl");
        textView.setGravity(Gravity.RIGHT);
        textView.setTextColor(activity.getResources().getColor(R.color.gray_normal));
        // Each line gets 3 extra pixels of spacing on top of a 1.1 multiplier.
        textView.setLineSpacing(3f, 1.1f);
        textView.setTextSize(13f);
        textView.setOnClickListener(new ResharePostClickListener(this));
        PersianTextUtils.applyFontRecursive(textView, "IRANYekanMobileRegular.ttf");
        return textView;
    }
}
