/*
 * Handles the response of a payment request started from ProfileFragment. A JSON object with
 * "html_content" opens PaymentGatewayActivity with that HTML and its "success_url", expecting a
 * result on 10002. Any other JSON object shows its "msg". Its "data" field is then parsed as a
 * nested JSON string, and "success" equal to "1" dispatches UI event 3 and shows a short toast. An
 * Intent result is started for result on 10003. Other result types are ignored.
 */
package com.taldedor.player.activity.post;

import android.content.Intent;
import android.widget.Toast;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.PaymentGatewayActivity;
import com.taldedor.player.event.UiEvents;
import com.taldedor.player.utils.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class PaymentResponseHandler implements ResultCallback {
    private final ProfileFragment fragment;

    PaymentResponseHandler(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object result) {
        if (result instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject) result;

            try {
                // Any missing key, such as "success_url" or "msg", throws JSONException, which is
                // only logged.
                if (jsonObj.has("html_content")) {
                    String html_text = jsonObj.getString("html_content");

                    Intent intent = new Intent(this.fragment.getActivity(), PaymentGatewayActivity.class);
                    intent.putExtra("html_text", html_text);
                    intent.putExtra("success_url", jsonObj.getString("success_url"));
                    this.fragment.startActivityForResult(intent, 10002);
                } else {
                    PlayerApp.showLongToast(jsonObj.getString("msg"));
                    // "data" holds JSON text, not a JSON object, so it is parsed a second time.
                    JSONObject dataJson = new JSONObject(jsonObj.getString("data"));
                    if (dataJson.getString("success").equals("1")) {
                        UiEvents.getInstance().dispatch(3);
                        Toast.makeText(this.fragment.getActivity(), "بروزرسانی مقدار شارژ", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                TextFormatter.logError(e);
            }
        } else if (result instanceof Intent) {
            this.fragment.startActivityForResult((Intent) result, 10003);
        }
    }
}
