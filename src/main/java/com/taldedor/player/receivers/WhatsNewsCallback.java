/*
 * Handles the "whats_new" server answer requested by WhatsNewsReceiver.checkWhatsNew. On success
 * it stores the check time, clears the receiver's checking flag, and acts on the optional
 * "notification" and "update" objects. On error it only clears the flag, so the stored check time
 * stays old and the next call to checkWhatsNew tries again.
 */
package com.taldedor.player.receivers;

import android.content.Context;

import com.taldedor.player.AppSettings;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.notify.AppNotifications;

import app.common.text.format.TextFormatter;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

class WhatsNewsCallback implements ResponseCallback {
  final AppSettings settings;
  /**
   * Time at which the check began, not the time of the response.
   */
  final Calendar checkTime;
  /**
   * Last notification id when the check began; a negative value means none has been recorded yet.
   */
  final int lastId;
  final Context context;

  WhatsNewsCallback(AppSettings settings, Calendar checkTime, int lastId, Context context) {
    this.settings = settings;
    this.checkTime = checkTime;
    this.lastId = lastId;
    this.context = context;
  }

  @Override
  public void onError(int errorCode, String message) {
    WhatsNewsReceiver.checking = false;
  }

  @Override
  public void onSuccess(JSONObject result) {
    // Saved before the body is parsed, so a malformed body still counts as a completed check.
    this.settings.setLastCheckTime(this.checkTime);
    WhatsNewsReceiver.checking = false;
    try {
      JSONObject json = result.getJSONObject("data");
      if (json.has("notification")) {
        JSONObject notification = json.getJSONObject("notification");
        // When no id is recorded yet, only the server's latest id is stored and nothing is
        // fetched, so later fetches start from that id. Otherwise a higher server id triggers a
        // fetch.
        if (this.lastId < 0)
          this.settings.setLastNotificationId(notification.getInt("last_id"));
        else if (notification.getInt("last_id") > this.lastId)
          NotificationReceiver.fetchNotifications();

        // Local read states are reported whenever the response contains a notification object.
        NotificationReceiver.markNotificationsAsRead();
      }

      if (json.has("update")) {
        JSONObject update = json.getJSONObject("update");
        this.settings.setUpdateUrl(update.getString("url"));
        if (update.has("required"))
          this.settings.setUpdateRequired(update.getBoolean("required"));
        // When the configured store name matches this fixed value, the update check goes through
        // that store's bound service instead of the version comparison below.
        if ("Cafebazaar.ir".equals(this.settings.getStoreName())) {
          WhatsNewsReceiver.initService();
        } else {
          // The received version is saved first, and the comparison uses it.
          this.settings.setUpdateVersion(update.getInt("version"));
          // Notifies only when the server version is strictly higher: 42 against a running 41
          // shows the notification, and 41 against 41 does not.
          if (this.settings.getUpdateVersion() > this.settings.getViewerVersion())
            AppNotifications.showUpdateNotification(this.context);
        }
      }
    } catch (JSONException e) {
      // Settings written before the failing key remain written.
      TextFormatter.a(e);
    }
  }
}
