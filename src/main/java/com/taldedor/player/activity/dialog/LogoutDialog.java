/*
 * Asks whether to log out. Yes sends deleteFromServer for core/1/login with a LogoutCallback, and
 * both Yes and No close the dialog. onStart sizes the window to 90% of the screen width.
 */
package com.taldedor.player.activity.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.ApiUtils;

import common.util.text.format.TextFormatter;

import com.taldedor.player.ServerApi;

import ir.mehr.app.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutDialog extends BaseDialog implements View.OnClickListener {
    private TextView btnYes, btnNo;

    public LogoutDialog(Activity activity) {
        super(activity, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_logout);
        setCancelable(true);
        btnNo = (TextView) findViewById(R.id.btnNo);
        btnYes = (TextView) findViewById(R.id.btnYes);

        btnNo.setOnClickListener(LogoutDialog.this);
        btnYes.setOnClickListener(LogoutDialog.this);
    }

    @Override
    public void onClick(View v) {
        // No falls through to the shared dismiss below, while clicks from any other view return
        // early and leave the dialog open.
        if (v == btnNo) {
        } else if (v == btnYes) {
            LogoutCallback callback = new LogoutCallback(this);
            ArrayList<String> path = TextFormatter.listOf("core", "1", "login");
            try {
                // The dialog closes without waiting for the reply; the session is cleared later,
                // and only when LogoutCallback gets a success reply.
                ServerApi.deleteFromServer(null, path, new JSONObject(), null, callback);
            } catch (RuntimeException e) {
                TextFormatter.logException(e);
            }
        } else {
            return;
        }
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getWindow();
        double width =
                ApiUtils.getScreenWidth() * 0.9;
        window.setLayout((int) width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
