package com.taldedor.player;

class ExitRunnable implements Runnable {
    ExitRunnable(PlayerApp app) {}

    @Override
    public void run() {
        // Ends the process with status 0. The constructor argument is ignored.
        System.exit(0);
    }
}
