package com.taldedor.player.event;

/**
 * The listener interface for receiving event events.
 */
public interface EventListener {

    /**
     * Occurs when an event fire.
     *
     * @return true, if event has been handled
     */
    boolean onEvent(int key, Object tag);

}
