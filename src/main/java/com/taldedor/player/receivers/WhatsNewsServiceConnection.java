/*
 * Binds to a market update service to check for a newer release of this app. Once connected, it
 * asks the service for the version code of this app's package. If that code is above the stored
 * viewer version, it shows an update notification, and it records the code in either case. It then
 * unbinds through the connection held in WhatsNewsReceiver.serviceConnection and clears that
 * field, so each check needs a fresh bind.
 */
package com.taldedor.player.receivers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.notify.AppNotifications;

import lib.market.update.UpdateCheckService;

class WhatsNewsServiceConnection implements ServiceConnection {

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder serviceBinder) {
        final UpdateCheckService service = UpdateCheckService.Stub.asInterface(serviceBinder);
        try {
            long versionCodeFromServer = service.getVersionCode(PlayerApp.getAppContext().getPackageName());
            // A code of 0 or below is treated as no answer and leaves the settings untouched.
            if (versionCodeFromServer > 0) {
                AppSettings settings = AppSettings.getInstance();
                long minVersionCode = settings.getViewerVersion();
                // The notification is shown when the market's version is newer than the installed
                // one. The server value is then stored.
                if (minVersionCode < versionCodeFromServer)
                    AppNotifications.showUpdateNotification(PlayerApp.getAppContext());
                // Narrowed to int before storing.
                settings.setLastVersionCode((int) versionCodeFromServer);
            }
            // Unbinding uses the object stored in WhatsNewsReceiver.serviceConnection, so that
            // field must still hold this connection; if an earlier call throws, the unbind and the
            // clearing are skipped.
            PlayerApp.getAppContext().unbindService(WhatsNewsReceiver.serviceConnection);
            WhatsNewsReceiver.serviceConnection = null;
            PlayerApp.reservedPair("WhatsNewsReceiver", "releaseService(): unbound.");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PlayerApp.reservedPair("WhatsNewsReceiver", "onServiceConnected(): Connected");
    }
}
