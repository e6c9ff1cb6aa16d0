/*
 * Forwards a click to the owner's toggleText, passing the factory's post, callback and expanded
 * flag as they stand at the moment of the click.
 */
package com.taldedor.player.adapter;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final PostTextViewFactory holder;

    ActionClickListener(PostTextViewFactory factory) {
        holder = factory;
    }

    @Override
    public void onClick(View view) {
        holder.owner.toggleText(holder.post, holder.callback, holder.expanded);
    }

}
