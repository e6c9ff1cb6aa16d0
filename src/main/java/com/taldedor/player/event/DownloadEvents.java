/*
 * A single dispatcher for download events, created when the class loads; getInstance always
 * returns that same object.
 */
package com.taldedor.player.event;

/**
 * This class extends {@link EventDispatcher} to create a platform for event handling.
 */
public class DownloadEvents extends EventDispatcher {

    //region -- Singleton --
    private static DownloadEvents instance = new DownloadEvents();

    public static DownloadEvents getInstance() {
        return instance;
    }
    //endregion

}
