/*
 * Sends every URL the notification WebView would load to an ACTION_VIEW intent instead.
 */
package com.taldedor.player.activity.post;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taldedor.player.PlayerApp;

import ir.mehr.app.R;

class UrlOverrideClient extends WebViewClient {
    final NotificationContentFragment fragment;

    UrlOverrideClient(NotificationContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // URLs containing the official host from resources, with any "*" removed, are limited to
        // this app's own package so the app handles them itself.
        if (url.contains(fragment.getActivity().getString(R.string.public_url_official_host).replace("*", "")))
            intent.setPackage(fragment.getActivity().getPackageName());
        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Intent templateIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                fragment.startActivity(templateIntent);
            } catch (ActivityNotFoundException ignored) {
            }
            PlayerApp.reservedPair("NOTIFICATION_CONTENT_FRAGMENT", exception.getMessage());
        }
        // Returning true stops the WebView from loading the URL itself.
        return true;
    }
}
