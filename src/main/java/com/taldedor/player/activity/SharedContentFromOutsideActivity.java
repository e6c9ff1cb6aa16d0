/*
 * Entry screen for content shared into the app by other apps. A logged-out user first sees a login
 * panel. After a RESULT_OK for request code 7777, the panel is hidden and openSharedContent runs,
 * as it does straight away for a logged-in user. openSharedContent takes the stream URI from the
 * share intent, asks for read permission for file URIs and fills in a missing MIME type. It then
 * hosts an image, video or audio post-creation fragment, or forwards text shares to
 * CreatePostActivity.
 */
package com.taldedor.player.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.util.ApiUtils;

import app.player.control.PermissionItem;
import app.player.control.PermissionRequester;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.post.AudioPostFragment;
import com.taldedor.player.activity.post.CreateImagePostFragment;
import com.taldedor.player.activity.post.CreateVideoPostFragment;
import com.taldedor.player.data_access.ModuleType;
import com.taldedor.player.utils.FileUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.PostFragment;
import com.taldedor.player.utils.UserSession;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

public class SharedContentFromOutsideActivity extends AvaaActivity {
    FloatingActionButton registerButton;
    LinearLayout loginProfileLayout;
    private TextView titleView;
    private ImageView backButton;

    final void openSharedContent() {
        FragmentTransaction gfm = getSupportFragmentManager().beginTransaction();
        Intent shareIntent = getIntent();
        // The content is taken from EXTRA_STREAM; when that is absent, any data already on the
        // intent is used instead.
        Uri uri = shareIntent.getParcelableExtra(Intent.EXTRA_STREAM);
        // Only file URIs need the storage permission. Without it, the request is made through
        // PermissionRequester and this method returns without opening anything, leaving the rest
        // to SharedContentPermissionCallback.
        if (uri != null && (uri.getScheme().startsWith("file"))) {
            boolean isGranted = (androidx.core.content.ContextCompat.checkSelfPermission(PlayerApp.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            //check read permission
            if (!isGranted) {
                List<PermissionItem> permissionItems = new ArrayList<>();
                permissionItems.add(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, true));
                PermissionRequester.requestPermissions(SharedContentFromOutsideActivity.this,
                        permissionItems, new SharedContentPermissionCallback(SharedContentFromOutsideActivity.this));
                return;
            }
        }

        // Copying the stream URI into the intent data lets the checks below treat stream and data
        // shares the same way.
        if (uri != null)
            shareIntent.setData(uri);
        // A missing type is filled in from FileUtils.getMimeType for the data URI.
        if (shareIntent.getData() != null && shareIntent.getType() == null)
            shareIntent.setDataAndType(shareIntent.getData(), FileUtils.getMimeType(SharedContentFromOutsideActivity.this, shareIntent.getData()));
        if (shareIntent.getData() != null && shareIntent.getType() != null) {
            // The type prefix picks the fragment: image/jpeg opens CreateImagePostFragment,
            // video/mp4 CreateVideoPostFragment and audio/mpeg AudioPostFragment, each in the
            // Social module and placed in frEditPost. Any other typed data leaves the screen
            // empty.
            if (shareIntent.getType().startsWith("image")) {
                PostFragment createPostFragment = CreateImagePostFragment.newInstance(null, null, ModuleType.Social, shareIntent);
                gfm.replace(R.id.frEditPost, createPostFragment, null);
                gfm.commit();
            } else if (shareIntent.getType().startsWith("video")) {
                PostFragment createPostFragment = CreateVideoPostFragment.newInstance(null, null, ModuleType.Social, shareIntent);
                gfm.replace(R.id.frEditPost, createPostFragment, null);
                gfm.commit();
            } else if (shareIntent.getType().startsWith("audio")) {
                PostFragment createPostFragment = AudioPostFragment.newInstance(null, null, ModuleType.Social, shareIntent);
                gfm.replace(R.id.frEditPost, createPostFragment, null);
                gfm.commit();
            } else {
                return;
            }
        } else if (shareIntent.getType().startsWith("text")) {
            Intent createIntent = new Intent(this, CreatePostActivity.class);
            createIntent.putExtra("text_extra_intent", shareIntent);
            startActivity(createIntent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the login panel stays visible.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == 7777) {
            loginProfileLayout.setVisibility(View.GONE);
            openSharedContent();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first starts ApiUtils' parent intent with NEW_TASK and CLEAR_TOP, then finishes
        // this screen.
        Intent parent = ApiUtils.getParentIntent(SharedContentFromOutsideActivity.this);
        parent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(parent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_edit_post);
        FrameLayout frameLayout = findViewById(R.id.frEditPost);
        loginProfileLayout = findViewById(R.id.lytLoginProfile);
        registerButton = findViewById(R.id.btnRegister);
        titleView = findViewById(R.id.txtTitle);
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new SharedContentHomeClickListener(this));
        titleView.setText(getResources().getString(R.string.create_post_lbl));

        if (AppSettings.getInstance().isRtl())
            findViewById(R.id.btnBack).setRotation(180F);

        // Shared content is opened only for a logged-in user; otherwise the register button is
        // wired up and onActivityResult opens the content after login.
        if (UserSession.isLoggedOut()) {
            loginProfileLayout.setVisibility(View.VISIBLE);
            registerButton.setOnClickListener(new SharedContentLoginClickListener(this));

        } else {
            openSharedContent();
        }
        PersianTextUtils.applyActivityFontFace(SharedContentFromOutsideActivity.this, "IRANYekanMobileRegular.ttf");

    }

}
