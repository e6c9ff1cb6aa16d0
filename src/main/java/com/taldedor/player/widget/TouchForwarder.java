/*
 * Shared touch listener that passes every event to ShopAdvertisementHolder.applyTouchFilter and
 * returns false, so the touched view still handles the event itself.
 */
package com.taldedor.player.widget;

import android.view.MotionEvent;
import android.view.View;

public final class TouchForwarder implements View.OnTouchListener
{
    public static final TouchForwarder INSTANCE;
    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        ShopAdvertisementHolder.applyTouchFilter( view, event );
        return false;
    }
    private TouchForwarder()
    {
        super();
    }

    static
    {
        INSTANCE = new TouchForwarder();
    }
}
