/*
 * A single dispatcher for reader events, created when the class loads; getInstance always returns
 * that same object.
 */
package com.taldedor.player.event;

/**
 * This class extends {@link EventDispatcher} to create a platform for event handling.
 */
public class ReaderEvents extends EventDispatcher {

    //region -- Singleton --
    private static ReaderEvents instance = new ReaderEvents();

    public static ReaderEvents getInstance() {
        return instance;
    }
    //endregion

}
