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
        // When a menu is open or the tap hits something, only the menu is dropped and the session
        // is kept; otherwise the session is reset.
        if (this.reader.actionMenu != null || this.reader.hitTest(e.getX(), e.getY())) {
            this.reader.actionMenu = null;
        } else {
            this.reader.session.reset();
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
