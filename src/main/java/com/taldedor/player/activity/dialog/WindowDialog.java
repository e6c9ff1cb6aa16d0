/*
 * A plain dialog that shows the dlg_window layout with no title, a shadow background, the regular
 * font and 90% of the screen width. onClick is empty, and no views are given this listener here,
 * so taps inside do nothing beyond the layout's own behavior.
 */
package com.taldedor.player.activity.dialog;

import app.util.ApiUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

public class WindowDialog extends BaseDialog implements View.OnClickListener{
    public WindowDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature is removed before setContentView, as Android requires.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_window);
        getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);

        PersianTextUtils.applyDialogFontFace(this, "IRANYekanMobileRegular.ttf");
    }
    @Override
    public void onStart() {
        super.onStart();
        // On a 720 px wide screen this gives 648 px, and the height wraps the content.
        double scrWidth = ApiUtils.getScreenWidth() * 0.9;
        getWindow().setLayout((int) scrWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
