/*
 * Runs after ToggleModeTask zooms in: takes the current zoom as fitZoom, clears the scroll point
 * and offset, then re-lays out and redraws.
 */
package app.reader;

class ResetSelectionTask implements Runnable {
    final ToggleModeTask owner;
    ResetSelectionTask(ToggleModeTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.view.fitZoom = owner.view.zoom;
        owner.view.scrollPoint = null;
        owner.view.scrollOffset = null;
        owner.view.requestLayout();
        owner.view.invalidate();
    }
}
