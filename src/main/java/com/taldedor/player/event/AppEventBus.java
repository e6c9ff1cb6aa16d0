/*
 * A lazily created singleton dispatcher. Every caller of getInstance shares one instance, so
 * listeners added anywhere hear every event sent through it.
 */
package com.taldedor.player.event;

/**
 * This class extends {@link EventDispatcher} to create a platform for event handling.
 * Event 0: the local library changed; the shelves reload.
 */
public class AppEventBus extends EventDispatcher {

    //region -- Singleton --
    private static AppEventBus instance;

    public static AppEventBus getInstance() {
        if (instance == null)
            instance = new AppEventBus();
        return instance;
    }
    //endregion

}
