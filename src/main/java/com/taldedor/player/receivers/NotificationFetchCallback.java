/*
 * Handles the server's answer to a notification fetch. It parses the "data" string into
 * notifications, stores the ones not yet saved, and records the highest id seen as the last
 * notification id, which the next fetch sends. It then dispatches a refresh event and reschedules
 * the display alarm through NotificationReceiver. Errors are ignored.
 */
package com.taldedor.player.receivers;

import com.taldedor.player.AppSettings;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.repository.NotificationRepository;
import com.taldedor.player.data_access.structure.Notification;
import com.taldedor.player.event.DownloadEvents;

import app.util.ApiUtils;

import app.common.text.format.TextFormatter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class NotificationFetchCallback implements ResponseCallback {
  @Override
  public void onError(int errorCode, String message) {

  }

  @Override
  public void onSuccess(JSONObject response) {
    try {
      if (response.has("data")) {
        String general = response.getString("data");
        ArrayList<Notification> notifications = ApiUtils.parseNotifications(general);
        // Starting at Integer.MIN_VALUE lets any parsed id replace it. For ids 4, 9, 7, lastId
        // ends at 9. With an empty list it stays at MIN_VALUE, and the setting and event below are
        // skipped.
        int lastId = Integer.MIN_VALUE;
        NotificationRepository repository = new NotificationRepository();
        for (Notification notification : notifications) {
          if (lastId < notification.getId())
            lastId = notification.getId();
          repository.saveIfNew(notification);
        }
        if (lastId > Integer.MIN_VALUE) {
          AppSettings.getInstance().setLastNotificationId(lastId);
          DownloadEvents.getInstance().dispatch(0);
        }

        // Runs whenever "data" is present, even with nothing new, so newly saved notifications get
        // an alarm.
        NotificationReceiver.scheduleNextAlarm();
      }
    } catch (JSONException e) {
      TextFormatter.a(e);
    }
  }
}
