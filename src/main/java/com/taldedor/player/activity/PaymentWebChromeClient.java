/*
 * Toggles the payment screen's loading image from the WebView's progress callbacks, through a
 * reference to the owning activity.
 */
package com.taldedor.player.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows PaymentGatewayActivity's loading image while a gateway page loads.
 */
class PaymentWebChromeClient extends WebChromeClient {
    final PaymentGatewayActivity activity;

    PaymentWebChromeClient(PaymentGatewayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The image stays visible for any value below 100 and hides only at exactly 100.
        activity.loadingImage.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }
}
