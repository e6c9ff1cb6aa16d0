package com.taldedor.player.activity;

class Ec implements Runnable {
    final HomeActivity activity;

    Ec(HomeActivity activity) {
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
