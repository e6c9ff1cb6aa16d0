/*
 * Watches every page start in the payment WebView and copies its address into the activity's text
 * view. It closes the activity with a result as soon as an address begins with one of two prefixes
 * taken from the launching intent.
 */
package com.taldedor.player.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taldedor.player.utils.StringUtils;

/**
 * Follows the gateway page in PaymentGatewayActivity. Each page's address is shown above the page;
 * reaching the success_url of the intent ends the payment with RESULT_OK, reaching its failed_url
 * with RESULT_CANCELED.
 */
class PaymentWebViewClient extends WebViewClient {
    final PaymentGatewayActivity activity;

    PaymentWebViewClient(PaymentGatewayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.urlText.setText(url);
        // Both prefixes are read from the intent again on every page start; nothing is cached.
        String successUrl = activity.getIntent().getStringExtra("success_url");
        String failedUrl = activity.getIntent().getStringExtra("failed_url");
        // Matching is by prefix, so an address with a query string after the success address still
        // counts. Success is tested first, so an address that matches both prefixes ends with
        // RESULT_OK. An empty or missing prefix never matches.
        if (!StringUtils.isEmpty(successUrl) && url.startsWith(successUrl)) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else if (!StringUtils.isEmpty(failedUrl) && url.startsWith(failedUrl)) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }
}
