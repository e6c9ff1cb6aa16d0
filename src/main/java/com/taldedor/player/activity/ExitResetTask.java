/*
 * A runnable holding a HomeActivity; whoever schedules it decides when exitPending is cleared.
 */
package com.taldedor.player.activity;

class ExitResetTask implements Runnable {
    final HomeActivity activity;

    ExitResetTask(HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Resets HomeActivity's exitPending flag when this runnable runs.
     */
    @Override
    public void run() {
        activity.exitPending = false;
    }

}
