/*
 * Checks the self-update path against a Backend started once for the class and stopped after all
 * tests. Each test publishes an update for this device's viewer id. whatsNewAlarm then backdates
 * the last check and fires WhatsNewsReceiver, and the test waits for the stored update state and
 * the APP_UPDATE notification before it calls AppUpdateTask.startDownload. The direct build, which
 * gets its market name from DirectBuild, must fetch the APK and start an install intent through
 * the FileProvider. The market build, under plain DeviceApp, must query a stubbed market update
 * service and open the store. Both tests end only once AppUpdateTask has stopped running.
 */
package com.taldedor.player.download;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.taldedor.player.AppSettings;
import com.taldedor.player.DeviceApp;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.notify.NotificationId;
import com.taldedor.player.receivers.WhatsNewsReceiver;

import backend.Backend;
import backend.FileArea;
import backend.ViewerArea;
import lib.market.update.UpdateCheckService;

import ir.mehr.app.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import static com.taldedor.player.download.DownloadTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Self-update. A build sold outside the markets: 2/whats_new offers a newer version, the app
 * notifies it, and AppUpdateTask (what the home screen's update button starts) fetches the APK from
 * the given URL into app_new_ver.apk and asks the installer to open it through the FileProvider.
 * The market build (Cafebazaar.ir) asks the market's update service instead and opens the store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUpdateTest.DirectBuild.class)
public class AppUpdateTest {
    /**
     * Shared by both tests; it is static because the BeforeClass and AfterClass methods that start
     * and stop it must be static.
     */
    private static Backend backend;

    /** The app built for its own site: no market name. */
    public static class DirectBuild extends DeviceApp {
        /**
         * Wrapper built on the first call that has a base to wrap, then reused for every later
         * call.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            // super.getResources() may return null; in that case nothing is built and the base
            // (null) is returned, and a later call tries again.
            Resources base = super.getResources();
            if (resources == null && base != null)
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public CharSequence getText(int id) {
                        // Only the market-name string is replaced; every other id falls through to
                        // the real resources.
                        return id == R.string.public_market_name ? "mehr.example" : super.getText(id);
                    }
                };
            return resources != null ? resources : base;
        }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        // Every published file and update entry in this class points at URLs of this one backend.
        backend = Backend.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void newVersionIsDownloadedAndOfferedToTheInstaller() throws Exception {
        // A fixed fill so the file on disk can be compared byte for byte at the end.
        byte[] apk = new byte[70000];
        Arrays.fill(apk, (byte) 7);
        String url = backend.area(FileArea.class).publish("mehr-2.apk", apk);
        backend.area(ViewerArea.class).publishUpdate(AppSettings.getInstance().getViewerId(), 2, url, false);

        whatsNewAlarm();
        // The update check runs asynchronously after the broadcast, so the test polls until the
        // offered URL lands in AppSettings.
        await(() -> url.equals(AppSettings.getInstance().getUpdateUrl()));
        NotificationManager manager = (NotificationManager) PlayerApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(NotificationId.APP_UPDATE.getId()));

        AppUpdateTask.startDownload();
        // One-element holder so the lambda can keep the intent it found; a lambda can only capture
        // effectively final locals.
        Intent[] install = new Intent[1];
        // Each poll consumes the next started activity, so the loop stops at the first activity
        // the task starts.
        await(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install[0].getAction());
        // The data is a content URI of the app's FileProvider authority, not a file path, and its
        // last segment names app_new_ver.apk.
        assertEquals("ir.mehr.app.provider", install[0].getData().getAuthority());
        assertEquals("app_new_ver.apk", install[0].getData().getLastPathSegment());
        // The stored APK must equal the published bytes exactly, so a truncated or doubled
        // download fails here.
        assertArrayEquals(apk, Files.readAllBytes(AppUpdateTask.getApkFile().toPath()));
        // Waiting for the task to finish keeps it from running on into the next test.
        await(() -> !AppUpdateTask.isRunning());
    }

    @Test
    @Config(application = DeviceApp.class)
    public void marketBuildAsksTheMarketAndOpensTheStore() throws Exception {
        // Binds the market's update-service component to an in-test stub that reports version 3
        // for this app's package and 0 for any other.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.farsitel.bazaar", "com.farsitel.bazaar.UpdateCheckService"), new UpdateCheckService.Stub() {
                    @Override
                    public long getVersionCode(String packageName) {
                        return "ir.mehr.app".equals(packageName) ? 3 : 0;
                    }
                });
        // Version 3 matches the stub's answer; the link is the market's web page, yet the store
        // must be opened through the market's own scheme.
        backend.area(ViewerArea.class).publishUpdate(AppSettings.getInstance().getViewerId(), 3, "http://cafebazaar.ir/app/?id=ir.mehr.app", false);
        whatsNewAlarm();
        // On the market path the wait is on the stored version code instead of an update URL.
        await(() -> AppSettings.getInstance().getLastVersionCode() == 3);
        NotificationManager manager = (NotificationManager) PlayerApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(NotificationId.APP_UPDATE.getId()));

        AppUpdateTask.startDownload();
        Intent[] store = new Intent[1];
        await(() -> (store[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("bazaar://details?id=ir.mehr.app", store[0].getDataString());
        await(() -> !AppUpdateTask.isRunning());
    }

    /** The WhatsNewsReceiver alarm, 12 hours after the start's check. */
    private static void whatsNewAlarm() throws InterruptedException {
        // Waits for the start-up check to record its time first, so that check cannot overwrite
        // the backdated value.
        await(() -> AppSettings.getInstance().getLastCheckTime() != null);
        Calendar before = Calendar.getInstance();
        // 13 hours back is past the 12-hour interval, so the broadcast runs a new check instead of
        // skipping it.
        before.add(Calendar.HOUR, -13);
        AppSettings.getInstance().setLastCheckTime(before);
        // The same broadcast the alarm delivers, addressed explicitly to WhatsNewsReceiver.
        PlayerApp.getAppContext().sendBroadcast(new Intent(PlayerApp.getAppContext(), WhatsNewsReceiver.class));
    }
}
