/*
 * Follows one server notice through the app's whole notification path, using a Backend started
 * once for the class. The test publishes a notice and forces the what's-new check by backdating
 * the last check time and broadcasting to WhatsNewsReceiver. It waits for the stored last
 * notification id to match the notice, then fires the display alarm that the check scheduled and
 * reads the posted notification. It opens NotificationActivity both as a list and through the
 * notification's tap intent. A second check must then mark the notice read on the server and in
 * the local repository, so the steps only work in this order.
 */
package com.taldedor.player.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.DeviceApp;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.NotificationActivity;
import com.taldedor.player.data_access.repository.NotificationRepository;
import com.taldedor.player.notify.NotificationId;

import backend.Backend;
import backend.NoticeArea;

import ir.mehr.app.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Collections;

import static com.taldedor.player.download.DownloadTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A server notice: the 12-hour alarm's 2/whats_new shows a newer one, 3/notification fetches it
 * into the database, NotificationReceiver's alarm shows it, NotificationActivity lists and opens
 * it, and the next check marks it read on the server (PUT 2/notification) and locally.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApp.class)
public class NoticesTest {
    /**
     * Shared by every test in the class: started before the first test and stopped after the last.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void noticeIsFetchedShownListedReadAndMarkedRead() throws Exception {
        AppSettings settings = AppSettings.getInstance();
        // Waiting for the startup check to settle keeps it from racing with the publish below.
        await(() -> settings.getLastNotificationId() == 0); // the start's check: nothing yet
        NoticeArea notices = backend.area(NoticeArea.class);
        int id = notices.publish("Festival opens", "<p>The spring festival is open.</p>", null);

        whatsNewAlarm();
        // The check has finished fetching once the stored last id equals the published id.
        await(() -> settings.getLastNotificationId() == id);
        AlarmManager alarms = (AlarmManager) PlayerApp.getAppContext().getSystemService(Context.ALARM_SERVICE);
        PendingIntent show = null;
        // The display alarm is found by its intent action rather than by its position among the
        // scheduled alarms; if none matches, show stays null and send throws.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
            if ("displayNotification".equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
                show = alarm.operation;
        show.send();
        NotificationManager manager = (NotificationManager) PlayerApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously under the NEW_MESSAGES id, so the test polls
        // for it before reading it.
        await(() -> shadowOf(manager).getNotification(NotificationId.NEW_MESSAGES.getId()) != null);
        Notification shown = shadowOf(manager).getNotification(NotificationId.NEW_MESSAGES.getId());
        assertEquals("Festival opens", shadowOf(shown).getContentTitle().toString());

        // setup() takes the activity through create, start and resume, so the list and its adapter
        // exist.
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.lstNotification);
        // Robolectric's populateItems lays out the adapter's rows, so getChildAt returns a real
        // row.
        shadowOf(rows).populateItems();
        assertEquals("Festival opens", ((TextView) rows.getChildAt(0).findViewById(R.id.txtSubject)).getText().toString());

        // The tap intent comes from the notification's content PendingIntent, so the activity
        // opens just as a user's tap would open it.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        NotificationActivity opened = Robolectric.buildActivity(NotificationActivity.class, tapped).setup().get();
        WebView body = opened.findViewById(R.id.wbvBody);
        // The body HTML must reach the WebView unchanged through loadDataWithBaseURL.
        assertEquals("<p>The spring festival is open.</p>", shadowOf(body).getLastLoadDataWithBaseURL().data);

        // Only a later check reports the opened notice as read, so the alarm is forced once more.
        whatsNewAlarm();
        // The server records this device as the only reader, as "viewer:" followed by its viewer
        // id.
        await(() -> notices.readers(id).equals(Collections.singleton("viewer:" + settings.getViewerId())));
        // The local row must reach status 1 as well as the server record.
        await(() -> new NotificationRepository().findById(id).getStatus() == 1);
    }

    /** The WhatsNewsReceiver alarm, 12 hours after the last check. */
    private static void whatsNewAlarm() {
        // Backdating the last check by 13 hours puts it past the 12-hour interval with an hour to
        // spare.
        Calendar before = Calendar.getInstance();
        before.add(Calendar.HOUR, -13);
        AppSettings.getInstance().setLastCheckTime(before);
        PlayerApp.getAppContext().sendBroadcast(new Intent(PlayerApp.getAppContext(), WhatsNewsReceiver.class));
    }
}
