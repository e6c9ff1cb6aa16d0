/*
 * Shows who reviewed a post, with their avatar and name, and a button to open their profile.
 * onCreate asks the server for the checker of a chat's post in a given state.
 * ReviewerCheckCallback stores the result in reviewer and calls updateReviewerView. The profile
 * button does nothing until reviewer is set.
 */
package com.taldedor.player.activity.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.util.text.format.TextFormatter;

import com.taldedor.player.ServerApi;
import com.taldedor.player.activity.ProfileActivity;
import com.taldedor.player.data_access.structure.Avatar;
import com.taldedor.player.data_access.structure.PostUser;
import com.taldedor.player.utils.ui.CircleCropTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import app.util.ApiUtils;

import ir.mehr.app.R;

import java.util.List;

import org.json.JSONException;

public class ReviewerDetailDialog extends BaseDialog implements View.OnClickListener {

    public ReviewerDetailDialog(Context context, String chatId, String postId, int status) {
        super(context);
        this.context=context;
        this.chatId=chatId;
        this.postId=postId;
        this.state=status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_post_reviewer_ditail);
        getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);
        setCanceledOnTouchOutside(true);

        TextView txtReviewDate = (TextView) findViewById(R.id.txtReviewDate);
        reviewerNameView = (TextView) findViewById(R.id.txtReviewerName);
        LinearLayout lytReviewerName = (LinearLayout) findViewById(R.id.lytReviewerName);
        avatarView = (ImageView) findViewById(R.id.imgReviewerAvatar);
        profileButton = (TextView) findViewById(R.id.btnProfile);
        cancelButton = (TextView) findViewById(R.id.btnCancel);

        profileButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        ReviewerCheckCallback callback = new ReviewerCheckCallback(this);
        List list = TextFormatter.listOf("social", "1");
        // Example: chatId c1, postId p9 and state 3 give post_checker?chat_id=c1&id=p9&state=3,
        // placed after the social and 1 entries.
        list.add(TextFormatter.newBuilder("post_checker?chat_id=", chatId, "&id=", postId, "&state=").append(state).toString());
        try {
            // No progress indicator is passed. A RuntimeException is logged, and the dialog stays
            // with its layout defaults.
            ServerApi.getCached(null, list, null, callback);
        } catch (RuntimeException e) {
            TextFormatter.logError(e);
        }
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
        switch (view.getId())
        {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnProfile:
                // Ignored until the reviewer reply has arrived.
                if (reviewer == null)
                    break;
                Intent intent = new Intent(context,
                        ProfileActivity.class);
                intent.putExtra("extrauserid",
                       reviewer.userId);
                context.startActivity(intent);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the views from reviewer. A null reviewer closes the dialog instead.
     */
    void updateReviewerView() {

        if(reviewer==null) {
            dismiss();
            return;
        }

        androidx.vectordrawable.graphics.drawable.VectorDrawableCompat placeholder = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(), R.drawable.ic_avatar_unknown, context.getTheme());
        Avatar avatar = reviewer.avatar;
        // The avatar URL is loaded only when the avatar, its previewUrl and its preview are all
        // present. It is loaded as a circle-cropped bitmap, with the unknown-avatar vector passed
        // for both placeholder arguments. Otherwise the unknown avatar is set directly.
        if (avatar != null && avatar.previewUrl != null && avatar.preview != null) {
            TextFormatter.applyTransforms(Glide
                            .with(context)
                            .load(reviewer.avatar.previewUrl)
                            .asBitmap(),
                    new BitmapTransformation[]{new CircleCropTransform(context)}, placeholder, placeholder)
                    .into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.ic_avatar_unknown);
        }

        // A null userName leaves the name text the layout already holds.
        if (reviewer.userName != null)
            reviewerNameView.setText(reviewer.userName);
    }

    PostUser reviewer;
    Context context;
    String chatId;
    String postId;
    int state;
    TextView cancelButton;
    TextView profileButton;
    TextView reviewerNameView;
    ImageView avatarView;
}
