/*
 * Toggles the zoom between baseZoom and maxZoom: it saves the scroll offset and re-lays out, and
 * 100 ms later it posts a task that takes the new zoom as fitZoom and clears the scroll state.
 * Zooming out also sets needsScrollCheck.
 */
package app.reader;

class ToggleModeTask implements Runnable {
    final PageView view;
    ToggleModeTask(PageView pageView) {
        this.view = pageView;
    }

    @Override
    public void run() {
        if (view.zoom == view.baseZoom) {
            view.saveScrollOffset();
            view.zoom = view.maxZoom;
            view.requestLayout();
            view.invalidate();
            view.getScrollView().postDelayed(new ResetSelectionTask(this), 100);
        } else {
            view.saveScrollOffset();
            view.zoom = view.baseZoom;
            view.requestLayout();
            view.invalidate();
            view.getScrollView().postDelayed(new ResetSelectionFlagTask(this), 100);
        }
    }
}
