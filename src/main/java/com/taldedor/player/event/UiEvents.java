/*
 * A dispatcher for UI events, created on the first getInstance call; every later call returns that
 * same object.
 */
package com.taldedor.player.event;

/**
 * This class extends {@link EventDispatcher} to create a platform for event handling.
 */
public class UiEvents extends EventDispatcher {

    //region -- Singleton --
    private static UiEvents instance;

    public static UiEvents getInstance() {
        if (instance == null)
            instance = new UiEvents();
        return instance;
    }
    //endregion

}
