/*
 * Maps media-button broadcasts to playback calls on AvaaActivity.sharedState. Headset-hook, play,
 * pause and play/pause keys all toggle playback, and the next and previous keys skip tracks. The
 * static flag makes handling alternate, so after one handled broadcast the next one is dropped and
 * the flag is cleared.
 */
package com.taldedor.player.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.taldedor.player.activity.AvaaActivity;

public class HandSetReceiver extends BroadcastReceiver {
  // set after a handled button, so the following broadcast is skipped
  private static boolean busy = false;

  @Override
  public void onReceive(Context context, Intent intent) {
    // When no player state exists, nothing is dispatched and the flag is reset.
    if (busy || AvaaActivity.sharedState == null) {
      busy = false;
      return;
    }
    if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
      // The flag is set before the key code is checked, so an unmapped key also causes the next
      // broadcast to be ignored.
      busy = true;
      KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
      switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_HEADSETHOOK:
        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
        case KeyEvent.KEYCODE_MEDIA_PLAY:
        case KeyEvent.KEYCODE_MEDIA_PAUSE:
          AvaaActivity.sharedState.togglePlayback();
          break;
        case KeyEvent.KEYCODE_MEDIA_NEXT:
          AvaaActivity.sharedState.skipToNext();
          break;
        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
          AvaaActivity.sharedState.skipToPrevious();
          break;
      }
    }
  }
}
