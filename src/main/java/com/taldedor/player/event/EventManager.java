/*
 * A lazily created singleton dispatcher. The first getInstance call builds it, and every later
 * caller gets that same object, so all listeners share one event stream.
 */
package com.taldedor.player.event;

/**
 * This class extends {@link EventDispatcher} to create a platform for event handling.
 * Event 0: the news subjects and location have been set up; the home pages are rebuilt.
 */
public class EventManager extends EventDispatcher {

    //region -- Singleton --
    private static EventManager instance;

    public static EventManager getInstance() {
        if (instance == null)
            instance = new EventManager();
        return instance;
    }
    //endregion

}
