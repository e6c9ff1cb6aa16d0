/*
 * Keeps the user's session in the shared preferences from AppSettings, which are cached in a
 * static field on first use. saveSession writes identity, contact, avatar, chat id, API URL and
 * ticket, then dispatches UI event 0, calls PlayerApp.onLogin and reruns the news check.
 * clearSession resets the same keys, removes the API URL, dispatches 1, calls onLogout and reruns
 * the check. The getters supply defaults, so a session never saved reads as user id "0" with empty
 * strings.
 */
package com.taldedor.player.utils;

import android.content.SharedPreferences;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.event.DownloadEvents;
import com.taldedor.player.event.UiEvents;
import com.taldedor.player.receivers.WhatsNewsReceiver;

import ir.mehr.app.R;

import java.util.Calendar;

public class UserSession {

    private static SharedPreferences prefs;

    public static void saveSession(String userId, String email, String token, String logoLink,
                                   String displayName, String apiUrl, String chatId) {
        // Each commit writes synchronously, so the listeners and callbacks below read the new
        // values.
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("userId", userId);
        editor.putString("email", email);
        editor.putString("display_name", displayName);
        editor.putString("logo_link", logoLink);
        editor.putBoolean("loggedIn", true);
        // Stores Date.toString of the current time.
        editor.putString("avatar_update_date", Calendar.getInstance().getTime().toString());
        editor.commit();
        SharedPreferences.Editor chatIdEditor = getPrefs().edit();
        chatIdEditor.putString("chatId", chatId);
        chatIdEditor.commit();
        SharedPreferences.Editor apiUrlEditor = getPrefs().edit();
        apiUrlEditor.putString("api_url", apiUrl);
        apiUrlEditor.commit();
        SharedPreferences.Editor tokenEditor = getPrefs().edit();
        tokenEditor.putString("ticket", token);
        tokenEditor.commit();
        // Listeners are notified before onLogin and the news check run.
        UiEvents.getInstance().dispatch(0);
        PlayerApp.onLogin();
        // The news check runs again with the new session, both here and on logout.
        WhatsNewsReceiver.checkWhatsNew(PlayerApp.getAppContext());
    }

    public static void clearSession() {
        SharedPreferences.Editor editor = getPrefs().edit();
        // "0" matches the getUserId default, so a cleared session and one never saved read alike.
        editor.putString("userId", "0");
        editor.putString("email", "");
        editor.putBoolean("loggedIn", false);
        editor.putString("ticket", "");
        editor.putString("logo_link", "");
        editor.putString("avatar_update_date", "");
        editor.putString("fire_base_token", "");
        editor.putString("display_name", "");
        editor.putString("chatId", "");
        editor.commit();
        SharedPreferences.Editor apiUrlEditor = getPrefs().edit();
        // Removing the key rather than emptying it makes getApiUrl fall back to the default URL
        // from resources.
        apiUrlEditor.remove("api_url");
        apiUrlEditor.commit();
        UiEvents.getInstance().dispatch(1);
        PlayerApp.onLogout();
        WhatsNewsReceiver.checkWhatsNew(PlayerApp.getAppContext());
    }

    /**
     * Returns the URL stored at login, or the resource default when none is stored.
     */
    public static String getApiUrl() {
        String defaultApi = PlayerApp.getAppContext().getResources()
                .getString(R.string.public_url_server_request_6060);
        String lastUri = getPrefs().getString("api_url", defaultApi);
        return lastUri;
    }

    /**
     * Dispatches event 0 to DownloadEvents; the count itself is not stored by this method.
     */
    public static void setCount(int count) {
        Integer lastCount = count;
        DownloadEvents.getInstance().dispatch(0);
    }

    /**
     * CountHandler receives the basket summary and passes its count to setCount.
     */
    public static void requestCount() {
        ShopApi.fetchBasketSummary(null, -1L, new CountHandler());
    }

    public static void setShowDialog(boolean val) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("show_dialog", val);
        editor.commit();
    }

    public static String getLogoLink() {
        return getPrefs().getString("logo_link", "");
    }

    public static String getAvatarUpdateDate() {
        return getPrefs().getString("avatar_update_date", "");
    }

    public static String getChatId() {
        return getPrefs().getString("chatId", "");
    }

    public static String getDisplayName() {
        return getPrefs().getString("display_name", "");
    }

    /**
     * Fetched once from AppSettings and reused; every read and write in this class goes through
     * it.
     */
    public static SharedPreferences getPrefs() {
        if (prefs == null) prefs = AppSettings.getInstance().getPreferences();
        return prefs;
    }

    public static String getUserId() {
        return getPrefs().getString("userId", "0");
    }

    public static String getEmail() {
        return getPrefs().getString("email", "");
    }

    /**
     * A missing flag counts as logged out.
     */
    public static boolean isLoggedOut() {
        return !getPrefs().getBoolean("loggedIn", false);
    }

    /**
     * Reads the "private" flag, which defaults to false when unset.
     */
    public static Boolean isPrivate() {
        return getPrefs().getBoolean("private", false);
    }
}
