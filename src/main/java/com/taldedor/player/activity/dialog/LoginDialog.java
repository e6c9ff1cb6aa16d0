/*
 * Asks the user to log in. onCreate binds the dlg_login_festival layout and routes both buttons to
 * onClick, where submit opens LoginActivity and both buttons close the dialog. onStart sizes the
 * window to 90% of the screen width each time it starts.
 */
package com.taldedor.player.activity.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.ApiUtils;

import com.taldedor.player.activity.LoginActivity;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

public class LoginDialog extends BaseDialog implements View.OnClickListener {

    private TextView txtTitle, txtMessage, txtMessageTitle, btnCancel, btnSubmit;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_login_festival);

        getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);
        setCanceledOnTouchOutside(true);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtMessage = (TextView) findViewById(R.id.txtMessageDescription);
        txtMessageTitle = (TextView) findViewById(R.id.txtMessageTitle);

        btnCancel = (TextView)findViewById(R.id.btnCancel);
        btnSubmit = (TextView)findViewById(R.id.btnSubmit);

        btnCancel.setOnClickListener(LoginDialog.this);
        btnSubmit.setOnClickListener(LoginDialog.this);

        // The title uses the regular face, while the message and its heading use the light face.
        PersianTextUtils.applyDialogFontFace(LoginDialog.this, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(txtTitle, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(txtMessage, "IRANYekanMobileLight.ttf");
        PersianTextUtils.applyFontRecursive(txtMessageTitle, "IRANYekanMobileLight.ttf");
    }

    /**
     * The context is kept because the login screen can only be started for a result when it is an
     * Activity.
     */
    public LoginDialog(Context activity){
        super(activity);
        context = activity;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btnSubmit:
                // Started for a result with request code 7777, so the result reaches the host
                // activity's onActivityResult; with a non-Activity context nothing is started.
                Intent intent = new Intent(context, LoginActivity.class);
                if(context instanceof Activity){
                    ((Activity)context).startActivityForResult(intent, 7777);
                }
            // Submit has no break and falls through here, so both buttons dismiss the dialog.
            case R.id.btnCancel:
                dismiss();
                break;
        }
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
