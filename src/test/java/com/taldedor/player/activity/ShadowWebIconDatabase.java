/*
 * Stands in for WebIconDatabase.getInstance and always returns one shared instance whose methods
 * do nothing.
 */
package com.taldedor.player.activity;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no WebView provider, so WebIconDatabase.getInstance() throws there. This shadow
 * hands out an icon database that keeps no icons, for the screens that open it (the payment
 * gateway page).
 */
@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {
    /**
     * One shared instance serves every call; opening, requesting and releasing icons all return at
     * once without storing or calling back anything.
     */
    private static final WebIconDatabase NONE = new WebIconDatabase() {
        @Override
        public void open(String path) {
        }

        @Override
        public void close() {
        }

        @Override
        public void removeAllIcons() {
        }

        @Override
        public void requestIconForPageUrl(String url, IconListener listener) {
        }

        @Override
        public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {
        }

        @Override
        public void retainIconForPageUrl(String url) {
        }

        @Override
        public void releaseIconForPageUrl(String url) {
        }
    };

    /**
     * Replaces the static getInstance for every WebIconDatabase caller while this shadow is
     * active.
     */
    @Implementation
    protected static WebIconDatabase getInstance() {
        return NONE;
    }
}
