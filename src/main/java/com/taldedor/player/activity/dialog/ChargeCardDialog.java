/*
 * Collects a charge code and redeems it by posting it to the 1/charge_code path. The dialog is its
 * own click listener and its own ResponseCallback, so the reply reaches onError or onSuccess after
 * the dialog has already been dismissed. On success it shows the server's message and dispatches
 * UI event 3 through UiEvents. PlayerApp.newWaitTask on the host activity supplies the request's
 * progress indicator.
 */
package com.taldedor.player.activity.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.event.UiEvents;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;

import app.util.ApiUtils;

import ir.mehr.app.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeCardDialog extends BaseDialog implements ResponseCallback, View.OnClickListener {

    /**
     * Host activity, used for strings, the confirm dialog, the wait task and hiding the keyboard.
     */
    private final Activity activity;
    private EditText serialEdit;
    private TextView submitButton, cancelButton;

    @Override
    public void onClick(View view) {
        String s = serialEdit.getText().toString();

        if (view == submitButton) {
            // matches("") is true only for an empty string, so a code made of spaces passes and is
            // sent exactly as typed.
            if (s.matches("")) {
                // The required-field message is filled with the charge label under the key field.
                PlayerApp.showConfirmDialog(
                        activity, "",
                        StringUtils.formatWithMap(
                                activity.getString(R.string.public_err_field_required),
                                new String[]{"field"},
                                new String[]{activity.getString(R.string.payment_lbl_charge)}));
            } else {
                ProgressIndicator progressIndicator = PlayerApp.newWaitTask(activity);

                try {
                    // This dialog receives the reply; the code is sent without trimming.
                    ServerApi.post(progressIndicator, TextFormatter.listOf("1", "charge_code"), new JSONObject().put("charge_code", s), null, this);
                } catch (JSONException e) {
                    TextFormatter.logException(e);
                }
            }

            // Runs for both empty and filled input, so after an empty submit only the confirm
            // dialog stays on screen.
            dismiss();

        } else if (view == cancelButton) {
            dismiss();
        }

        // Runs after either button, so the keyboard closes whether the user submitted or
        // cancelled.
        PlayerApp.hideKeyboard(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_charge_card);
        getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);
        setCanceledOnTouchOutside(false);

        serialEdit = findViewById(R.id.edtChargeSerial);
        submitButton = findViewById(R.id.btnSubmit);
        cancelButton = findViewById(R.id.btnCancel);

        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public ChargeCardDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
    }

    // Card Charge Dialog
    @Override
    public void onError(int errorCode, String msg) {
        PlayerApp.showLongToast(msg);
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            // The reply must contain msg; if it doesn't, the exception also skips the event
            // dispatch.
            PlayerApp.showLongToast(result.getString("msg"));
            UiEvents.getInstance().dispatch(3);
        } catch (JSONException e) {
            TextFormatter.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        // Width is 90% of the screen, e.g. 1080 px gives 972 px; height wraps the content.
        window.setLayout((int) (ApiUtils.getScreenWidth() * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
