/*
 * Fixed notification ids. DOWNLOAD is also the base for per-product ids: itself plus 50 plus the
 * product id.
 */
package com.taldedor.player.notify;

public enum NotificationId
{
    DOWNLOAD(22990501),
    NEW_MESSAGES(22990502),
    NEW_BOOKS(22990503),
    PLAYER(22990504),
    APP_UPDATE(22990505);

    private final int id;

    NotificationId(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }
}
