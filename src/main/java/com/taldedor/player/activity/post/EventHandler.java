/*
 * Single shared listener that passes every event and its parameter to OwnerFragment.alwaysTrue and
 * always reports the event as handled.
 */
package com.taldedor.player.activity.post;

import com.taldedor.player.event.EventListener;

public final class EventHandler implements EventListener {
  public static final EventHandler INSTANCE = new EventHandler();

  private EventHandler() {
  }

  @Override
  public final boolean onEvent(int event, Object param) {
      OwnerFragment.alwaysTrue(event, param);
      return true;
  }
}
