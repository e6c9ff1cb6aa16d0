/*
 * Runnable whose run does nothing.
 */
package app.player.control;

class EmptyRunnable implements Runnable {
    @Override
    public void run() {
    }
}
