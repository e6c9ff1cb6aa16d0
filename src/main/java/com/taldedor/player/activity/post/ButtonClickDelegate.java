/*
 * Forwards every click it receives to NotificationListFragment.showMenu, passing along the clicked
 * view.
 */
package com.taldedor.player.activity.post;

import android.view.View;

class ButtonClickDelegate implements View.OnClickListener {
    final NotificationListFragment owner;

    ButtonClickDelegate(NotificationListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showMenu(v);
    }
}
