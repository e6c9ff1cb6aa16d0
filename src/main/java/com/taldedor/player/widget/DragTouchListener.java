/*
 * Moves an AnchoredPopup with the finger while a drag handle is touched, keeping the grab point
 * fixed relative to the popup.
 */
package com.taldedor.player.widget;

import android.view.MotionEvent;
import android.view.View;

class DragTouchListener implements View.OnTouchListener
{
    final AnchoredPopup popup;
    private float offsetX, offsetY;

    DragTouchListener(AnchoredPopup anchoredPopup) {this.popup = anchoredPopup;}

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        int action = motionEvent.getAction();
        if(action == MotionEvent.ACTION_DOWN){
            // Stores the gap between the popup position and the finger. Example: posX 100, finger
            // at 130 gives offsetX -30, so a move to 180 puts the popup at 150.
            offsetX = popup.posX - motionEvent.getRawX();
            offsetY = popup.posY - motionEvent.getRawY();
        } else if(action == MotionEvent.ACTION_MOVE){
            popup.posX = (int) (offsetX + motionEvent.getRawX());
            popup.posY = (int) (offsetY + motionEvent.getRawY());
            // -1 for width and height keeps the current popup size while moving it.
            popup.popupWindow.update(popup.posX, popup.posY, -1, -1);
        }
        // Returning true consumes ACTION_DOWN, which is needed for the following MOVE events to
        // reach this listener.
        return true;
    }
}
