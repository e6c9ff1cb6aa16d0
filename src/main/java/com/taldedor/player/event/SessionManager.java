/*
 * A lazily created singleton dispatcher for shop loading events. All callers of getInstance share
 * one instance, so a listener added once hears every later dispatch.
 */
package com.taldedor.player.event;

/**
 * This class extends {@link EventDispatcher} to create a platform for event handling.
 * Shop data as it loads: 4 the filter list, 5 the subject list (the drawer's categories).
 */
public class SessionManager extends EventDispatcher {

    //region -- Singleton --
    private static SessionManager instance;

    public static SessionManager getInstance() {
        if (instance == null)
            instance = new SessionManager();
        return instance;
    }
    //endregion

}
