/*
 * Receives the custom action strings that NotificationService attaches to its notification buttons
 * and forwards each one to the player state in AvaaActivity.sharedState: toggle, seek forward or
 * back, and next or previous track. The close action stops NotificationService and finishes the
 * player. The expander action toggles the large view through NotificationHelper and needs no
 * player state.
 */
package com.taldedor.player.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.player.control.NotificationHelper;
import app.player.control.ReaderScreen;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.AvaaActivity;

public class MediaReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent receiverIntent) {
    ReaderScreen sharedState = AvaaActivity.sharedState;
    if (sharedState == null) sharedState = null;
    // These strings must match, spelling included, the actions set on the intents in
    // NotificationService. An action that matches no case does nothing.
    switch (receiverIntent.getAction()) {
      case "playandpause":
          if(sharedState != null) sharedState.togglePlayback();
          break;
      case "forward":
          if(sharedState != null) sharedState.fastForward();
          break;
      case "bacward":
          if(sharedState != null) sharedState.rewind();
          break;
      case "forwardtrack":
          if(sharedState != null) sharedState.skipToNext();
          break;
      case "bacwardtrack":
          if(sharedState != null) sharedState.skipToPrevious();
          break;
      case "closemedianotification":
          // Stopping the service runs its onDestroy, which cancels the notification posted under
          // id 0.
          Intent intent = new Intent(PlayerApp.getAppContext(), NotificationService.class);
          PlayerApp.getAppContext().stopService(intent);
          if(sharedState != null) sharedState.finish();
          break;
      case "expander":
          NotificationHelper.toggleLargeView();
          break;
    }

  }
}
