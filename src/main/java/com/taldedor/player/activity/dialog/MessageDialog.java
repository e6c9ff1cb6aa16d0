package com.taldedor.player.activity.dialog;

import app.util.ApiUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

/**
 * Shows a message with up to two optional buttons. The constructor sets the text and whether
 * touching outside cancels the dialog, and setButton registers buttons. onCreate reads all of
 * these once, so setButton must be called before the dialog is first created. Only buttons that
 * were given text are made visible and wired.
 */
public class MessageDialog extends BaseDialog {

    private String message, negativeText, positiveText;
    private TextView messageView, secondMessageView, negativeButton, positiveButton;
    /**
     * Affects only cancelling by touching outside; the constructor always sets it.
     */
    private boolean cancelable = true;
    private View.OnClickListener positiveListener, negativeListener;

    /**
     * Only BUTTON_POSITIVE and BUTTON_NEGATIVE are stored, and any other value is ignored. A null
     * listener leaves the button visible but doing nothing when tapped.
     */
    public void setButton(int which, int textId, View.OnClickListener listener) {
        String text = PlayerApp.getAppContext().getString(textId);
        if (which == BUTTON_POSITIVE) {
            positiveText = text;
            positiveListener = listener;
        } else if (which == BUTTON_NEGATIVE) {
            negativeText = text;
            negativeListener = listener;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);
        setContentView(R.layout.dlg_alert);

        // Applies the constructor flag, e.g. false keeps the dialog open when the user taps
        // outside it.
        setCanceledOnTouchOutside(cancelable);

        secondMessageView = findViewById(R.id.txtSecondMessage);
        messageView = findViewById(R.id.txtMessage);
        negativeButton = findViewById(R.id.btnNegative);
        positiveButton = findViewById(R.id.btnPositive);
        LinearLayout lytTitle = findViewById(R.id.lytTitle);

        messageView.setText(message);
        // A button without text is left exactly as the layout defines it.
        if (positiveText != null) {
            positiveButton.setText(positiveText);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(positiveListener);
        }
        if (negativeText != null) {
            negativeButton.setText(negativeText);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setOnClickListener(negativeListener);
        }

        PersianTextUtils.applyDialogFontFace(this, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(messageView, "IRANYekanMobileBold.ttf");
        // The second message view only gets a font here; no text is ever set on it in this class.
        PersianTextUtils.applyFontRecursive(secondMessageView, "IRANYekanMobileRegular.ttf");

    }

    public MessageDialog(Activity activity, String message, boolean cancelable) {
        super(activity, R.style.dialog);
        this.message = message;
        this.cancelable = cancelable;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        // Width is 90% of the screen, truncated to int; height wraps the content.
        window.setLayout((int) (ApiUtils.getScreenWidth() * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
