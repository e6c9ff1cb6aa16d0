/*
 * Receives the notification list from the server for NotificationListFragment. It saves new items
 * in the local repository, records the highest id seen in AppSettings, then asks the fragment to
 * reload from local storage.
 */
package com.taldedor.player.activity.post;

import app.util.ApiUtils;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.repository.NotificationRepository;
import com.taldedor.player.data_access.structure.Notification;
import com.taldedor.player.event.DownloadEvents;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class NotificationListCallback implements ResponseCallback {
    final NotificationListFragment owner;

    NotificationListCallback(NotificationListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int code, String msg) {
        // The fragment still reloads, showing what is already stored.
        PlayerApp.showShortToast(msg);
        owner.loadNotifications();
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            ArrayList<Notification> notifications = ApiUtils.parseNotifications(response.getString("data"));
            NotificationRepository repo = new NotificationRepository();
            // MIN_VALUE stands for nothing seen yet, e.g. ids 5, 9 and 7 leave 9, while an empty
            // list leaves it unchanged.
            int maxId = Integer.MIN_VALUE;
            for (Notification notification : notifications) {
                if (maxId < notification.getId())
                    maxId = notification.getId();
                repo.saveIfNew(notification);
            }
            // Settings and listeners are only touched when at least one notification arrived.
            if (maxId > Integer.MIN_VALUE) {
                // بروزرسانی شماره پیام در تنظیمات
                AppSettings.getInstance().setLastNotificationId(maxId);
                DownloadEvents.getInstance().dispatch(0);
            }
            owner.loadNotifications();
        } catch (JSONException e) {
            // A parse failure is logged and the fragment is not reloaded.
            PlayerApp.reservedPair("NOTIFICATION_LIST_FRAGMENT", e.getMessage());
        }
    }
}
