/*
 * Sends the login request for a RegisterActivationFragment at most once, using the fragment's
 * smsReceived flag as the guard.
 */
package com.taldedor.player.activity.post;

import android.app.Activity;

import common.util.text.format.TextFormatter;

import com.taldedor.player.AppSettings;
import com.taldedor.player.ServerApi;
import com.taldedor.player.callback.ResponseCallback;

import java.util.List;

import org.json.JSONException;

class LoginRequestTask implements Runnable {
    final RegisterActivationFragment host;

    LoginRequestTask(RegisterActivationFragment registerActivationFragment){
        this.host = registerActivationFragment;
    }

    @Override
    public void run() {
        if(!host.smsReceived){
            // Setting the flag before sending makes every later run a no-op.
            host.smsReceived = true;
            Activity ownerActivity = host.activity;
            String getUserId = host.userId;
            ResponseCallback callback = host.createCallback();
            List<String> path = TextFormatter.listOf("core", "1");
            // The query is appended to the last path segment, giving
            // login?username=<userId>&viewer_id=<viewer id> after core and 1.
            path.add("login?username=" + getUserId + "&viewer_id=" + AppSettings.getInstance().getViewerId());
            try {
                ServerApi.getCached(null, path, null, callback);
            } catch (RuntimeException e) {
                // Send failures are only logged; the flag stays set, so this task won't try again.
                TextFormatter.logException(e);
            }
        }
    }
}
