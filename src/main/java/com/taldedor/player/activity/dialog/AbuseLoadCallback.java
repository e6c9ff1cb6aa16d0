/*
 * Turns the server's list of report reasons into radio buttons inside the owning AbuseDialog. Gson
 * parses each entry of the reply's data array into an Abuse and appends it to the owner's abuses
 * list. The list is then reversed, and each reason gets a right-aligned radio button whose view id
 * is the reason id. Errors are shown as a short toast.
 */
package com.taldedor.player.activity.dialog;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.Abuse;
import com.taldedor.player.utils.PersianTextUtils;

import app.util.ApiUtils;

import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.google.gson.Gson;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ir.mehr.app.R;

class AbuseLoadCallback implements ResponseCallback {
    final AbuseDialog owner;

    AbuseLoadCallback(AbuseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int errorCode, String msg) {
        PlayerApp.showShortToast(msg);
    }

    @Override
    public void onSuccess(JSONObject result) {
        Gson gson = new Gson();

        try {
            JSONArray data = result.getJSONArray("data");
            // Each element is turned back into a JSON string so Gson can map it onto Abuse.
            for (int i = 0; i < data.length(); i++)
                owner.abuses.add(gson.fromJson(data.get(i).toString(), Abuse.class));

            // The buttons come out in the opposite order from the server's array, e.g. ids 1, 2, 3
            // become buttons 3, 2, 1.
            Collections.reverse(owner.abuses);

            for (Abuse item : owner.abuses) {
                AppCompatRadioButton button = new AppCompatRadioButton(owner.context);
                // The view id is the reason id, so the group's checked id equals the chosen reason
                // id.
                button.setId(item.getAbuseId());
                button.setText(item.getDescription());
                // Both branches hide the standard radio circle; the check mark is instead the
                // right-hand compound drawable set below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    button.setButtonDrawable(null);
                } else {
                    button.setButtonDrawable(android.R.color.transparent);
                }
                button.setBackground(null);
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shape_radio_app_color, 0);
                button.setCompoundDrawablePadding(ApiUtils.appDpToPixels(2));
                button.setTextColor(owner.context.getResources().getColor(R.color.color_text_lite));
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                button.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                button.setTag("rtl");
                button.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                PersianTextUtils.applyFontRecursive(button, "IRANYekanMobileRegular.ttf");
                owner.abuseGroup.addView(button);
            }

            // Attached only after all buttons exist, so it sees the complete group.
            owner.abuseGroup.setOnCheckedChangeListener(new RadioCheckedListener(owner));
        } catch (JSONException e) {
            // A missing or non-array data field ends here before any button is added.
            e.printStackTrace();
        }
    }
}
