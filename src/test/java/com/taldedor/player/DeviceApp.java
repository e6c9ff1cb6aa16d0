/*
 * Prepares the statics of a fresh process before PlayerApp's own onCreate runs. It points
 * appContext at this application and lets AppState and Databases drop the previous test's state.
 * It then aims both base URLs at the running Backend, if one exists, and clears the session id,
 * the whats_new flag and the notification managers. The order matters because the app's onCreate
 * reads all of these.
 */
package com.taldedor.player;

import android.provider.Settings;

import com.taldedor.player.data_access.repository.Databases;
import com.taldedor.player.notify.AppNotifications;
import com.taldedor.player.receivers.WhatsNewsReceiver;

import backend.Backend;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app (PlayerApp) started as a new process on a device, talking to the test's backend. A device
 * has an ANDROID_ID (Robolectric's has none, and without a device id the app sends no 2/whats_new).
 * A new process starts with empty statics, while Robolectric keeps those earlier tests in this JVM
 * left: besides what AppState and Databases forget, the server session, the whats_new check in
 * flight and the notification managers. The base URLs point at the running backend (a test starts
 * it on a port of its own before the app starts). src/test/resources/robolectric.properties names it
 * for every test, so each test's app starts as a new process would.
 */
public class DeviceApp extends PlayerApp {
    @Override
    public void onCreate() {
        // Set first, because AppState.forget() reads its strings through
        // PlayerApp.getAppContext().
        ReflectionHelpers.setStaticField(PlayerApp.class, "appContext", getApplicationContext());
        try {
            AppState.forget();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Databases.reopen();
        // With no backend started, the URLs keep the resource values that forget() just restored.
        if (Backend.get() != null)
            ServerApi.defaultServerUrl = ServerApi.serverUrl = Backend.get().baseUrl();
        ServerApi.sessionId = "";
        ReflectionHelpers.setStaticField(WhatsNewsReceiver.class, "checking", false);
        for (String field : new String[]{"updateManager", "playerManager", "downloadManager", "download", "downloadNotification"})
            ReflectionHelpers.setStaticField(AppNotifications.class, field, null);
        // Written before super.onCreate() so the app finds a device id when it starts; the value
        // is fixed, so every test's app has the same one.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        super.onCreate();
    }
}
