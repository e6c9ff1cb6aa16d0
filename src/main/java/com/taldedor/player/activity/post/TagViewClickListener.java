package com.taldedor.player.activity.post;

import android.view.View;

/**
 * Forwards any tap on a made text view to the owner fragment's description toggle.
 */
class TagViewClickListener implements View.OnClickListener {
    final TextViewFactory owner;

    TagViewClickListener(TextViewFactory textViewFactory) {
        this.owner = textViewFactory;
    }

    @Override
    public void onClick(View v) {
        OwnerFragment.toggleDescription(owner.owner);
    }
}
