/*
 * ViewSwitcher factory for OwnerFragment. Each call builds a new hashtag-capable text view with
 * clickable links, right alignment, the normal text colour and multi-line text; tapping it toggles
 * the fragment's description through TagViewClickListener.
 */
package com.taldedor.player.activity.post;

import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ui.HashTagTextView;

import ir.mehr.app.R;

class TextViewFactory implements ViewSwitcher.ViewFactory {

    final OwnerFragment owner;

    TextViewFactory(OwnerFragment ownerFragment) {
        this.owner = ownerFragment;
    }

    @Override
    public View makeView() {
        TextView res = new HashTagTextView(owner.getActivity());
        // LinkMovementMethod lets links inside the text respond to taps.
        res.setMovementMethod(LinkMovementMethod.getInstance());
        res.setClickable(true);
        res.setFocusable(true);
        res.setTag("rtl");
        res.setGravity(Gravity.RIGHT);
        res.setFocusableInTouchMode(true);
        res.setTextColor(owner.getResources().getColor(R.color.color_text_normal));
        // Adds 4 px of extra spacing and multiplies line height by 1.5.
        res.setLineSpacing(4, 1.5f);
        // With no unit given, the size is 12 sp.
        res.setTextSize(12);
        res.setSingleLine(false);
        // Justification exists only from API 26; 1 is inter-word justification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            res.setJustificationMode(1);

        res.setOnClickListener(new TagViewClickListener(this));
        // Applied last, after the gravity and tag above have been set.
        PersianTextUtils.fixRtlGravity(res, "IRANYekanMobileRegular.ttf");
        return res;
    }
}
