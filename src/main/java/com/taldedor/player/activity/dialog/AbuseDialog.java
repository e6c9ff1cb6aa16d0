/*
 * Lets the user report a post. On creation it requests the list of report reasons, and
 * AbuseLoadCallback fills abuseGroup with one radio button per reason and then attaches a
 * RadioCheckedListener. Submitting POSTs the chosen reason id, the description and the post and
 * chat ids to the same social/1/abuse path, and ErrorResponseCallback handles the reply. The
 * abuses list, abuseGroup, context and selectedAbuseId are package-visible so those helper classes
 * can read and fill them. selectedAbuseId starts at 0 and is never assigned in this class.
 */
package com.taldedor.player.activity.dialog;

import app.util.ApiUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.Abuse;
import com.taldedor.player.data_access.structure.Post;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.google.android.material.textfield.TextInputLayout;

import ir.mehr.app.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import common.util.text.format.TextFormatter;

public class AbuseDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleView, submitButton, cancelButton;
    private EditText descriptionEdit;
    RadioGroup abuseGroup;
    ImageView iconView;
    TextInputLayout descriptionLayout;
    ArrayList<Abuse> abuses;
    /**
     * Id of the chosen reason; 0 means nothing is chosen, and onClick then shows an error toast
     * instead of sending.
     */
    int selectedAbuseId;
    Context context;
    private Post post;

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btnSubmit) {
            String description = descriptionEdit.getText().toString();
            if (selectedAbuseId == 0)
                PlayerApp.showShortToast(context.getResources().getString(R.string.abuse_error));
            else {
                // For a reshared post, the report targets the reshare's post and chat ids instead
                // of the post's own ids.
                String postId = post.isReSharePost() ? post.getResharePostId() : post.getPostId();
                String chatId = post.isReSharePost() ? post.getReshareChatId() : post.getChatId();
                ProgressIndicator progressIndicator = createProgressListener();
                ErrorResponseCallback callback = new ErrorResponseCallback(this);

                try {
                    // This is the path the reasons were loaded from in onCreate, here sent by POST
                    // with a JSON body. The description may be empty, and the dialog stays open
                    // while the request runs.
                    ServerApi.postToServer(progressIndicator, TextFormatter.listOf("social", "1", "abuse"), new JSONObject().put("chat_id", chatId).put("post_id", postId).put("abuse_id", selectedAbuseId)
                            .put("description", description), null, callback);
                } catch (JSONException e) {
                    TextFormatter.logException(e);
                }
            }
        } else if (view.getId() == R.id.btnCancel) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must run before setContentView, because Android rejects it once content
        // is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_abuse);
        getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);
        setCanceledOnTouchOutside(false);

        // Created before the load request so AbuseLoadCallback has a list to append the parsed
        // reasons to.
        abuses = new ArrayList<>();

        ProgressIndicator progressIndicator = createProgressListener();
        ResponseCallback callback = new AbuseLoadCallback(this);
        // Starts loading the reasons; AbuseLoadCallback appends them to abuses and adds a button
        // for each to abuseGroup.
        ServerApi.getCached(progressIndicator, TextFormatter.listOf("social", "1", "abuse"), null, callback);

        abuseGroup = findViewById(R.id.rgAbuses);

        titleView = findViewById(R.id.txtTitle);
        descriptionEdit = findViewById(R.id.edtAbuseDesc);
        descriptionLayout = findViewById(R.id.inputDesc);

        cancelButton = findViewById(R.id.btnCancel);
        submitButton = findViewById(R.id.btnSubmit);

        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        PersianTextUtils.applyDialogFontFace(this, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(titleView, "IRANYekanMobileRegular.ttf");

        // On a TextInputLayout this typeface applies to the hint and label, not to the typed text.
        descriptionLayout.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileLight.ttf"));

    }

    /**
     * Keeps the post to report and the context used for strings here and for building radio
     * buttons in AbuseLoadCallback.
     */
    public AbuseDialog(Context context, Post post) {
        super(context);
        this.abuses = abuses;
        this.context = context;
        this.post = post;
    }

    /**
     * Each call returns a new PaymentProgressListener bound to this dialog, one for the load and
     * one for each submit.
     */
    public ProgressIndicator createProgressListener() {
        return new PaymentProgressListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        // Width is 90% of the screen, truncated to int (e.g. 1080 px gives 972 px), and height
        // wraps the content.
        window.setLayout((int) (ApiUtils.getScreenWidth() * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
