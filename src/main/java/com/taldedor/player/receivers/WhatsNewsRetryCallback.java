/*
 * Chains product syncs: both a failure and a completed fetch move WhatsNewsReceiver on to the next
 * server product, so one failure does not stop the rest.
 */
package com.taldedor.player.receivers;

import com.taldedor.player.net.sync.SyncListener;

class WhatsNewsRetryCallback implements SyncListener {
  @Override
  public void onError(int errorCode, String message) {
    WhatsNewsReceiver.loadProductUpdate();
  }

  @Override
  public void onFetched(String hash) {
    WhatsNewsReceiver.loadProductUpdate();
  }
}
