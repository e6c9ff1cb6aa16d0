/*
 * Runnable that makes the home activity's welcome dialog highlight the update panel, turns off
 * dismissing, and shows the update-waiting hint there.
 */
package com.taldedor.player.activity;

import ir.mehr.app.R;

class HomeUpdateTask implements Runnable {
    final HomeActivity home;

    HomeUpdateTask(HomeActivity homeActivity) {
        home = homeActivity;
    }

    @Override
    public void run() {
        home.welcomeDialog.setHighlightEnabled(true);
        home.welcomeDialog.setDismissable(false);
        home.welcomeDialog.showHint(home.updatePanel, home.getString(R.string.player_msg_update_waiting));
    }
}
