/*
 * Resets the app's process-wide statics through reflection so that the next test's application
 * starts without the previous one's preferences, folders and server URLs. Private fields are
 * reached by name, so a renamed field fails with NoSuchFieldException. The strings are read
 * through PlayerApp.getAppContext(), which must therefore already point at a live context when
 * this is called.
 */
package com.taldedor.player;

import androidx.core.content.FileProvider;

import com.taldedor.player.utils.UserSession;

import ir.mehr.app.R;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test support: the app keeps some state in static fields for its process (the session's
 * preferences, the media and cache folders, the server's base URLs, the FileProvider's folders),
 * while each Robolectric test has a new application with its own preferences and folders. A test
 * that used them calls forget() when it ends, so the next test's app reads its own (the app-shell
 * and social tests do).
 */
public class AppState {
    public static void forget() throws Exception {
        // Nulling the static prefs field leaves UserSession without the old application's
        // preferences object.
        Field prefs = UserSession.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        PlayerApp.setMediaDirectory(null);
        Field cache = PlayerApp.class.getDeclaredField("cacheDir");
        cache.setAccessible(true);
        cache.set(null, null);
        // FileProvider keeps the folders of the first app that asked it for a Uri
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // tests that ran their own backend pointed the app's base URLs at it
        ServerApi.defaultServerUrl = PlayerApp.getAppContext().getString(R.string.public_url_server_request);
        // Both URLs come back from string resources; only serverUrl takes the 6060 one.
        ServerApi.serverUrl = PlayerApp.getAppContext().getString(R.string.public_url_server_request_6060);
    }
}
