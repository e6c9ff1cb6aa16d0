package com.taldedor.player;

import android.database.sqlite.SQLiteOpenHelper;
import android.provider.Settings;

import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.repository.Repository;
import com.taldedor.player.notify.AppNotifications;
import com.taldedor.player.receivers.WhatsNewsReceiver;
import com.taldedor.player.utils.UserSession;

import ir.mehr.app.R;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app (PlayerApp) started as a new process on a device. A device has an ANDROID_ID (Robolectric's
 * has none, and without a device id the app sends no 2/whats_new), and a new process starts with
 * empty statics, while Robolectric keeps those that earlier tests in this JVM left: the media folder,
 * the login and server session, the whats_new check in flight, the notification managers, the database handle. Tests name it with
 * {@code @Config(application = DeviceApp.class)}.
 */
public class DeviceApp extends PlayerApp {
    @Override
    public void onCreate() {
        mediaDir = null;
        ReflectionHelpers.setStaticField(UserSession.class, "prefs", null);
        ReflectionHelpers.setStaticField(PlayerApp.class, "appContext", getApplicationContext());
        ServerApi.sessionId = "";
        ServerApi.serverUrl = getString(R.string.public_url_server_request_6060);
        ReflectionHelpers.setStaticField(WhatsNewsReceiver.class, "checking", false);
        for (String field : new String[]{"updateManager", "playerManager", "downloadManager", "download", "downloadNotification"})
            ReflectionHelpers.setStaticField(AppNotifications.class, field, null);
        SQLiteOpenHelper db = ReflectionHelpers.getStaticField(Repository.class, "dbConnection");
        if (db != null)
            db.close();
        ReflectionHelpers.setStaticField(Repository.class, "dbConnection", null);
        ReflectionHelpers.setStaticField(Repository.class, "db", null);
        ProductRepository.setLast(null);
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        super.onCreate();
    }
}
