package com.taldedor.player.activity.dialog;

import app.util.ApiUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

/**
 * A dialog box for searching text.
 */
public class SearchDialog extends BaseDialog {
    /**
     * Button listeners, stored until onCreate attaches them to the cancel and confirm views.
     */
    private View.OnClickListener confirmListener, cancelListener;
    private EditText searchInput;
    /**
     * Optional starting text; it is fully selected so typing replaces it.
     */
    private String initialText;
    private TextInputLayout inputLayout;

    public SearchDialog(Activity activity) {
        super(activity, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_search);
        setCanceledOnTouchOutside(true);

        searchInput = findViewById(R.id.edtSearch);

        // setSelectAllOnFocus selects the text on later focus, while setSelection selects it now,
        // e.g. "cats" gets selection 0 to 4.
        if (initialText != null) {
            searchInput.setText(initialText);
            searchInput.setSelectAllOnFocus(true);
            searchInput.setSelection(0, initialText.length());
        }

        ((TextView) findViewById(R.id.btnCancel)).setOnClickListener(cancelListener);
        ((TextView) findViewById(R.id.btnConfirm)).setOnClickListener(confirmListener);

        // On a TextInputLayout this typeface applies to the hint and label, not to the typed text.
        inputLayout = findViewById(R.id.inputSearch);
        inputLayout.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileLight.ttf"));
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        window.setLayout((int) (ApiUtils.getScreenWidth() * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Asks for the soft keyboard to be shown when the dialog's window takes focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void show() {
        super.show();
        // super.show creates the views on the first show, so the title exists by the time its font
        // is applied here.
        PersianTextUtils.applyFontRecursive(findViewById(R.id.txtTitle), "IRANYekanMobileRegular.ttf");
    }

    /**
     * Sets the click listener of one of the dialog buttons.
     *
     * @param which    is one of: {@link DialogInterface#BUTTON_POSITIVE}, {@link DialogInterface#BUTTON_NEGATIVE}
     * @param listener is the listener for specified button
     */
    public void setButtonListener(int which, View.OnClickListener listener) {
        // Any other value is ignored, and listeners set after onCreate are never attached to the
        // buttons.
        if (which == DialogInterface.BUTTON_POSITIVE)
            confirmListener = listener;
        else if (which == DialogInterface.BUTTON_NEGATIVE)
            cancelListener = listener;
    }

    /**
     * Only valid once onCreate has run; surrounding spaces are removed, so input made only of
     * spaces gives an empty string.
     */
    public String getSearchText() {
        return searchInput.getText().toString().trim();
    }

    public void setInitialText(String text) {
        initialText = text;
    }
}
