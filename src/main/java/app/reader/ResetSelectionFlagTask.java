/*
 * Runs 100 ms after ToggleModeTask zooms out: takes the current zoom as fitZoom, clears the scroll
 * point and offset, and flags a scroll check.
 */
package app.reader;

class ResetSelectionFlagTask implements Runnable {
    final ToggleModeTask owner;
    ResetSelectionFlagTask(ToggleModeTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.view.fitZoom = owner.view.zoom;
        owner.view.scrollPoint = null;
        owner.view.scrollOffset = null;
        owner.view.needsScrollCheck = true;
        owner.view.requestLayout();
        owner.view.invalidate();
    }
}
