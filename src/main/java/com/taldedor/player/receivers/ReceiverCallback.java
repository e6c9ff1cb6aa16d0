/*
 * Callback type with separate hooks for a plain message and a warning, each passed as text.
 */
package com.taldedor.player.receivers;

public interface ReceiverCallback {
  void onMessage(String message);
  void onWarning(String message);
}
