/*
 * A dialog in which a reviewer rejects a post by ticking failed checklist items and adding a
 * description. onCreate inflates the layout and then fetches the checklist in one of two ways,
 * chosen by pageType. CheckListItemsCallback or CheckListCallback then fill checkListItems and add
 * checkboxes to checkBoxContainer. Submit sends a PUT with failedCount and the description, and
 * FailedCheckSubmitCallback closes the activity on success. The package-private fields context,
 * checkListItems, checkBoxContainer and failedCount are shared with those callbacks.
 */
package com.taldedor.player.activity.dialog;

import app.util.ApiUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.CheckListItem;
import com.taldedor.player.data_access.structure.PageType;
import com.taldedor.player.data_access.structure.Post;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.google.android.material.textfield.TextInputLayout;

import common.util.text.format.TextFormatter;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FailedCheckDialog extends BaseDialog implements View.OnClickListener {
    private Post post;
    /**
     * This is sent as failed_checklist_items. It starts at 0 and is not changed in this class, but
     * other classes in the package can write it. Submit is refused while it is 0 or less.
     */
    int failedCount = 0;
    Context context;
    /**
     * This list is created empty in onCreate before the request is sent, and the reply callbacks
     * read or fill it.
     */
    ArrayList<CheckListItem> checkListItems;
    LinearLayout checkBoxContainer;
    private TextView titleView, submitButton;
    private EditText descriptionInput;
    private TextInputLayout descriptionLayout;
    private TextView cancelButton;
    ImageView iconView;
    private PageType pageType;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            // When no item is marked as failed, a toast asks for a reason and nothing is sent.
            if (failedCount <= 0)
                PlayerApp.showLongToast(context.getResources().getString(R.string.reject_reson));
            else {
                String description = descriptionInput.getText().toString();
                // The constructor accepts any Context, but submitting needs it to be an Activity.
                // Otherwise this cast throws a ClassCastException.
                Activity activity = (Activity) this.context;
                long id = post.getReview().getCheckId();
                // The current count is copied into a local before the request body is built.
                int failedCount = this.failedCount;
                ResponseCallback callback = new FailedCheckSubmitCallback(this);
                // These are the path segments social, 1 and check for the PUT request.
                List<String> list = TextFormatter.newArrayList((Object) "social", (Object) "1", (Object) "check");
                try {
                    JSONObject object = new JSONObject();
                    object.put("id", id);
                    // Marks the review finished and not accepted. failed_checklist_items carries
                    // the sum of the failed items' ids, which are bits.
                    object.put("finish", true);
                    object.put("is_accepted", false);
                    object.put("failed_checklist_items", failedCount);
                    object.put("description", description);
                    // A wait task is shown on the activity while the request runs.
                    // FailedCheckSubmitCallback handles both success and error.
                    ServerApi.putToServer(PlayerApp.newWaitTask(activity), list, object, null, callback);
                } catch (JSONException e) {
                    // If building the JSON body fails, the error is logged and no request is sent.
                    TextFormatter.logException(e);
                }
            }
        } else if (v.getId() == R.id.btnCancel) {
            dismiss();
        }
    }

    /**
     * The constructor only stores its arguments. Views are looked up and the checklist is
     * requested later, in onCreate.
     */
    public FailedCheckDialog(Context context, Post post, PageType pageType) {
        super(context);
        this.context = context;
        this.post = post;
        this.pageType = pageType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before setContentView, so this call comes first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_failed_check);

        getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);

        // These wrap-content settings are replaced in onStart, which sets the width to 90% of the
        // screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Touching outside the dialog does not close it.
        setCanceledOnTouchOutside(false);

        getWindow().setAttributes(params);

        checkBoxContainer = findViewById(R.id.lytcheckBox);
        titleView = findViewById(R.id.txtTitle);
        descriptionInput = findViewById(R.id.edtAbuseDesc);
        descriptionLayout = findViewById(R.id.inputDesc);
        cancelButton = findViewById(R.id.btnCancel);
        submitButton = findViewById(R.id.btnSubmit);


        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Festival review pages use the festival checklist endpoint. For example, festivalId "12"
        // and chatId "34" give the segments festival, 1, "checklist?festival_id=12&chat_id=34".
        // Every other page type goes through checkPostPrice, and CheckListCallback handles that
        // reply.
        if (pageType == PageType.myReviewFestivalPage) {
            checkListItems = new ArrayList<>();
            ProgressIndicator progress = createFileCallback();
            String festivalId = post.getFestivalId();
            String chatId = post.getChatId();
            ResponseCallback callback = new CheckListItemsCallback(this);
            List<String> list = TextFormatter.newArrayList((Object) "festival", (Object) "1");
            // The festival and chat ids are appended to the query as they are.
            final String query = "checklist?festival_id=" + festivalId + "&chat_id=" + chatId;
            list.add(query);
            ServerApi.getCached(progress, list, null, callback);

        } else {
            checkListItems = new ArrayList<>();
            ApiUtils.checkPostPrice(createFileCallback(), post.getPostId(), post.getChatId(), true, false, new CheckListCallback(this));
        }
        PersianTextUtils.applyDialogFontFace(this, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(titleView, "IRANYekanMobileBold.ttf");
        descriptionLayout.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileLight.ttf"));

    }


    /**
     * Each call returns a new WidgetLoadingAnimator bound to this dialog. It serves as the
     * progress indicator for whichever checklist request onCreate sends.
     */
    public ProgressIndicator createFileCallback() {
        return new WidgetLoadingAnimator(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width is 90% of the screen, so a 1080 px wide screen gives 972 px. The height
        // follows the content.
        double scrWidth = ApiUtils.getScreenWidth() * 0.9;
        getWindow().setLayout((int) scrWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
