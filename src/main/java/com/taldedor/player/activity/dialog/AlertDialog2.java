/*
 * Shows a titled message with up to three optional buttons, keeping everything in fields until the
 * dialog is first created, when onCreate copies it into the dlg_alert layout. Callers choose a
 * constructor for the title, message, highlight and outside-touch flags, then add buttons with
 * setButton, and only after that call show, because onCreate reads the fields once. onStart sizes
 * the window on every start. Button listeners are plain view click listeners, so a click closes
 * the dialog only if the listener dismisses or cancels it itself.
 */
package com.taldedor.player.activity.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.util.ApiUtils;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;

import ir.mehr.app.R;

public class AlertDialog2 extends BaseDialog {

    private TextView txtTitle, txtMessage, btnNeutral, btnNegative, btnPositive;
    private LinearLayout lytTitle;
    private String title, message, positiveText, neutralText, negativeText;
    private View.OnClickListener positiveListener, negativeListener, neutralListener;
    /**
     * isCancelable defaults to true, and in this class it only decides whether a touch outside the
     * window cancels the dialog.
     */
    private boolean highlighted, isCancelable = true;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView; Android rejects feature requests once
        // content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);
        setContentView(R.layout.dlg_alert);

        setCanceledOnTouchOutside(isCancelable);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtMessage = (TextView) findViewById(R.id.txtMessage);
        btnNeutral = (TextView) findViewById(R.id.btnNeutral);
        btnNegative = (TextView) findViewById(R.id.btnNegative);
        btnPositive = (TextView) findViewById(R.id.btnPositive);
        lytTitle = (LinearLayout) findViewById(R.id.lytTitle);
        AppCompatCheckBox checkBox = (AppCompatCheckBox) findViewById(R.id.checkBox);

            // A highlighted dialog gets the yellow title background and the festival button
            // selector; otherwise the layout's own backgrounds stay.
            if (highlighted) {
                lytTitle.setBackgroundResource(R.drawable.shadow_dialog_title_yellow);
                btnPositive.setBackgroundResource(R.drawable.selector_btn_festival);
            }
            // Null and empty titles both fall back to the generic notice label, while the message
            // is set exactly as given.
            if (!StringUtils.isEmpty(title))
                txtTitle.setText(title);
            else
                txtTitle.setText(R.string.public_lbl_notice);
            txtMessage.setText(message);
            // Each button is shown and wired only when setButton gave it a non-null label; an
            // empty string still makes the button visible.
            if (positiveText != null) {
                btnPositive.setText(positiveText);
                btnPositive.setVisibility(View.VISIBLE);
                btnPositive.setOnClickListener(positiveListener);
            }
            if (negativeText != null) {
                btnNegative.setText(negativeText);
                btnNegative.setVisibility(View.VISIBLE);
                btnNegative.setOnClickListener(negativeListener);
            }
            if (neutralText != null) {
                btnNeutral.setText(neutralText);
                btnNeutral.setVisibility(View.VISIBLE);
                btnNeutral.setOnClickListener(neutralListener);
            }

        PersianTextUtils.applyDialogFontFace(this, "IRANYekanMobileRegular.ttf");

        PersianTextUtils.applyFontRecursive(txtMessage, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(txtTitle, "IRANYekanMobileRegular.ttf");

    }

    /**
     * Shortest constructor: highlighting off and outside-touch cancelling on.
     */
    public AlertDialog2(Activity activity, String title, String message) {
        super(activity, R.style.dialog);
        this.title = title;
        this.message = message;
    }

    public AlertDialog2(Activity activity, String title, String message, boolean highlighted) {
        super(activity, R.style.dialog);
        this.title = title;
        this.message = message;
        this.highlighted = highlighted;
    }

    public AlertDialog2(Activity activity, String title, String message, boolean highlighted, boolean isCancelable) {
        super(activity, R.style.dialog);
        this.title = title;
        this.message = message;
        this.highlighted = highlighted;
        this.isCancelable = isCancelable;
    }

    /**
     * Resolves resId to text through the application context and delegates to the String overload.
     */
    public void setButton (int whichButton,int resId,  android.view.View.OnClickListener listener) {
        setButton(whichButton, PlayerApp.getAppContext().getString(resId), listener);
    }
    /**
     * Stores the label and listener for BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL, and
     * ignores any other value. A second call for the same button replaces the first. Calls made
     * after the dialog has been created have no visible effect, since only onCreate copies these
     * fields into the views.
     */
    public void setButton (int whichButton, String label, android.view.View.OnClickListener listener) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            positiveText = label;
            positiveListener = listener;
        } else if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
            negativeText = label;
            negativeListener = listener;
        } else if (whichButton == DialogInterface.BUTTON_NEUTRAL) {
            neutralText = label;
            neutralListener = listener;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getWindow();
        // Width is 90% of the screen width cut to an int, e.g. 1080 px gives 972; height wraps the
        // content.
        double width =
                ApiUtils.getScreenWidth() * 0.9;
        window.setLayout((int) width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
