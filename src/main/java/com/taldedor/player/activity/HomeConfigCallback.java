/*
 * Reads the remote config sent to the home screen. When it names a last_url that has not expired,
 * it opens that address with ACTION_VIEW, inside this app when the address contains the official
 * host.
 */
package com.taldedor.player.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import ir.mehr.app.R;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class HomeConfigCallback implements ResponseCallback {
    final HomeActivity activity;

    HomeConfigCallback(HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Failures are ignored and nothing is opened.
     */
    @Override
    public void onError(int arg0, String arg1) {
    }

    /**
     * data.config is a JSON object stored as a string, so it is parsed a second time. A missing
     * key or an expire_date already in the past means nothing is opened.
     */
    @Override
    public void onSuccess(JSONObject jsonobject) {
        try {
            if (!jsonobject.has("data")
                    || !jsonobject.getJSONObject("data").has("config"))
                return;

            // From here on the parameter holds the inner config object instead of the whole reply.
            jsonobject = new JSONObject(jsonobject.getJSONObject("data")
                    .getString("config"));
            if (!jsonobject.has("last_url"))
                return;

            // Parsed with PlayerApp.dateFormat. A value that format cannot parse throws
            // ParseException, which is caught below, so nothing opens in that case either.
            if (jsonobject.has("expire_date")
                    && PlayerApp.dateFormat
                    .parse(jsonobject
                            .getString("expire_date"))
                    .before(new Date()))
                return;

            String url = jsonobject.getString("last_url");
            Uri lastUrl = Uri.parse(url);
            final Intent intent = new Intent(Intent.ACTION_VIEW,
                    lastUrl);

            // The configured official host is matched with its "*" removed. URLs containing it are
            // pinned to this app's package so they open in-app.
            if(url.contains(activity.getBaseContext()
                    .getString(R.string.public_url_official_host)
                    .replace("*", "")))
                    intent.setPackage(activity.getPackageName());

            // If nothing in this package handles the pinned intent, an unpinned copy is tried so
            // another app may open it. If that fails too, the url is dropped without notice.
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                final Intent intent2 = new Intent(Intent.ACTION_VIEW,
                        lastUrl);
                try {
                    activity.startActivity(intent2);
                } catch (ActivityNotFoundException ignored) {
                }
                // The first failure's message is passed on whether or not the retry succeeded.
                PlayerApp.reservedPair("HOME_ACTIVITY",
                        e.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
