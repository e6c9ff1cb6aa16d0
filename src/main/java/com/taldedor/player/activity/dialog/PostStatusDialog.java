/*
 * Shows a post's moderation status. The given title goes on a header, and both the header
 * background and the description below it are picked from the numeric status code. The only button
 * closes the dialog, as does a touch outside it.
 */
package com.taldedor.player.activity.dialog;

import app.util.ApiUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

public class PostStatusDialog extends BaseDialog implements View.OnClickListener {

    public PostStatusDialog(Context context, String title, int status) {
        super(context);
        this.context = context;
        this.status = status;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_post_status);
        getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);

        setCanceledOnTouchOutside(true);

        titleView = (TextView) findViewById(R.id.txtTitle);
        descView = (TextView) findViewById(R.id.txtDesc);
        submitButton = (TextView) findViewById(R.id.btnSubmit);

        submitButton.setOnClickListener(this);

        // Both keep these values for any status not listed, so unknown codes show an empty
        // description and the layout's default header background.
        String desc = null;
        int titleBackground = 0;
        // Recognised codes are -1, 0, 3, 4, 50 and 100. For example, status 3 pairs
        // post_waiting_for_cheker_message with shadow_dialog_title_perple, and status 100 pairs
        // post_published_message with shadow_dialog_title_green.
        switch (status) {
            case -1:
                desc = context.getResources().getString(R.string.post_rejected_message);
                titleBackground = R.drawable.shadow_dialog_title_red;
                break;
            case 0:
                desc = context.getResources().getString(R.string.post_draft_message);
                titleBackground = R.drawable.shadow_dialog_title_gary;
                break;
            case 3:
                desc = context.getResources().getString(R.string.post_waiting_for_cheker_message);
                titleBackground = R.drawable.shadow_dialog_title_perple;
                break;
            case 4:
                desc = context.getResources().getString(R.string.post_cheker_coutgh_message);
                titleBackground = R.drawable.shadow_dialog_title_yellow;
                break;
            case 50:
                desc = context.getResources().getString(R.string.post_accepted_message);
                titleBackground = R.drawable.shadow_dialog_title_blue;
                break;
            case 100:
                desc = context.getResources().getString(R.string.post_published_message);
                titleBackground = R.drawable.shadow_dialog_title_green;
                break;
            default:
                break;
        }

        descView.setText(desc);
        titleView.setText(title);
        // 0 means no case matched, and 0 is never a valid resource id, so it marks keeping the
        // default background.
        if (titleBackground != 0) {
            titleView.setBackground(context.getResources().getDrawable(titleBackground));
        }

        PersianTextUtils.applyDialogFontFace(this, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.fixRtlGravity(titleView, "IRANYekanMobileRegular.ttf");
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getWindow();
        // The dialog is 90% of the screen width, with its height wrapping the content.
        window.setLayout((int) (ApiUtils.getScreenWidth() * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is registered here, and it just closes the dialog.
        switch (view.getId()) {
            case R.id.btnSubmit:
                dismiss();
                break;
            default:
                break;
        }
    }

    int status;
    String title;
    private Context context;
    private TextView titleView;
    private TextView descView;
    private TextView submitButton;
}
