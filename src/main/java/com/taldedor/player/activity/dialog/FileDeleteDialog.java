/*
 * A confirmation dialog for deleting a LocalProduct. setMessage and setShowDeleteOption store
 * values that onCreate applies to the views. The yes button calls product.remove with the checkbox
 * state, then reports onConfirm when remove returns true or onCancel when it returns false. The no
 * button only dismisses.
 */
package com.taldedor.player.activity.dialog;

import app.util.ApiUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taldedor.player.data_access.structure.LocalProduct;

import ir.mehr.app.R;

public class FileDeleteDialog extends BaseDialog implements View.OnClickListener {
    private final LocalProduct product;
    private final Listener listener;
    private CheckBox deleteFileCheck;
    private TextView messageView, noButton, yesButton;
    /**
     * These defaults mean the layout's own text is kept and the delete-file checkbox is shown.
     */
    private String title = "";
    private String message = "";
    private boolean showDeleteOption = true;

    public FileDeleteDialog(Context context, LocalProduct prd, Listener l) {
        // The dialog uses the R.style.dialog theme instead of the default one.
        super(context, R.style.dialog);
        product = prd;
        listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_file_delete);
        getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);
        setCancelable(true);

        deleteFileCheck = findViewById(R.id.chkDeleteFile);
        messageView = findViewById(R.id.txtMessage);
        noButton = findViewById(R.id.btnNo);
        yesButton = findViewById(R.id.btnYes);
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);

        if (!title.equals(""))
            ;
        // An empty message leaves the layout's text in place.
        if (!message.equals(""))
            messageView.setText(message);

        if (!showDeleteOption)
            deleteFileCheck.setVisibility(View.GONE);
        else
            deleteFileCheck.setVisibility(View.VISIBLE);

    }

    /**
     * The value is read only in onCreate, so calling this after the dialog has first been shown
     * does not change the text.
     */
    public void setMessage(String msg) {
        message = msg;
    }

    /**
     * Like setMessage, this only takes effect when called before onCreate runs.
     */
    public void setShowDeleteOption(boolean b) {
        showDeleteOption = b;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width is 90% of the screen, and the height wraps the content.
        double scrWidth = ApiUtils.getScreenWidth() * 0.9;
        getWindow().setLayout((int) scrWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * onConfirm runs when the removal returns true and onCancel when it returns false. The no
     * button triggers neither.
     */
    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    @Override
    public void onClick(View view) {
        // the "no" button only dismisses; other views are ignored
        if (view != noButton) {
            if (view != yesButton) {
                return;
            }
            // Whether the delete-file box is ticked is passed to remove, and its boolean result
            // picks the listener call. A null listener is skipped.
            if (product.remove(deleteFileCheck.isChecked())) {
                if (listener != null)
                    listener.onConfirm();
            } else {
                if (listener != null)
                    listener.onCancel();
            }
        }
        // The dialog closes after either yes or no.
        dismiss();
    }
}
