/*
 * Runs the screen for creating or editing an image post. The user picks a gallery image or takes a
 * camera photo, the image goes through the crop activity, and the cropped result is previewed with
 * a caption and subject tags. Then the inherited uploadAndPublish sends the post. Three result
 * codes drive the flow: 1560 returns a picked or captured image and starts the crop, 1260 returns
 * the crop, and 12345 returns chosen subjects. The fields imageUri (the temp file a capture is
 * written to) and cameraUri (the image currently shown) carry the picture between those steps.
 * News posts hide the gallery button and fetch a location before uploading.
 */
package com.taldedor.player.activity.post;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.content.FileProvider;

import app.player.control.PermissionItem;
import app.player.control.PermissionRequester;

import app.util.ApiUtils;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.EditPostActivity;
import com.taldedor.player.activity.HomeActivity;
import com.taldedor.player.data_access.ModuleType;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.Post;
import com.taldedor.player.data_access.structure.SubjectParentId;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.FileUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.PostFragment;
import com.taldedor.player.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.droid4you.util.cropimage.CropImage;

import ir.mehr.app.R;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.model.Content2;

import net.gotev.uploadservice.UploadService;

/**
 * Most view and state fields used here come from PostFragment. This class adds the picker and
 * preview layouts and the festival-dependent styling chosen in onCreateView.
 */
public class CreateImagePostFragment extends PostFragment implements View.OnClickListener {
    ScrollView scrollView;
    private ImageView postImageView;
    private LinearLayout pickFromGalleryLayout;
    private LinearLayout takeFromCameraLayout;
    private RelativeLayout imagePreviewLayout;
    private LinearLayout selectImageLayout;
    private LinearLayout addSubjectLayout;
    private View gapFileButtonsView;
    /**
     * Set in onCreateView from isFestival and applied to the progress bar and share button only
     * after every other branch has run.
     */
    private Drawable progressBarDrawable;
    private int buttonBackgroundRes;

    /**
     * Packs the arguments under the keys "post", "data", "extrachatid" and "module_type". A null
     * post means a new post, and a non-null post puts onCreateView into edit mode.
     */
    public static CreateImagePostFragment newInstance(Post post, String extraChatId, ModuleType moduleType, Intent dataIntent) {

        CreateImagePostFragment createImagePostFragment = new CreateImagePostFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("post", post);
        bundle.putParcelable("data", dataIntent);
        bundle.putString("extrachatid", extraChatId);
        bundle.putSerializable("module_type", moduleType);
        createImagePostFragment.setArguments(bundle);

        return createImagePostFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // photoView is bound to the share button and titleView to the cancel button; onClick
        // dispatches on their ids.
        View view = inflater.inflate(R.layout.frg_create_image_post, container, false);

        pickFromGalleryLayout = view.findViewById(R.id.btnPickFromGallery);
        postImageView = view.findViewById(R.id.imgPost);
        hashTagEditText = view.findViewById(R.id.edtCaption);
        photoView = view.findViewById(R.id.btnSharePost);
        takeFromCameraLayout = view.findViewById(R.id.btnTakefromCamera);
        progressBar = view.findViewById(R.id.uploadProgress);
        imagePreviewLayout = view.findViewById(R.id.lytImagePreview);
        selectImageLayout = view.findViewById(R.id.lytSelectImage);
        titleView = view.findViewById(R.id.btnCancell);
        scrollView = view.findViewById(R.id.scroll);
        addSubjectLayout = view.findViewById(R.id.lytAddSubject);
        gapFileButtonsView = view.findViewById(R.id.viewGapFileButtons);
        subjectsLayout = view.findViewById(R.id.flSubjects);

        progressBar.setProgress(0);

        photoView.setOnClickListener(this);
        pickFromGalleryLayout.setOnClickListener(this);
        takeFromCameraLayout.setOnClickListener(this);
        addSubjectLayout.setOnClickListener(this);
        titleView.setOnClickListener(this);
        selectImageLayout.requestFocus();

        // Subject tags run right-to-left and align right unless the app setting is left-to-right.
        subjectsLayout.setLayoutDirection(!AppSettings.getInstance().isLeftToRight() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        subjectsLayout.setGravity(AppSettings.getInstance().isLeftToRight() ? Gravity.LEFT : Gravity.RIGHT);

        // News posts get the confirm-and-publish label, but edit mode below replaces it with the
        // edit label.
        if (moduleType == ModuleType.News)
            photoView.setText(getContext().getResources().getString(R.string.confirm_and_publish));

        if (isFestival) {
            progressBarDrawable = getResources().getDrawable(R.drawable.upload_progress_bar_horizontal_upload_festival_color);
            buttonBackgroundRes = R.drawable.selector_btn_festival;
        } else {
            progressBarDrawable = getResources().getDrawable(R.drawable.upload_progress_bar_horizontal_app_color);
            buttonBackgroundRes = R.drawable.selector_btn_primery;
        }

        if (!StringUtils.isEmpty(sharedText))
            hashTagEditText.setText(sharedText);

        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(hashTagEditText, "IRANYekanMobileRegular.ttf");

        mView = view;

        // Edit mode shows the post's first resource URL as the preview, restores its text and
        // hides the image picker, so no new image can be chosen.
        if (post != null) {
            if (moduleType == ModuleType.News && getActivity() instanceof EditPostActivity)
                ((EditPostActivity) getActivity()).setTitleText(getResources().getString(R.string.edit_news_lbl));
            loadSubjects(SubjectParentId.Public.getId());
            photoView.setText(getContext().getResources().getString(R.string.edit_post_lbl));
            imagePreviewLayout.setVisibility(View.VISIBLE);
            Glide.with(getActivity())
                    .load(post.getRecources().get(0).url)
                    .placeholder(R.drawable.cover)
                    .error(R.drawable.cover)
                    .into(postImageView);
            hashTagEditText.setText(post.getText());
            selectImageLayout.setVisibility(View.GONE);
        }

        // Shared content that is not text is treated as an image and goes straight to cropping,
        // skipping the picker.
        if (hasSharedData && !dataIntent.getType().startsWith("text")) {
            selectImageLayout.setVisibility(View.GONE);
            cropSelectedImage(dataIntent);
        }

        // News posts keep only the camera button; the gap view between the two buttons is hidden
        // with the gallery one.
        if (moduleType == ModuleType.News) {
            pickFromGalleryLayout.setVisibility(View.GONE);
            gapFileButtonsView.setVisibility(View.GONE);
        }

        photoView.setBackgroundResource(buttonBackgroundRes);
        progressBar.setProgressDrawable(progressBarDrawable);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        if (resultCode != Activity.RESULT_OK)
            return;
        // 1560 carries a gallery or camera result, which must be cropped before it can be shown.
        if (requestCode == 1560) {
            cropSelectedImage(data);
        } else if (requestCode == 1260) {

            cameraUri = data.getData();

            if (cameraUri != null) {
                Glide.with(getActivity())
                        .load(cameraUri)
                        .into(postImageView);
                imagePreviewLayout.setVisibility(View.VISIBLE);
                scrollView.postDelayed(new ScrollToTopRunnable(this), 1000);
            }
        } else if (requestCode == 12345) {
            if (data.hasExtra("selected_subjects")) {
                selectedSubjects.clear();
                subjectsLayout.removeAllViews();
                selectedSubjects = (ArrayList<Content2>) data.getSerializableExtra("selected_subjects");
                if (selectedSubjects.size() > 0) {
                    for (Content2 subject : selectedSubjects)
                        addSubjectTag(subject);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnPickFromGallery) {
            List<PermissionItem> permissionItems = new ArrayList<>();
            // Reading the gallery needs READ_EXTERNAL_STORAGE, so the request goes through
            // PermissionRequester with StoragePermissionCallback2 handling the outcome.
            permissionItems.add(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, true));
            PermissionRequester.requestPermissions(getActivity(), permissionItems, new StoragePermissionCallback2(this));
        } else if (v.getId() == R.id.btnSharePost) {
            // The share button is disabled at once to block repeat taps. Each failure path below
            // turns it back on so the user can retry.
            photoView.setClickable(false);
            if (moduleType == ModuleType.News) {
                // News posts need coordinates first, so upload is left to LocationCallback3.
                AppUtils.requestLocation(getActivity(), new LocationCallback3(this));
            } else {
                PlayerApp.hideKeyboard(getActivity());
                try {
                    uploadAndPublish();
                } catch (IOException e) {
                    photoView.setClickable(true);
                    PlayerApp.showLongToast(StringUtils.formatResource(R.string.player_err_error_in, new String[]{e.getMessage()}));
                } catch (NoSuchAlgorithmException e) {
                    photoView.setClickable(true);
                    PlayerApp.showLongToast(StringUtils.formatResource(R.string.player_err_error_in, new String[]{e.getMessage()}));
                }
            }
        } else if (v.getId() == R.id.btnTakefromCamera) {
            // The camera writes the full-size photo into a fresh temp file. Its result comes back
            // on 1560, where cropSelectedImage falls back to imageUri.
            imageUri = createImageUri();
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(takePictureIntent, 1560);
        } else if (v.getId() == R.id.lytAddSubject) {
            openSubjectSearch(SubjectParentId.Public.getId());
        } else if (v.getId() == R.id.btnCancell) {
            // When opened from a share, cancelling returns to the parent activity, or HomeActivity
            // if there is none, with NEW_TASK|CLEAR_TOP. It also drops the shared text and intent
            // so they are not reused.
            if (hasSharedData) {
                Intent intent = ApiUtils.getParentIntent(getActivity());
                if (intent == null)
                    intent = new Intent(getActivity(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                hashTagEditText.setText("");
                dataIntent = null;
                sharedText = null;
            } else
                getActivity().finish();
        }
    }

    // Opens the system chooser to pick an image from the gallery
    static void pickImageFromGallery(CreateImagePostFragment fragment) {
        fragment.imageUri = fragment.createImageUri();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        fragment.startActivityForResult(Intent.createChooser(intent, fragment.getString(R.string.public_lbl_choose_image)), 1560);
    }

    private void cropSelectedImage(Intent data) {

        boolean isCamera = true;

        if (data != null) {
            final String action = data.getAction();
            if (action == null) {
                // Take from gallery
                isCamera = data.getData() == null;
            } else
                isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }

        cameraUri = isCamera ? imageUri : data.getData();

        Intent intent = new Intent(getActivity(), CropImage.class);

        intent.setData(cameraUri);

        // getName keeps only the last path segment of the display name, so "dir/pic.jpg" becomes
        // "pic.jpg". Empty, "." or ".." names would not name a file in the cache directory, so the
        // crop is not started.
        String displayName = new File(FileUtils.getDisplayName(getContext(), cameraUri)).getName();
        if (displayName.isEmpty() || displayName.equals(".") || displayName.equals(".."))
            return;
        File croppedFile = new File(PlayerApp.getCacheDirectory(), displayName);

        // The crop output is shared as a FileProvider URI under the package's ".provider"
        // authority.
        intent.putExtra("image-uri", FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", croppedFile));

        startActivityForResult(intent, 1260);
    }

    /**
     * Creates an empty cache file named like JPEG_yyyyMMdd_HHmmss_<random>.jpg and returns a URI
     * other apps can write to. An IOException is rethrown unchecked.
     */
    final Uri createImageUri() {
        File photo = null;
        try {
            // place where to store camera taken picture
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            photo = File.createTempFile(imageFileName, ".jpg", PlayerApp.getCacheDirectory());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(getContext(),
                    getContext().getPackageName() + ".provider", photo);
        } else {
            return Uri.fromFile(photo);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the content type is already in place while the base class
        // initialises.
        contentType = ContentType.Image;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // caption is used as the upload ID, so any upload still running under it is cancelled when
        // the fragment is destroyed.
        if (caption != null) {
            UploadService.stopUpload(caption);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Shared text is cleared whenever the screen pauses or detaches, so it does not reappear
        // later.
        if (hasSharedData)
            hashTagEditText.setText("");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hasSharedData)
            hashTagEditText.setText("");
    }

}
