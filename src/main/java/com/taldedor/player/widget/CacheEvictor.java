/*
 * Stateless singleton Runnable that empties ShopAdvertisementHolder.bitmapCache through evictAll
 * each time it runs.
 */
package com.taldedor.player.widget;

public final class CacheEvictor implements Runnable
{
    public static final CacheEvictor INSTANCE;
    @Override
    public final void run()
    {
        ShopAdvertisementHolder.bitmapCache.evictAll();
    }
    private CacheEvictor()
    {
        super();
    }

    static
    {
        INSTANCE = new CacheEvictor();
    }
}
