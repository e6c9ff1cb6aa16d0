package com.taldedor.player.download;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.notify.NotificationId;
import com.taldedor.player.receivers.WhatsNewsReceiver;

import backend.Backend;
import backend.FileArea;
import backend.ViewerArea;

import ir.mehr.app.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.Arrays;

import static com.taldedor.player.download.DownloadTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Self-update of a build sold outside the markets: 2/whats_new offers a newer version, the app
 * notifies it, and AppUpdateTask (what the home screen's update button starts) fetches the APK from
 * the given URL into app_new_ver.apk and asks the installer to open it through the FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUpdateTest.DirectBuild.class)
public class AppUpdateTest {
    private static Backend backend;

    /** The app built for its own site: no market name. */
    public static class DirectBuild extends PlayerApp {
        private Resources resources;

        @Override
        public Resources getResources() {
            Resources base = super.getResources();
            if (resources == null && base != null)
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public CharSequence getText(int id) {
                        return id == R.string.public_market_name ? "mehr.example" : super.getText(id);
                    }
                };
            return resources != null ? resources : base;
        }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void newVersionIsDownloadedAndOfferedToTheInstaller() throws Exception {
        byte[] apk = new byte[70000];
        Arrays.fill(apk, (byte) 7);
        String url = backend.area(FileArea.class).publish("mehr-2.apk", apk);
        backend.area(ViewerArea.class).publishUpdate(AppSettings.getInstance().getViewerId(), 2, url, false);

        WhatsNewsReceiver.checkWhatsNew(PlayerApp.getAppContext());
        await(() -> url.equals(AppSettings.getInstance().getUpdateUrl()));
        NotificationManager manager = (NotificationManager) PlayerApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(NotificationId.APP_UPDATE.getId()));

        AppUpdateTask.startDownload();
        Intent[] install = new Intent[1];
        await(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install[0].getAction());
        assertEquals("ir.mehr.app.provider", install[0].getData().getAuthority());
        try (InputStream in = PlayerApp.getAppContext().getContentResolver().openInputStream(install[0].getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
    }
}
