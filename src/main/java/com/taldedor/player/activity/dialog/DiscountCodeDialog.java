/*
 * Discount-code entry dialog. Callers register OK and cancel listeners and an optional hint, which
 * onCreate attaches. They then read the trimmed code with getCode and report problems through
 * showError. The setters must run before the dialog is first created, and getCode and showError
 * only after that.
 */
package com.taldedor.player.activity.dialog;

import app.util.ApiUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taldedor.player.utils.PersianTextUtils;
import com.google.android.material.textfield.TextInputLayout;

import ir.mehr.app.R;

public class DiscountCodeDialog extends BaseDialog
{

    /**
     * Attached once in onCreate; if no listener was set, that button does nothing.
     */
    private View.OnClickListener cancelListener;
    private View.OnClickListener okListener;
    private EditText codeInput;
    String hint;
    private TextView errorText;
    private TextInputLayout inputLayout;

    public DiscountCodeDialog(Activity activity)
    {
        super(activity, R.style.dialog);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(1);
        setContentView(R.layout.dlg_discount_code);
        getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);
        setCanceledOnTouchOutside(true);
        this.errorText = ((TextView)findViewById(R.id.txtErrorDialog));
        this.codeInput = ((EditText)findViewById(R.id.edtDiscountCode));
        this.inputLayout = ((TextInputLayout)findViewById(R.id.inputDiscountCode));
        ((TextView)findViewById(R.id.btnCancel)).setOnClickListener(this.cancelListener);
        ((TextView)findViewById(R.id.btnOk)).setOnClickListener(this.okListener);
        if (this.hint != null)
            this.inputLayout.setHint(this.hint);
        PersianTextUtils.applyDialogFontFace(this, "IRANYekanMobileRegular.ttf");
        // The input layout's floating hint gets the same font face, applied separately.
        inputLayout.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));
    }

    public String getCode()
    {
        // Trims surrounding spaces, so "  AB12 " returns "AB12".
        return this.codeInput.getText().toString().trim();
    }

    public void setButtonListener(int which, View.OnClickListener listener)
    {
        // -1 and -2 match DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE; any other value is
        // ignored.
        if (which == -1)
            this.okListener = listener;
        else if (which == -2) {
            this.cancelListener = listener;
        }
    }

    public void setHint(String hint)
    {
        this.hint = hint;
    }

    public void showError(String txt, Boolean visible)
    {
        // visible must be non-null, as it is unboxed here; hiding uses GONE, so the row takes no
        // space.
        if (visible) {
            this.errorText.setVisibility(View.VISIBLE);
            this.errorText.setText(txt);
        } else {
            this.errorText.setVisibility(View.GONE);
        }
    }

    public void onStart()
    {
        super.onStart();
        getWindow().setLayout((int)(0.9D * ApiUtils.getScreenWidth()), -2);
    }
}
