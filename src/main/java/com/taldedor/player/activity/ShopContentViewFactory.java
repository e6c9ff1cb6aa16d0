/*
 * Supplies the TextViews that ShopContentDetailActivity's ViewSwitcher swaps between. Each one is
 * set up for right-aligned, link-capable body text in the activity's normal text colour.
 */
package com.taldedor.player.activity;

import android.view.Gravity;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

class ShopContentViewFactory implements ViewSwitcher.ViewFactory {
    final ShopContentDetailActivity activity;

    ShopContentViewFactory(ShopContentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public View makeView() {
        TextView text = new TextView(this.activity);
        // LinkMovementMethod makes embedded links respond to taps; clicks on the view itself go to
        // ShopContentClickListener.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setClickable(true);
        text.setFocusable(true);
        text.setTag("rtl");
        text.setGravity(Gravity.RIGHT);
        text.setFocusableInTouchMode(true);
        text.setTextColor(this.activity.getResources().getColor(R.color.color_text_normal));
        // Adds 4 pixels of extra line spacing and multiplies the line height by 1.5.
        text.setLineSpacing(4.0f, 1.5f);
        text.setOnClickListener(new ShopContentClickListener(this));
        PersianTextUtils.fixRtlGravity(text, "IRANYekanMobileLight.ttf");
        return text;
    }
}
