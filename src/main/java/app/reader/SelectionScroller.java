/*
 * After each layout pass, scrolls the page's scroll view to a target computed from the saved
 * scroll point and offset. It does nothing while either is null, which is how the reset tasks
 * leave them.
 */
package app.reader;

import android.view.ViewTreeObserver;

class SelectionScroller implements ViewTreeObserver.OnGlobalLayoutListener {
    final PageView view;
    SelectionScroller(PageView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        if (view.scrollOffset == null || view.scrollPoint == null) {
            return;
        }

        // Example: a 2000 px view over a 1000 px bitmap gives factor 2; point x 100, offset x 50
        // and fitZoom 1 give 300 − 50 = 250.
        double factor = view.getWidth() / (double) view.bitmapWidth;

        // Where is the selection cursor on the view port.
        int GX = (int) ((view.scrollPoint.x + view.scrollOffset.x) * factor / view.fitZoom - view.scrollOffset.x);

        int GY = (int) ((view.scrollPoint.y + view.scrollOffset.y) * factor / view.fitZoom - view.scrollOffset.y);

        GX = Math.max(0, GX);
        GY = Math.max(0, GY);
        if (GX != view.scrollView.getScrollX() || GY != view.scrollView.getScrollY()) {
            view.scrollView.scrollTo(GX, GY);
        }
    }
}
