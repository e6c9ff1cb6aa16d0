/*
 * Receives a request's outcome: a JSON result, or an HTTP code with a message.
 */
package com.taldedor.player.callback;

import org.json.JSONObject;

public interface ResponseCallback {
    void onSuccess(JSONObject res);

    void onError(int httpCode, String msg);
}
