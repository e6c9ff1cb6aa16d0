/*
 * A modal progress dialog for a counted task, where updateProgress shows how many of a total items
 * are done as a bar, a percentage and a count. The content is built in the constructor, so
 * updateProgress works as soon as the dialog exists.
 */
package com.taldedor.player.activity.dialog;

import app.util.ApiUtils;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.mehr.app.R;

public class ProgressDialog2 extends BaseDialog {

    public ProgressDialog2(Activity activity) {
        super(activity);
        // requestFeature must precede setContentView, so the order of these two calls matters.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_product_process);
        getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);

        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);

        progressBar = (ProgressBar) findViewById(R.id.prgPercentage);
        progressBar.setMax(100);
        TextView message = (TextView) findViewById(R.id.txtMessage);
        maxView = (TextView) findViewById(R.id.txtMax);
        processView = (TextView) findViewById(R.id.txtProcess);
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getWindow();
        window.setLayout((int) (ApiUtils.getScreenWidth() * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void updateProgress(int total, Integer prc) {
        // Integer division truncates: prc 3 of total 8 gives 300 / 8 = 37, shown as 37% and 3/8.
        // total must be non-zero, and a null prc throws when unboxed.
        int percent = (prc * 100) / total;
        progressBar.setProgress(percent);
        maxView.setText(percent + "%");
        processView.setText(prc + "/" + total);
    }

    private ProgressBar progressBar;
    private TextView maxView;
    private TextView processView;
}
