/*
 * Completes the mark-as-read request sent by NotificationReceiver.markNotificationsAsRead. On
 * success the repository it was given marks its notifications read. On error the server's message
 * is shown as a short toast, and local state is left as it was.
 */
package com.taldedor.player.receivers;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.repository.NotificationRepository;

import org.json.JSONObject;

class NotificationSyncCallback implements ResponseCallback {
  final NotificationRepository repository;

  NotificationSyncCallback(NotificationRepository repository) {
    this.repository = repository;
  }

  @Override
  public void onError(int errorCode, String message) {
    PlayerApp.showShortToast(message);
  }

  @Override
  public void onSuccess(JSONObject response) {
    this.repository.markAsRead();
  }
}
