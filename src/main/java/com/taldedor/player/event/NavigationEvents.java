/*
 * A dispatcher for navigation events, created on the first getInstance call; every later call
 * returns that same object.
 */
package com.taldedor.player.event;

/**
 * This class extends {@link EventDispatcher} to create a platform for event handling.
 */
public class NavigationEvents extends EventDispatcher {

    //region -- Singleton --
    private static NavigationEvents instance;

    public static NavigationEvents getInstance() {
        if (instance == null)
            instance = new NavigationEvents();
        return instance;
    }
    //endregion

}
