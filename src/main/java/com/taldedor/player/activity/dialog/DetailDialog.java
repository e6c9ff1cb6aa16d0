/*
 * Configurable message or text-input dialog. The setters only store values in fields and onCreate
 * copies them into the views, so they must be called before the dialog is first created. The
 * confirm and delete buttons use caller listeners when given, else this class's onClick, which
 * closes the dialog only for the neutral button. getInput reads the edit field, so it also needs
 * onCreate to have run.
 */
package com.taldedor.player.activity.dialog;

import app.util.ApiUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.mehr.app.R;

public class DetailDialog extends BaseDialog implements View.OnClickListener
{

    private EditText inputView;
    private TextView confirmButton;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    /**
     * Empty strings and 0 mean the layout's own text or icon is kept.
     */
    private String title = "";
    private String message = "";
    /**
     * confirmText and neutralText must stay non-null, since onCreate calls equals on them.
     */
    private String confirmText = "";
    private String neutralText = "";
    private TextView neutralButton;
    private int iconResId = 0;
    public ImageView deleteButton;
    private View.OnClickListener confirmListener = null;
    private final Context context;
    private View.OnClickListener deleteListener = null;
    private boolean inputMode = false;
    private boolean buttonsHidden = false;
    private boolean deleteHidden = false;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(1);
        setContentView(R.layout.dlg_detail);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The 300 dp width goes into the live attributes, but onStart later resets the width to
        // 90% of the screen.
        lp.width = ApiUtils.dpToPixels(this.context, 300.0F);
        lp.height = -2;
        LinearLayout lytContainer = (LinearLayout)findViewById(R.id.lytContainer);
        this.iconView = ((ImageView)findViewById(R.id.imgIcon));
        this.deleteButton = ((ImageView)findViewById(R.id.imgDelete));
        this.titleView = ((TextView)findViewById(R.id.txtTitle));
        this.messageView = ((TextView)findViewById(R.id.txtText));
        this.inputView = ((EditText)findViewById(R.id.edtText));
        this.neutralButton = ((TextView)findViewById(R.id.btnNeutral));
        this.confirmButton = ((TextView)findViewById(R.id.btnConfirm));
        if ((this.title != null) && (!this.title.equals(""))) {
            this.titleView.setText(this.title);
        }
        if ((this.message != null) && (!this.message.equals(""))) {
            // The message feeds both views, so whichever mode is active shows it; in input mode it
            // becomes editable starting text.
            this.inputView.append(this.message);
            this.messageView.setText(this.message);
        }
        if (!this.inputMode) {
            this.inputView.setVisibility(View.GONE);
            this.messageView.setVisibility(View.VISIBLE);
        } else {
            this.inputView.setVisibility(View.VISIBLE);
            this.messageView.setVisibility(View.GONE);
        }
        // hideButtons removes confirm and delete, but the neutral button stays, so the dialog can
        // still be closed.
        if (this.buttonsHidden) {
            this.deleteButton.setVisibility(View.GONE);
            this.confirmButton.setVisibility(View.GONE);
        } else {
            if (!this.confirmText.equals("")) {
                this.confirmButton.setText(this.confirmText);
            }
            // With no listener, confirm falls back to onClick, which ignores it, so the tap does
            // nothing.
            if (this.confirmListener != null)
                this.confirmButton.setOnClickListener(this.confirmListener);
            else {
                this.confirmButton.setOnClickListener(this);
            }
            if (this.deleteListener != null)
                this.deleteButton.setOnClickListener(this.deleteListener);
            else {
                this.deleteButton.setOnClickListener(this);
            }
        }
        if (this.deleteHidden) {
            this.deleteButton.setVisibility(View.GONE);
        }
        // Only positive resource ids replace the layout icon; 0 keeps it.
        if (this.iconResId > 0) {
            this.iconView.setImageResource(this.iconResId);
        }
        if (!this.neutralText.equals("")) {
            this.neutralButton.setText(this.neutralText);
        }
        this.neutralButton.setOnClickListener(this);
    }

    public DetailDialog(Context context)
    {
        super(context, R.style.dialog);
        this.context = context;
    }

    /**
     * Valid only after onCreate; before then inputView is null.
     */
    public String getInput()
    {
        return this.inputView.getText().toString();
    }

    public void setIconResource(int id)
    {
        this.iconResId = id;
    }

    public void setConfirmListener(View.OnClickListener listener)
    {
        this.confirmListener = listener;
    }

    public void setConfirmText(String confirmText)
    {
        this.confirmText = confirmText;
    }

    public void setInputMode(boolean inputMode)
    {
        this.inputMode = inputMode;
    }

    public void hideButtons()
    {
        this.buttonsHidden = true;
    }

    public void setDeleteListener(View.OnClickListener listener)
    {
        this.deleteListener = listener;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setNeutralText(String text)
    {
        this.neutralText = text;
    }

    @Override
    public void onClick(View v)
    {
        if (v.equals(this.neutralButton))
            dismiss();
    }

    public void onStart()
    {
        super.onStart();
        // Replaces the 300 dp width set in onCreate; a 720 px screen gives 648 px.
        getWindow().setLayout((int)(0.9D * ApiUtils.getScreenWidth()), -2);
    }
}
