package app.reader;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ReaderGestureListener extends GestureDetector.SimpleOnGestureListener {
    final AnnotateView reader;

    ReaderGestureListener(AnnotateView reader) {
        this.reader = reader;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return this.reader.handleTap();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // When a menu is open or the tap hits a mark, only the menu is dropped; otherwise the
        // reader's bars are shown or hidden.
        if (this.reader.actionMenu != null || this.reader.handleMarkTap(e.getX(), e.getY())) {
            this.reader.actionMenu = null;
        } else {
            this.reader.session.showPrevious();
        }
        // Always consumes the tap.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Selection starts before the superclass handler runs.
        this.reader.startSelection();
        super.onLongPress(e);
    }
}
