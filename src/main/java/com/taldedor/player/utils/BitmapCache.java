/*
 * Keeps bitmaps keyed by int id and evicts by least-recent use. Instead of timestamps it uses a
 * counter that increases on every get and put. Replacing, removing, clearing or evicting an entry
 * recycles its bitmap, so a caller must not draw a bitmap after it leaves the cache. Every public
 * method is synchronized on the cache.
 */
package com.taldedor.player.utils;

import android.graphics.Bitmap;
import android.util.SparseArray;

public class BitmapCache {

    class CacheEntry {
        int lastAccess;
        Bitmap bitmap;

        public CacheEntry(int lastAccess, Bitmap bitmap) {
            super();
            this.lastAccess = lastAccess;
            this.bitmap = bitmap;
        }

    }

    /**
     * Next access stamp; the entry with the smallest lastAccess is the one used longest ago.
     */
    int accessCounter = 0;
    SparseArray<CacheEntry> entries;

    public BitmapCache() {
        super();
        entries = new SparseArray<CacheEntry>();
    }


    public synchronized Bitmap get(int id) {
        CacheEntry e = entries.get(id);
        if (e == null)
            return null;
        e.lastAccess = accessCounter++;
        return e.bitmap;
    }

    public synchronized void clear() {
        for (int i = 0; i < entries.size(); i++) {
            CacheEntry e = entries.valueAt(i);
            e.bitmap.recycle();
            e.bitmap = null;
        }
        entries.clear();
        System.gc();
    }

    public synchronized void put(int id, Bitmap bitmap) {
        CacheEntry e = entries.get(id);
        if (e == null)
            entries.put(id, new CacheEntry(accessCounter++, bitmap));
        else {
            e.bitmap.recycle();
            e.bitmap = null;
            System.gc();
            e.lastAccess = accessCounter++;
            e.bitmap = bitmap;
        }
    }

    public synchronized boolean remove(int id) {
        CacheEntry e = entries.get(id);
        if (e == null)
            return false;
        e.bitmap.recycle();
        e.bitmap = null;
        entries.remove(id);
        return true;
    }

    /**
     * Evicts the entry with the smallest access stamp other than protectId, and returns false when
     * nothing can go, for example when the only entry is the protected one. An absent protectId
     * gives a negative index, so every entry is a candidate.
     */
    public synchronized boolean evictLeastUsed(int protectId) {
        if (entries.size() <= 0)
            return false;
        int protect = entries.indexOfKey(protectId);
        // Index 0 is the first candidate unless protect is 0; in that case the scan starts
        // at 1. With three entries and protectId at index 1, the candidates are 0 and 2.
        int min = protect != 0 ? 0 : 1;
        if (min >= entries.size())
            return false;
        for (int i = min + 1; i < entries.size(); i++) {
            if (i == protect)
                continue;
            // Strict less-than keeps the earlier index on equal stamps.
            if (entries.valueAt(i).lastAccess < entries.valueAt(min).lastAccess)
                min = i;
        }
        CacheEntry e = entries.valueAt(min);
        e.bitmap.recycle();
        e.bitmap = null;
        entries.remove(entries.keyAt(min));
        System.gc();
        return true;
    }

}
