/*
 * Ends the process when run.
 */
package com.taldedor.player;

class InvalidPackageRunnable implements Runnable {
    InvalidPackageRunnable(PlayerApp app) {}

    @Override
    public void run() {
        // Ends the process with status 0. The constructor argument is ignored.
        System.exit(0);
    }
}
