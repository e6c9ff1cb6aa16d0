package com.taldedor.player.adapter;

import android.view.View;

/**
 * Default handlers for {@link OnItemActionListener} events.
 */
public final class ItemDispatcher {

    /**
     * Ignores the selection event.
     */
    public static void dispatchSelection(OnItemActionListener itemListener, int position) {
    }

    /**
     * Reports the click event as not consumed.
     */
    public static boolean dispatchItemClick(OnItemActionListener itemListener, View v, int position) {
        // Always returns false, so the click is never reported as consumed.
        return false;
    }

}
