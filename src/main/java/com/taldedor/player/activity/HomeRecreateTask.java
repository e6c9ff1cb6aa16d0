/*
 * Runnable that calls HomeActivity.recreate, which rebuilds the activity and runs onCreate again
 * with the current configuration.
 */
package com.taldedor.player.activity;

/**
 * Recreates the home screen after the settings screen reported a change, so the new language and
 * country take effect.
 */
class HomeRecreateTask implements Runnable {
    final HomeActivity activity;

    HomeRecreateTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.recreate();
    }
}
