/*
 * Fetches, shows and schedules in-app notifications. fetchNotifications asks the server for items
 * after the stored last id, and NotificationFetchCallback saves them. markNotificationsAsRead
 * reports locally read ids, and NotificationSyncCallback marks them read once the server accepts.
 * onReceive, fired by the alarm, shows every pending item whose display time has passed and marks
 * it notified. scheduleNextAlarm, which onReceive calls at its end, sets a single alarm for the
 * earliest pending item or cancels it when none is eligible.
 */
package com.taldedor.player.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.data_access.repository.NotificationRepository;
import com.taldedor.player.data_access.structure.Notification;
import com.taldedor.player.event.DownloadEvents;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.notify.AppNotifications;
import com.taldedor.player.utils.AppUtils;

import app.util.ApiUtils;

import app.common.text.format.TextFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceiver extends BroadcastReceiver {

  /**
   * Read in pairs as hour windows (12–18, 19–21, 22–23) by scheduleNextAlarm when a display date
   * has already passed.
   */
  private static final int[] alarmHours = {12,18,19,21,22,23};

  public static void fetchNotifications() {
    ApiUtils.loadNotifications(
        null,
        AppSettings.getInstance().getLastNotificationId(),
        new NotificationFetchCallback());
  }

  public static void markNotificationsAsRead() {
    NotificationRepository repository = new NotificationRepository();
    ArrayList<Integer> notifyIds = repository.getReadStatusIds();
    // With no read ids there is nothing to report, so no request is sent.
    if (notifyIds.size() <= 0) return;
    ResponseCallback callback = new NotificationSyncCallback(repository);
    List<String> path = TextFormatter.a((Object) "2", (Object) "notification");
    JSONObject notifyRequest = new JSONObject();
    try {
      // The body has the form {"mark_as_read":1,"ids":[...]} and is sent through ServerApi.put2.
      notifyRequest.put("mark_as_read", 1);
      JSONArray arr = new JSONArray();
      for (Integer id : notifyIds) arr.put(id.intValue());
      notifyRequest.put("ids", arr);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    try {
      ServerApi.put2(null, path, notifyRequest, null, callback);
    } catch (RuntimeException e) {
      TextFormatter.a(e);
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    context = PlayerApp.getAppContext();
    NotificationRepository repository = new NotificationRepository();
    ArrayList<Notification> notifications = repository.getUnnotified();
    ArrayList<Notification> messages = new ArrayList<>();
    Date today = new Date();

    for (int i = 0; i < notifications.size(); i++) {
      Notification notification = notifications.get(i);
      // Online notifications stay pending while there is no network, so a later alarm can show
      // them.
      if (notification.isOnline()) {
        if (!AppUtils.isNetworkConnected())
          continue;
      }
      // Notifications with user id 0 are marked notified without being shown when public
      // notifications are disabled, so they never come back as pending.
      if (notification.getUserId() == 0 && !AppSettings.getInstance().isPublicNotificationsEnabled()) {
        notification.markNotified();
        repository.updateNotification(notification);
        continue;
      }

      Date time;
      try {
        // If the date cannot be parsed, the fallback of two hours ago makes the item count as due
        // on this run.
        time = PlayerApp.dateFormat.parse(notification.getDisplayDate());
      } catch (Exception e) {
        // fallback to show immediately
        Calendar fallbackTime = Calendar.getInstance();
        fallbackTime.add(Calendar.HOUR, -2);
        time = fallbackTime.getTime();
      }

      // Only items due before now are shown; future ones stay pending for scheduleNextAlarm.
      if (time.before(today))
        messages.add(notification);
    }

    if (messages.size() > 0) {
      // messaging
      AppNotifications.showMessageNotification(context, messages);

      // marking notifications as displayed
      for (Notification message : messages) {
        message.markNotified();
        repository.updateNotification(message);
      }

      // activity-refresh
      DownloadEvents.getInstance().dispatch(0);
    }
    // Rescheduling happens even when nothing was shown, so future items keep an alarm.
    NotificationReceiver.scheduleNextAlarm();
  }

  /**
   * Returns today at h:m, or the same time tomorrow when that minute is the current one or has
   * passed. At 18:30, alarmTime(18, 0) gives tomorrow 18:00 and alarmTime(19, 0) gives today
   * 19:00. Seconds and milliseconds are kept from the current time.
   */
  private static Calendar alarmTime(int h, int m) {
    Calendar calendar = Calendar.getInstance();
    if (h < calendar.get(Calendar.HOUR_OF_DAY) ||
        (h == calendar.get(Calendar.HOUR_OF_DAY)
            && m <= calendar.get(Calendar.MINUTE)))
      calendar.add(Calendar.DATE, 1);
    calendar.set(Calendar.HOUR_OF_DAY, h);
    calendar.set(Calendar.MINUTE, m);
    return calendar;
  }

  public static void scheduleNextAlarm() {
    Context context = PlayerApp.getAppContext();

    AlarmManager alarmManager =
        (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // checking eligible notifications
    NotificationRepository repository = new NotificationRepository();
    ArrayList<Notification> notifications = repository.getUnnotified();
    Calendar nextAlarm = null;
    Calendar today = Calendar.getInstance();

    // Computes a trigger time for each eligible pending notification and keeps the earliest.
    for (int i = 0; i < notifications.size(); i++) {
      Notification notification = notifications.get(i);
      if (notification.isOnline()) {
        if (!AppUtils.isNetworkConnected())
          continue;
      }
      Calendar dayTime = null;
      try {
        // try to read the display date
        dayTime = Calendar.getInstance();
        dayTime.setTime(PlayerApp.dateFormat.parse(notification.getDisplayDate()));
      } catch (Exception e) {
        // dayTime stays at the current time when the date can't be parsed
      }

      // A past date picks a time from the hour windows. Before a window starts, the alarm goes at
      // its start hour; inside a window, it goes five minutes from now. At 10:xx: 10 < 12, giving
      // today 12:00. At 15:xx: 15 ≤ 18, giving now + 5 min. At 20:xx: the first window fails, j
      // jumps to 2, and 20 ≤ 21 gives now + 5 min. Hour 0 gives 12:00 the same day.
      if (dayTime == null || dayTime.before(today)) {
        // try to calculate available time
        int currentHours = today.get(Calendar.HOUR_OF_DAY),
            nextId = alarmHours[0];
        dayTime = alarmTime(nextId, 0);
        for (int j = 0; j < alarmHours.length; j ++) {
          // detect sub-alarms
          if (currentHours < alarmHours[j] &&
              currentHours < alarmHours[j + 1]
              ) {
            dayTime = alarmTime(alarmHours[j], 0);
            break;
          }
          // get instant alarm
          else if (currentHours <= alarmHours[j + 1]) {
            dayTime = (Calendar) today.clone();
            dayTime.add(Calendar.MINUTE, 5);
            break;
          }
          // consider next alarms
          else j ++;
        }
      }

      // Keeps the earliest time; on a tie the first one found stays.
      if (nextAlarm == null || nextAlarm.after(dayTime))
        nextAlarm = dayTime;
    }

    Intent intent = new Intent(context, NotificationReceiver.class);

    // The action and request code 1122 are fixed, so each call yields the same PendingIntent. set
    // therefore replaces the previous alarm and cancel removes it.
    intent.setAction("displayNotification");

    PendingIntent pendingIntent =
        PendingIntent.getBroadcast(context, 1122, intent, 0);

    if (nextAlarm != null) {
      // An RTC alarm does not wake the device; it is delivered when the device is next awake.
      alarmManager.set(AlarmManager.RTC, nextAlarm.getTimeInMillis(), pendingIntent);
    } else {
      alarmManager.cancel(pendingIntent);
    }
  }
}
