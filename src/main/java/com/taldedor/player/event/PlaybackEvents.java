/*
 * A dispatcher for playback events, created on the first getInstance call; every later call
 * returns that same object.
 */
package com.taldedor.player.event;

/**
 * This class extends {@link EventDispatcher} to create a platform for event handling.
 */
public class PlaybackEvents extends EventDispatcher {

    //region -- Singleton --
    private static PlaybackEvents instance;

    public static PlaybackEvents getInstance() {
        if (instance == null)
            instance = new PlaybackEvents();
        return instance;
    }
    //endregion

}
