/*
 * A dialog showing a user's avatar, name and four actions: open the profile, follow or unfollow,
 * toggle notifications, and share. onCreate binds the views, loads the avatar with Glide, and sets
 * the follow and mute labels from the user's state. onClick routes by view id to an activity, a
 * server request or a share chooser. The follow, unfollow and notification callbacks each get this
 * dialog. The package-private fields such as user, followView, muteIcon, muteText and muted, and
 * updateFollowState, are reachable from those callbacks.
 */
package com.taldedor.player.activity.dialog;

import app.util.ApiUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldedor.player.activity.LoginActivity;
import com.taldedor.player.activity.ProfileActivity;
import com.taldedor.player.data_access.structure.PostUser;
import com.taldedor.player.utils.UserSession;
import com.bumptech.glide.Glide;
import com.cuneytayyildiz.gestureimageview.GestureImageView;

import common.util.text.format.TextFormatter;

import ir.mehr.app.R;

public class UserAvatarDialog extends BaseDialog implements View.OnClickListener{
    /**
     * When user is null, onCreate skips filling the views, and the share click sends nothing.
     */
    PostUser user;
    Context context;
    private GestureImageView avatarView;
    private LinearLayout profileView;
    private TextView followText,nameText;
    ImageView muteIcon;
    private ImageView followIcon;
    private LinearLayout shareView;
    LinearLayout followView;
    private LinearLayout muteView;
    TextView muteText;
    /**
     * This is set in onCreate from notificationState. The mute click requests the opposite of this
     * value.
     */
    boolean muted = false;;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lytProfileView) {
                Intent intent = new Intent(context, ProfileActivity.class);
                // The profile screen receives the user's id under the key "extrauserid".
                intent.putExtra("extrauserid", user.userId);
                context.startActivity(intent);
        }else if (v.getId() == R.id.lytFollow){
            // Follow state 0 sends a follow request. States 1 and 2 send an unfollow request. A
            // logged-out user is sent to LoginActivity instead.
            if (user.followState == 0){
                if (UserSession.isLoggedOut()){
                    Intent intent = new Intent(this.context, LoginActivity.class);
                    context.startActivity(intent);
                }else {
                    // The follow view is disabled before the request, so repeat taps do not send
                    // another request while this one is pending.
                    followView.setEnabled(false);
                    ApiUtils.followSocialChat(null, user.userChatId, new FollowRequestCallback(this));
                }
            }
            if (user.followState == 1 || user.followState == 2){
                if (UserSession.isLoggedOut()){
                    Intent intent = new Intent(this.context, LoginActivity.class);
                    context.startActivity(intent);
                }else {
                    followView.setEnabled(false);
                    ApiUtils.unfollowSocialChat(null, user.userChatId, new UnfollowRequestCallback(this));
                }
            }
        }else if (v.getId() == R.id.lytMute){
            // The request asks for the opposite of the current muted flag. The flag itself is not
            // changed here.
            ApiUtils.setChatNotification((Activity)this.context,
                    user.userChatId,
                    !muted,
                    new NotificationToggleCallback(this));
        }else if (v.getId() == R.id.lytShare){
            if (user != null) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String shareSub = "Subject Here";
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                // The shared text is the user's shareUrl, under a fixed subject string.
                shareIntent.putExtra(Intent.EXTRA_TEXT, user.shareUrl);
                context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share)));
            }
            // The dialog is dismissed after a share click, whether or not a user is set.
            dismiss();
        }
    }

    public UserAvatarDialog(Context context, PostUser user){
        super(context);
        this.context = context;
        this.user = user;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dlg_user_avatar);

        getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);

        // Unlike FailedCheckDialog, a touch outside closes this dialog.
        setCanceledOnTouchOutside(true);

        avatarView = findViewById(R.id.imgAvatar);
        profileView = findViewById(R.id.lytProfileView);
        followText = findViewById(R.id.txtFollow);
        muteText = findViewById(R.id.txtMute);
        followIcon = findViewById(R.id.imgFollow);
        muteIcon = findViewById(R.id.imgMute);
        followView = findViewById(R.id.lytFollow);
        shareView = findViewById(R.id.lytShare);
        muteView = findViewById(R.id.lytMute);
        nameText = findViewById(R.id.txtName);
        followView.setOnClickListener(this);
        profileView.setOnClickListener(this);
        muteView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        if (user != null) {
            // The avatar url is loaded as a bitmap into the gesture image view.
            Glide.with(context)
                    .load(user.avatar.url)
                    .asBitmap()
                    .into(avatarView);
            updateFollowState();
            nameText.setText(user.userName);

            // notificationState 0 is treated as not muted, with gray text and a gray icon. Any
            // other value sets muted and uses green.
            if (user.notificationState == 0){
                muted = false;
                TextFormatter.setTextFromResource(context, R.string.un_mute_notification_lbl, muteText);
                TextFormatter.setTextColorFromResource(context, R.color.Gray, muteText);
                muteIcon.setImageResource(R.drawable.ic_event_gray_lite);

            }else {
                muted = true;
                context.getResources().getString(R.string.mute_notification_lbl);
                TextFormatter.setTextColorFromResource(context, R.color.green, muteText);
                muteIcon.setImageResource(R.drawable.ic_event_green);
            }

        }
    }


    /**
     * This maps follow state 0 to the follow label in gray, 1 to the unfollow label in green, and
     * 2 to the follow-request label with an hourglass. Any other value leaves the views unchanged.
     * It is package-private, so the follow callbacks can refresh the label.
     */
    final void updateFollowState(){
        if(user.followState == 0) {
            TextFormatter.setTextFromResource(context, R.string.follow_lbl, followText);
            followText.setTextColor(getContext().getResources().getColor(R.color.Gray));
            followIcon.setImageResource(R.drawable.ic_tick_gray_lite);
        }else if (user.followState == 1){
            TextFormatter.setTextFromResource(context, R.string.unfollow_lbl, followText);
            followText.setTextColor(getContext().getResources().getColor(R.color.green));
            followIcon.setImageResource(R.drawable.ic_tick);
        }else if (user.followState == 2){
            TextFormatter.setTextFromResource(context, R.string.follow_request_lbl, followText);
            followText.setTextColor(getContext().getResources().getColor(R.color.Gray));
            followIcon.setImageResource(R.drawable.ic_hourglass);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // This dialog is 80% of the screen width, narrower than the 90% used by the other dialogs
        // here.
        double scrWidth = ApiUtils.getScreenWidth() * 0.8;
        getWindow().setLayout((int) scrWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
