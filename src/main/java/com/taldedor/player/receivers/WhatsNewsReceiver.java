/*
 * Runs the app's periodic check. scheduleAlarm sets an inexact alarm that repeats every 12 hours
 * from the next 23:58 and then checks at once. Each alarm broadcast reaches onReceive, which
 * checks again and starts network tasks when connected. checkWhatsNew, guarded by the static
 * checking flag, proceeds only when 12 hours have passed or no notification id is stored. It then
 * downloads the next local product, optionally syncs server products, and queries whats_new, whose
 * answer WhatsNewsCallback handles. Every call ends by rescheduling the notification alarm.
 */
package com.taldedor.player.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.data_access.structure.Product;
import com.taldedor.player.net.sync.SyncManager;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.Crypto;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.UserSession;

import app.common.text.format.TextFormatter;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

public class WhatsNewsReceiver extends BroadcastReceiver {
  /**
   * True while a whats_new request is pending. While it is set, checkWhatsNew returns at once.
   * WhatsNewsCallback clears it, as does the no-device-id branch.
   */
  static boolean checking = false;
  /**
   * Held statically so the connection object stays reachable after initService returns.
   */
  static ServiceConnection serviceConnection;
  /**
   * Cursor for refreshProduct: each call asks the repository for the local product after this one.
   */
  static LocalProduct updateProduct = null;
  /**
   * Cursor for loadProductUpdate, walked through server products in the same way.
   */
  private static LocalProduct product = null;

  /**
   * Binds by explicit package to an external store app's update-check service. The bind result is
   * only handed to PlayerApp.reservedPair with a tag and is not otherwise acted on.
   */
  static void initService() {
    Log.i("WhatsNewsReceiver", "initService()");
    serviceConnection =  new WhatsNewsServiceConnection();
    Intent i =
        new Intent("com.farsitel.bazaar.service" + ".UpdateCheckService.BIND");
    i.setPackage("com.farsitel.bazaar");
    boolean ret = PlayerApp.getAppContext().bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
    PlayerApp.reservedPair("WhatsNewsReceiver", "initService() bound value: " + ret );
  }

  public static void scheduleAlarm() {
    Context context = PlayerApp.getAppContext();

    // Retrieve a PendingIntent that will perform a broadcast
    AlarmManager alarmManager =
        (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    Intent i = new Intent(context, WhatsNewsReceiver.class);
    // Request code 0 and an intent with no action give the same PendingIntent on every call, so
    // rescheduling replaces the repeating alarm rather than adding another one.
    PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
    Calendar calendar = Calendar.getInstance();
    int defTime = 23, defMinute = 58;
    // Picks the next 23:58. At 14:00 that is today 23:58; at 23:58 or 23:59 it is tomorrow 23:58.
    if (defTime < calendar.get(Calendar.HOUR_OF_DAY) ||
        (defTime == calendar.get(Calendar.HOUR_OF_DAY)
            && defMinute <= calendar.get(Calendar.MINUTE)))
      calendar.add(Calendar.DATE, 1);
    calendar.set(Calendar.HOUR_OF_DAY, defTime);
    calendar.set(Calendar.MINUTE, defMinute);

    // 1000 * 60 * 60 * 12 = 43,200,000 ms, or 12 hours. Being inexact, the system may shift the
    // trigger to batch alarms.
    alarmManager.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
        1000 * 60 * 60 * 12, pi);

    checkWhatsNew(context);
  }

  public static void checkWhatsNew(final Context context) {
    if (WhatsNewsReceiver.checking) return;

    if (AppUtils.isNetworkConnected()) {
      final AppSettings settings = AppSettings.getInstance();
      final int lastId = settings.getLastNotificationId();
      Calendar checkTime = Calendar.getInstance();
      Calendar lastCheckTime = settings.getLastCheckTime();
      // Adding 12 hours turns the last check into the earliest time for the next one: a check at
      // 08:00 allows another after 20:00.
      if (lastCheckTime != null)
        lastCheckTime.add(Calendar.HOUR, 12);
      // A negative id forces a check regardless of time, so the callback can store the server's
      // latest id.
      if (lastCheckTime == null ||
          checkTime.after(lastCheckTime) ||
          lastId < 0
          ) {
        WhatsNewsReceiver.checking = true;
        // The product cursor is reset so the local product walk starts again from null.
        WhatsNewsReceiver.updateProduct = null;
        WhatsNewsReceiver.refreshProduct();
        // Server products are synced only when auto sync is on and a user session is active.
        if (settings.isAutoSync() && !UserSession.isLoggedOut()) {
          WhatsNewsReceiver.product = null;
          WhatsNewsReceiver.loadProductUpdate();
        }
        WhatsNewsCallback responseCallback = new WhatsNewsCallback(
            settings,
            checkTime,
            lastId,
            context
        );
        // Without a device identifier no request is made, and the flag is cleared so a later call
        // can check again.
        if (!StringUtils.isEmpty(PlayerApp.getDeviceIdentifier())) {
          List<String> path = TextFormatter.a((Object) "2");
          // The query string is built by hand from the viewer id, viewer version, device code and
          // Android id, then added as one path segment after "2".
          String viewsUri = "whats_new?" + "viewer_id=" + AppSettings.getInstance().getViewerId();
          viewsUri += "&viewer_version=" + AppSettings.getInstance().getViewerVersion();
          viewsUri += "&device_code=" + PlayerApp.getDeviceIdentifier();
          viewsUri += "&android_id=" + PlayerApp.getAndroidId();
          path.add(viewsUri);
          try {
            ServerApi.get(
                null,
                path,
                null,
                responseCallback
            );
          } catch (RuntimeException e) {
            TextFormatter.a(e);
          }
        } else {
          WhatsNewsReceiver.checking = false;
        }
      }

    }

    // Runs whether or not a check happened, offline included.
    NotificationReceiver.scheduleNextAlarm();

  }

  /**
   * Advances the local cursor and starts a download for that product. The same random 32-character
   * token goes to both the download and its ProductCallback. Returns early when the repository has
   * no next product.
   */
  public static void refreshProduct() {
    WhatsNewsReceiver.updateProduct =
        (new ProductRepository()).findNextLocal((Product) WhatsNewsReceiver.updateProduct);
    if (WhatsNewsReceiver.updateProduct == null) return;
    String token = Crypto.randomString(32);
    WhatsNewsReceiver.updateProduct.download(
        PlayerApp.getAppContext(),
        token,
        null,
        new ProductCallback(token));

  }

  /**
   * Advances the server cursor and syncs that product. WhatsNewsRetryCallback calls this method
   * again on both error and completion, so products sync one after another until findNextServer
   * returns null.
   */
  public static void loadProductUpdate() {
    WhatsNewsReceiver.product = (new ProductRepository()).findNextServer((Product) WhatsNewsReceiver.product);
    if (WhatsNewsReceiver.product == null) return;
    SyncManager syncManager =
        new SyncManager(
            WhatsNewsReceiver.product,
            new WhatsNewsRetryCallback());
    syncManager.sync((ProgressIndicator) null);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    WhatsNewsReceiver.checkWhatsNew(context);

    // The check above runs in every case; network tasks start only when a connection is available.
    if (AppUtils.isNetworkConnected()) {
      AppUtils.getActiveNetworkType();
      PlayerApp.startNetworkTasks();
    }
  }
}
