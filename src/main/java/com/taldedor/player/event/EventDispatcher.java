/*
 * Keeps an ordered list of listeners for each integer event id and calls them when that id is
 * dispatched. Every method synchronizes on the dispatcher, so listeners run while it holds the
 * lock. The same thread can still add or remove listeners inside a callback because the lock is
 * reentrant, while other threads wait until dispatch ends.
 */
package com.taldedor.player.event;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class provides methods for application events functioning
 */
public class EventDispatcher {

    /**
     * A list is created on the first add for its id and stays in the map even after it is emptied.
     */
    private HashMap<Integer, ArrayList<EventListener>> listeners = new HashMap<>();

    /**
     * Removes an event listener from all events this listener is linked to
     *
     * @param listener EventListener implementation instance
     */
    public synchronized void removeListener(EventListener listener) {
        // Iterating the key set works here because the inner call edits only the lists, never the
        // map's keys.
        for (Integer evt : listeners.keySet())
            removeListener(listener, evt);
    }

    /**
     * Removes an event listener from a specific event
     *
     * @param listener EventListener implementation instance
     * @param event    The event ID
     */
    public synchronized void removeListener(EventListener listener, int event) {
        ArrayList<EventListener> eventListeners = listeners.get(event);
        if (eventListeners != null) {
            // Listeners are matched with equals, and at most one entry is removed, which is enough
            // because addListener never stores a listener twice.
            int index = eventListeners.indexOf(listener);
            if (index >= 0)
                eventListeners.remove(index);
        }
    }

    /**
     * Adds an event listener to a specified event
     *
     * @param listener EventListener implementation instance
     * @param events   An unordered set of integers that represent the events to listen to.
     */
    public synchronized void addListener(EventListener listener, Integer... events) {
        // Each Integer is unboxed, so a null in events throws NullPointerException, leaving the
        // ids before it registered.
        for (int e : events) {
            ArrayList<EventListener> eventListeners = listeners.get(e);
            if (eventListeners == null) {
                eventListeners = new ArrayList<>();
                listeners.put(e, eventListeners);
            }
            if (eventListeners.indexOf(listener) < 0)
                eventListeners.add(listener);
        }
    }

    /**
     * Fires an event without sending any additional data
     *
     * @param event The event to fire
     * @return whether the event has been handled by any listener.
     */
    public synchronized boolean dispatch(int event) {
        return dispatch(event, null);
    }

    /**
     * Fires an event with optional custom data, which should be directly handled by listeners.
     *
     * @param event The event to fire
     * @param tag   Additional data, to be sent to listeners
     * @return whether the event has been handled by any listener.
     */
    public synchronized boolean dispatch(int event, Object tag) {
        boolean handled = false;

        ArrayList<EventListener> eventListeners = listeners.get(event);
        // A copy is iterated so listeners can add or remove themselves during dispatch; every
        // listener is called even after one returns true, because |= does not short-circuit.
        if (eventListeners != null)
            for (EventListener listener : new ArrayList<>(eventListeners))
                handled |= listener.onEvent(event, tag);

        return handled;
    }

}
