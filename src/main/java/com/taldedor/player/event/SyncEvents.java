/*
 * A single dispatcher for sync events, created when the class loads; getInstance always returns
 * that same object.
 */
package com.taldedor.player.event;

/**
 * This class extends {@link EventDispatcher} to create a platform for event handling.
 */
public class SyncEvents extends EventDispatcher {

    //region -- Singleton --
    private static SyncEvents instance = new SyncEvents();

    public static SyncEvents getInstance() {
        return instance;
    }
    //endregion

}
