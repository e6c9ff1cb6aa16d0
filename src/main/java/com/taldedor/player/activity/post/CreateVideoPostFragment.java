/*
 * Builds a screen for composing a video post: the user records a clip with the camera, picks one
 * from the gallery after a storage permission request, or receives one through a shared intent,
 * and each path ends in handleVideoIntent, which stores the clip's URI in cameraUri and shows a
 * frame from it as a preview. The caption, the subject tags and the share button live in views
 * bound in onCreateView, while most of the state (cameraUri, imageUri, post, moduleType, the
 * shared-data fields) is inherited from PostFragment. When an existing post is passed in, the
 * screen switches to edit mode with the stored thumbnail and text. In the News module the gallery
 * button is hidden, and publishing first goes through a location request.
 */
package com.taldedor.player.activity.post;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.player.control.PermissionItem;
import app.player.control.PermissionRequester;
import app.util.ApiUtils;

import app.model.Content2;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.EditPostActivity;
import com.taldedor.player.activity.HomeActivity;
import com.taldedor.player.data_access.ModuleType;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.data_access.structure.Post;
import com.taldedor.player.data_access.structure.PostResource;
import com.taldedor.player.data_access.structure.ProductFormatType;
import com.taldedor.player.data_access.structure.SubjectParentId;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.Base64Utils;
import com.taldedor.player.utils.FileUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.PostFragment;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.UserSession;
import com.taldedor.player.utils.ui.HashTagEditTextView;

import ir.mehr.app.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.gotev.uploadservice.UploadService;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Request code 1561 is used by both the camera and the gallery picker, and 12345 is the code whose
 * results carry selected subjects.
 */
public class CreateVideoPostFragment extends PostFragment implements View.OnClickListener {

    private LinearLayout addSubjectLayout, openCameraButton, openGalleryButton;
    ImageView postImage, playButton;
    LinearLayout selectVideoLayout;
    private RelativeLayout imagePreviewLayout;
    /**
     * Chosen in onCreateView from isFestival and applied to the progress bar only after the edit
     * and shared-data branches have run.
     */
    private Drawable progressDrawable;
    private int buttonBackgroundRes;
    private View fileButtonsGap;

    public CreateVideoPostFragment() {
        // Required empty public constructor
    }

    /**
     * Decides whether the result came from the camera or a picker, stores the chosen URI in
     * cameraUri, and shows a frame from the video in postImage.
     */
    private void handleVideoIntent(Intent data) {
        // camera captures are written to imageUri, picked videos come back as the intent's data
        boolean isCamera = true;
        // A null intent counts as a camera result, because the camera writes into imageUri rather
        // than returning data. With no action, the presence of a data URI means a picker result;
        // with an action, only ACTION_VIDEO_CAPTURE means camera.
        if (data != null) {
            String action = data.getAction();
            if (action == null) {
                isCamera = data.getData() == null;
            } else {
                isCamera = action.equals(MediaStore.ACTION_VIDEO_CAPTURE);
            }
        }
        if (isCamera) {
            cameraUri = imageUri;
        } else {
            // Only reached when data is non-null, since isCamera stays true for a null intent.
            cameraUri = data.getData();
        }

        // If nothing was captured or picked, cameraUri is null and the preview stays as it was.
        if (cameraUri != null) {
            MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
            metaRetriver.setDataSource(getContext(), cameraUri);
            // The no-argument getFrameAtTime returns a frame the retriever chooses itself, used
            // here as the thumbnail.
            Bitmap bmp = metaRetriver.getFrameAtTime();
            postImage.setImageBitmap(bmp);
            imagePreviewLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches by view id. The gallery asks for a storage permission first, and the camera
     * starts a capture straight away; both results come back through onActivityResult with code
     * 1561.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOpenGallery) {
            List<PermissionItem> permissionItems = new ArrayList<>();
            permissionItems.add(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, true));
            PermissionRequester.requestPermissions(getActivity(), permissionItems, new PermissionRequestCallback(this));
        } else if (v.getId() == R.id.btnSharePost) {
            // The share button is disabled at once so a second tap can't start a second publish;
            // only the IOException path below enables it again.
            photoView.setClickable(false);
            if (moduleType == ModuleType.News) {
                // News posts take a location first, and LocationUpdateListener continues from
                // there; other modules publish immediately.
                AppUtils.requestLocation(getActivity(), new LocationUpdateListener(this));
            } else {
                PlayerApp.hideKeyboard(getActivity());
                try {
                    uploadAndPublish();
                } catch (IOException e) {
                    photoView.setClickable(true);
                    PlayerApp.showLongToast(StringUtils.formatResource(R.string.player_err_error_in, new String[]{e.getMessage()}));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.btnOpenCamera) {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // EXTRA_OUTPUT makes the camera write into imageUri, which is why handleVideoIntent
            // reads imageUri rather than the returned intent for camera results.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, 1561);
        } else if (v.getId() == R.id.imgDelete) {
            imagePreviewLayout.setVisibility(View.GONE);
            selectVideoLayout.setVisibility(View.VISIBLE);
            cameraUri = null;
        } else if (v.getId() == R.id.lytAddSubject) {
            openSubjectSearch(SubjectParentId.Public.getId());
        } else if (v.getId() == R.id.btnCancell) {
            // Launched from a share: the screen goes back to the parent activity, or to
            // HomeActivity if none is declared, and the shared caption and intent are cleared.
            // Otherwise it just finishes.
            if (hasSharedData) {
                if (hasSharedData) {
                    Intent upIntent = ApiUtils.getParentIntent(getActivity());
                    if (upIntent == null) {
                        upIntent = new Intent(getActivity(), HomeActivity.class);
                    }
                    // CLEAR_TOP removes the activities above the parent so the share flow doesn't
                    // stay on the back stack.
                    upIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(upIntent);
                    hashTagEditText.setText("");
                    dataIntent = null;
                    sharedText = null;
                }
            } else {
                getActivity().finish();
            }
        } else if (v.getId() == R.id.imgPlay) {
            if (cameraUri != null) {
                String title = FileUtils.getDisplayName(getContext(), cameraUri);
                // Adds an extension from the content's MIME type when the display name lacks one,
                // e.g. "clip" with type video/mp4 becomes "clip.mp4".
                // ProductFormatType.fromFileName needs that extension to pick a format.
                if (!title.contains(".")) {
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    String mineType = getContext().getContentResolver().getType(cameraUri);
                    String mimeExtension = mime.getExtensionFromMimeType(mineType);
                    title = title + "." + mimeExtension;
                }
                long dataLength = 0;
                ParcelFileDescriptor fd = null;
                try {
                    fd = getContext().getContentResolver()
                            .openFileDescriptor(cameraUri, "r");
                    // The file size is read only to check that the URI points at non-empty
                    // content; a size of 0 or less skips the local product below.
                    dataLength = fd.getStatSize();
                    if (dataLength > 0) {
                        fd.close();
                        LocalProduct lp = new LocalProduct();
                        // Random negative ids are used for the product and local ids, and -1 for
                        // the content id; the download link is the content URI itself.
                        long id = -ApiUtils.randomInt(Integer.MAX_VALUE);
                        lp.setProductId(id);
                        lp.setName(FileUtils.getDisplayName(getContext(), cameraUri));
                        lp.setContentId(-1);
                        lp.setMimeType(getContext().getContentResolver().getType(cameraUri));
                        lp.setFormatId(ProductFormatType.fromFileName(title).getId());
                        lp.setUserId(UserSession.getUserId());
                        lp.setLocalId((long) -ApiUtils.randomInt(Integer.MAX_VALUE));
                        lp.setDownloadLink(cameraUri.toString());
                        lp.setKey("");
                        lp.setActivationType(LocalProduct.ActivationType.UnKnown);
                        lp.setCreateDate(String.valueOf(Calendar.getInstance().getTimeInMillis()));
                        lp.setLastReadDate("");
                        lp.delete2(getContext(), null, null);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Binds views and listeners, then applies the module, festival, edit and shared-data settings.
     * The button background and progress drawable are set last, after those branches.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_create_video_post, container, false);
        ImageView btnPickFromGallery = (ImageView) rootView.findViewById(R.id.btnPickFromGallery);
        postImage = (ImageView) rootView.findViewById(R.id.imgPost);
        hashTagEditText = (HashTagEditTextView) rootView.findViewById(R.id.edtCaption);
        photoView = (TextView) rootView.findViewById(R.id.btnSharePost);
        fileButtonsGap = rootView.findViewById(R.id.viewGapFileButtons);
        TextView fileNameTextView = (TextView) rootView.findViewById(R.id.txtFileName);
        progressBar = (ProgressBar) rootView.findViewById(R.id.uploadProgress);
        playButton = (ImageView) rootView.findViewById(R.id.imgPlay);
        selectVideoLayout = (LinearLayout) rootView.findViewById(R.id.lytSelectVideo);
        openCameraButton = (LinearLayout) rootView.findViewById(R.id.btnOpenCamera);
        openGalleryButton = (LinearLayout) rootView.findViewById(R.id.btnOpenGallery);
        imagePreviewLayout = (RelativeLayout) rootView.findViewById(R.id.lytImagePreview);
        addSubjectLayout = (LinearLayout) rootView.findViewById(R.id.lytAddSubject);
        subjectsLayout = (FlowLayout) rootView.findViewById(R.id.flSubjects);
        titleView = (TextView) rootView.findViewById(R.id.btnCancell);

        progressBar.setProgress(0);
        // The subject tag layout follows the app's text direction: LTR with left gravity, or RTL
        // with right gravity.
        subjectsLayout.setLayoutDirection(AppSettings.getInstance().isLeftToRight() ? View.LAYOUT_DIRECTION_LTR : View.LAYOUT_DIRECTION_RTL);
        subjectsLayout.setGravity(AppSettings.getInstance().isLeftToRight() ? Gravity.LEFT : Gravity.RIGHT);

        selectVideoLayout.requestFocus();

        photoView.setOnClickListener(this);
        openCameraButton.setOnClickListener(this);
        openGalleryButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        addSubjectLayout.setOnClickListener(this);
        titleView.setOnClickListener(this);

        if (moduleType == ModuleType.News) {
            photoView.setText(getContext().getResources().getString(R.string.confirm_and_publish));
        }
        if (isFestival) {
            progressDrawable = getResources().getDrawable(R.drawable.upload_progress_bar_horizontal_upload_festival_color);
            buttonBackgroundRes = R.drawable.selector_btn_festival;
        } else {
            progressDrawable = getResources().getDrawable(R.drawable.upload_progress_bar_horizontal_app_color);
            buttonBackgroundRes = R.drawable.selector_btn_primery;
        }

        if (!StringUtils.isEmpty(sharedText)) {
            hashTagEditText.setText(sharedText);
        }

        PersianTextUtils.applyFontRecursive(rootView, "IRANYekanMobileRegular.ttf");
        mView = rootView;

        // Edit mode: the first resource's Base64 preview is decoded into the thumbnail, and the
        // picker buttons are hidden because the video can't be replaced here.
        if (post != null) {

            if (moduleType == ModuleType.News && getActivity() instanceof EditPostActivity) {
                ((EditPostActivity) getActivity()).setTitleText(getResources().getString(R.string.edit_news_lbl));
            }
            loadSubjects(SubjectParentId.Public.getId());

            ArrayList<PostResource> resources = post.getRecources();
            photoView.setText(getContext().getResources().getString(R.string.edit_post_lbl));
            imagePreviewLayout.setVisibility(View.VISIBLE);
            byte[] decodedString = Base64Utils.decode(resources.get(0).preview, 0);
            Bitmap thumbnail = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            postImage.setImageBitmap(thumbnail);
            hashTagEditText.setText(post.getText());
            selectVideoLayout.setVisibility(View.GONE);
        }
        // Shared data whose MIME type starts with "text" only pre-fills the caption above; any
        // other type is treated as a video intent.
        if (hasSharedData) {
            if (!dataIntent.getType().startsWith("text")) {
                handleVideoIntent(dataIntent);
                selectVideoLayout.setVisibility(View.GONE);
            }
        }

        photoView.setBackgroundResource(buttonBackgroundRes);
        progressBar.setProgressDrawable(progressDrawable);

        // News posts can only be recorded with the camera, so the gallery button and its spacing
        // gap are hidden.
        if (moduleType == ModuleType.News) {
            openGalleryButton.setVisibility(View.GONE);
            fileButtonsGap.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * @return A new instance of fragment CreateVideoPostFragment.
     */
    public static CreateVideoPostFragment newInstance(Post post, String extraId, ModuleType moduleType, Intent intent) {
        // Packs the arguments under the keys "post", "data", "extrachatid" and "module_type"; the
        // intent goes in as a Parcelable and the post and module type as Serializables.
        CreateVideoPostFragment fragment = new CreateVideoPostFragment();
        Bundle args = new Bundle();
        args.putSerializable("post", post);
        args.putParcelable("data", intent);
        args.putString("extrachatid", extraId);
        args.putSerializable("module_type", moduleType);
        fragment.setArguments(args);
        return fragment;
    }

    final void openVideoPicker() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.public_lbl_choose_image)), 1561);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        getActivity();
        // Cancelled or failed results are ignored, which leaves any earlier selection in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1561) {
                handleVideoIntent(data);
            } else if (requestCode == 12345) {
                // The subject picker's list replaces the current selection completely, and the tag
                // views are rebuilt from it in order.
                if (data.hasExtra("selected_subjects")) {
                    selectedSubjects.clear();
                    subjectsLayout.removeAllViews();
                    selectedSubjects = (ArrayList<Content2>) data.getSerializableExtra("selected_subjects");
                    if (selectedSubjects.size() > 0) {
                        for (Content2 content : selectedSubjects) {
                            addSubjectTag(content);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, so the value is already in place while the parent class
        // is created.
        contentType = ContentType.Movie;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The caption field serves as the upload id here; if it is set, any upload still running
        // under that id is stopped when the fragment is destroyed.
        if (caption != null) {
            UploadService.stopUpload(caption);
        }
    }
}
