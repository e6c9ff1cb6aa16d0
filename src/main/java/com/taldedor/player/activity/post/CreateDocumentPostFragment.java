/*
 * Lets the user create or edit a post that carries one document file, taken from storage as EPUB
 * or PDF or from another app's share intent, together with a caption and subject tags.
 * onCreateView binds the views and fills them either from the inherited post (edit mode) or from
 * shared data. onClick then routes each button. Picking from storage goes through a permission
 * request to openFilePicker, and the result comes back through onActivityResult and onFilePicked
 * into cameraUri. Publishing calls uploadAndPublish directly, or for the News module only after
 * ShareLocationListener receives a location. Most state (post, moduleType, hasSharedData,
 * dataIntent, cameraUri, selectedSubjects, caption) lives in PostFragment.
 */
package com.taldedor.player.activity.post;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.player.control.PermissionItem;
import app.player.control.PermissionRequester;
import app.model.Content2;
import app.util.ApiUtils;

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
import com.taldedor.player.utils.FileUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.PostFragment;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.UserSession;
import com.taldedor.player.utils.ui.HashTagEditTextView;

import ir.mehr.app.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.gotev.uploadservice.UploadService;

import org.apmem.tools.layouts.FlowLayout;

public class CreateDocumentPostFragment extends PostFragment implements View.OnClickListener {

    /*package-private*/ LinearLayout pickStorageLayout;
    /**
     * Both theme values are chosen in onCreateView from isFestival. They are applied to the button
     * and progress bar only at the end of that method.
     */
    private Drawable progressDrawable;
    private int buttonBackground;
    /*package-private*/ LinearLayout addSubjectLayout;
    /*package-private*/ LinearLayout selectFileLayout;
    /*package-private*/ LinearLayout filePreviewLayout;
    /*package-private*/ TextView selectedFileName;
    /*package-private*/ TextView showFileButton;

    /**
     * Stores the post to edit, the share intent, the chat id and the module type as fragment
     * arguments under fixed keys. Renaming a key here breaks whatever reads the argument back.
     */
    public static CreateDocumentPostFragment newInstance(Post post, String chatId, ModuleType type, Intent shareDataIntent) {
        CreateDocumentPostFragment frg = new CreateDocumentPostFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("post", post);
        bundle.putParcelable("data", shareDataIntent);
        bundle.putString("extrachatid", chatId);
        bundle.putSerializable("module_type", type);
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_create_ducument_post, container, false);

        pickStorageLayout = (LinearLayout) rootView.findViewById(R.id.btnPickFromStorage);
        hashTagEditText = (HashTagEditTextView) rootView.findViewById(R.id.edtCaption);
        photoView = (TextView) rootView.findViewById(R.id.btnSharePost);
        progressBar = (ProgressBar) rootView.findViewById(R.id.uploadProgress);

        filePreviewLayout = (LinearLayout) rootView.findViewById(R.id.lytFilePreview);
        selectFileLayout = (LinearLayout) rootView.findViewById(R.id.lytSelectFile);

        titleView = (TextView) rootView.findViewById(R.id.btnCancell);
        addSubjectLayout = (LinearLayout) rootView.findViewById(R.id.lytAddSubject);
        subjectsLayout = (FlowLayout) rootView.findViewById(R.id.flSubjects);
        selectedFileName = (TextView) rootView.findViewById(R.id.txtSelectedFileName);
        showFileButton = (TextView) rootView.findViewById(R.id.btnShowSelectedFile);
        // The upload bar starts empty until an upload reports progress.
        progressBar.setProgress(0);
        photoView.setOnClickListener(this);
        showFileButton.setOnClickListener(this);
        pickStorageLayout.setOnClickListener(this);
        addSubjectLayout.setOnClickListener(this);
        titleView.setOnClickListener(this);
        // Gives the initial focus to the file-selection area.
        selectFileLayout.requestFocus();
        // 0 and 1 are View.LAYOUT_DIRECTION_LTR and RTL, and 3 and 5 are Gravity.LEFT and RIGHT,
        // so subject tags flow in the app's reading direction.
        subjectsLayout.setLayoutDirection(AppSettings.getInstance().isLeftToRight() ? 0 : 1);
        subjectsLayout.setGravity(AppSettings.getInstance().isLeftToRight() ? 3 : 5);

        if (moduleType == ModuleType.News) {
            photoView.setText(getContext().getResources().getString(R.string.confirm_and_publish));
        }

        if (isFestival) {
            progressDrawable = getResources().getDrawable(R.drawable.upload_progress_bar_horizontal_upload_festival_color);
            buttonBackground = R.drawable.selector_btn_festival;
        } else {
            progressDrawable = getResources().getDrawable(R.drawable.upload_progress_bar_horizontal_app_color);
            buttonBackground = R.drawable.selector_btn_primery;
        }
        // Text shared from another app pre-fills the caption. In edit mode, the post's own text
        // replaces it further down.
        if (!StringUtils.isEmpty(sharedText))
            hashTagEditText.setText(sharedText);
        PersianTextUtils.applyFontRecursive(rootView, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(hashTagEditText, "IRANYekanMobileRegular.ttf");
        mView = rootView;

        // Edit mode hides the picker and previews the post's file. get(0) requires the post to
        // have at least one resource.
        if (post != null) {
            if (moduleType == ModuleType.News && getActivity() instanceof EditPostActivity) {
                ((EditPostActivity) getActivity()).setTitleText(getResources().getString(R.string.edit_news_lbl));
            }
            loadSubjects(SubjectParentId.Public.getId());
            selectFileLayout.setVisibility(View.GONE);
            filePreviewLayout.setVisibility(View.VISIBLE);
            photoView.setText(getContext().getResources().getString(R.string.edit_post_lbl));
            hashTagEditText.setText(post.getText());
            selectedFileName.setText(post.getRecources().get(0).fileName);
        }

        // A non-text share is treated as the chosen file, while text shares were already placed in
        // the caption. When hasSharedData is set, dataIntent and its type must be non-null.
        if (hasSharedData && !dataIntent.getType().startsWith("text")) {
            selectFileLayout.setVisibility(View.GONE);
            onFilePicked(dataIntent);
        }
        // Applied after every branch, so the edit path and the share path both get the festival or
        // normal theme.
        photoView.setBackgroundResource(buttonBackground);
        progressBar.setProgressDrawable(progressDrawable);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The file picker opens only after FilePickPermissionListener reports the read-storage
        // permission as granted.
        if (v.getId() == R.id.btnPickFromStorage) {
            List<PermissionItem> permissions = new ArrayList<>();
            permissions.add(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, true));
            PermissionRequester.requestPermissions(getActivity(), permissions, new FilePickPermissionListener(this));
        } else if (v.getId() == R.id.btnSharePost) {
            // Disabled to block double submits. Only the failure paths here and in
            // ShareLocationListener enable it again, so a successful publish leaves it disabled.
            photoView.setClickable(false);
            // News posts need coordinates, so publishing waits for the location callback.
            if (moduleType == ModuleType.News) {
                AppUtils.requestLocation(getActivity(), new ShareLocationListener(this));
            } else {
                PlayerApp.hideKeyboard(getActivity());
                String message;

                // Success returns before the toast. Both exception types produce the same message
                // built from the exception text.
                try {
                    uploadAndPublish();
                    return;
                } catch (IOException e) {
                    photoView.setClickable(true);
                    message = StringUtils.formatResource(R.string.player_err_error_in, new String[]{e.getMessage()});
                } catch (NoSuchAlgorithmException e) {
                    photoView.setClickable(true);
                    message = StringUtils.formatResource(R.string.player_err_error_in, new String[]{e.getMessage()});
                }

                PlayerApp.showLongToast(message);
            }
        } else if (v.getId() == R.id.lytAddSubject) {
            openSubjectSearch(SubjectParentId.Public.getId());
        } else if (v.getId() == R.id.btnCancell) {
            // When the screen was opened by a share, it jumps back to the parent screen, or to
            // HomeActivity if there is none, clearing the stack above it. It then drops the shared
            // caption and intent so they are not reused. Otherwise the activity simply closes.
            if (hasSharedData) {
                Intent intent = ApiUtils.getParentIntent(getActivity());
                if (intent == null) {
                    intent = new Intent(getActivity(), HomeActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                hashTagEditText.setText("");
                dataIntent = null;
                sharedText = null;
            } else {
                getActivity().finish();
            }
        } else if (v.getId() == R.id.btnShowSelectedFile) {
            if (post != null) {
                // For an existing post, the file is downloaded only when its first resource has a
                // URL and the post has no content id.
                if (post.getRecources().size() > 0 && !StringUtils.isEmpty(post.getRecources().get(0).url) && post.getContentId() == null) {
                    try {
                        AppUtils.downloadFile(getContext(),
                                new URL(post.getRecources().get(0).url), post.getRecources().get(0).fileName, -1,
                                createRequest(), post.getRecources().get(0).url,
                                ContentType.fromIndex(post.getTypeId()));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            } else if (cameraUri != null) {
                String fileName = FileUtils.getDisplayName(getContext(), cameraUri);
                if (!fileName.contains(".")) {
                    fileName += "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(getContext().getContentResolver().getType(cameraUri));
                }

                ParcelFileDescriptor parcelFileDescriptor;
                try {
                    parcelFileDescriptor = getContext().getContentResolver().openFileDescriptor(cameraUri, "r");
                    // The descriptor is opened only to check that the file has content. Empty
                    // files build no product.
                    if (parcelFileDescriptor.getStatSize() > 0) {
                        parcelFileDescriptor.close();
                        LocalProduct product = new LocalProduct();
                        // Both ids are negated random ints.
                        product.setProductId((long) (-ApiUtils.randomInt(Integer.MAX_VALUE)));
                        product.setName(FileUtils.getDisplayName(getContext(), cameraUri));
                        product.setContentId(-1);
                        product.setMimeType(getContext().getContentResolver().getType(cameraUri));
                        product.setFormatId(ProductFormatType.fromFileName(fileName).getId());
                        product.setUserId(UserSession.getUserId());
                        product.setLocalId((long) (-ApiUtils.randomInt(Integer.MAX_VALUE)));
                        product.setDownloadLink(cameraUri.toString());
                        product.setKey("");
                        product.setActivationType(LocalProduct.ActivationType.UnKnown);
                        product.setCreateDate(String.valueOf(Calendar.getInstance().getTimeInMillis()));
                        product.setLastReadDate("");
                        product.delete2(getContext(), null, null);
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
     * Null data is ignored. The picked URI is kept in cameraUri, which the show-file button reads.
     */
    private void onFilePicked(Intent data) {
        if (data != null) {
            cameraUri = data.getData();
            selectedFileName.setText(FileUtils.getDisplayName(getContext(), cameraUri));
            filePreviewLayout.setVisibility(View.VISIBLE);
        }
    }

    /*package-private*/ final void openFilePicker() {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/epub+zip");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/epub+zip", "application/pdf"});
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.public_lbl_choose_image)), 5381);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        // Cancelled or failed results, from either request, change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 5381) {
            onFilePicked(data);
        } else if (requestCode == 12345) {
            // A subject result replaces the whole selection. The old list and tag views are
            // cleared, then one tag is added for each returned subject. data is assumed non-null
            // here.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already Document while the superclass's onCreate
        // runs.
        contentType = ContentType.Document;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // caption is the upload id passed to UploadService.stopUpload. A null caption means there
        // is no upload to stop.
        if (caption != null) {
            UploadService.stopUpload(caption);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // For shared content, the caption is emptied when the fragment detaches, as in onPause.
        if (hasSharedData) {
            hashTagEditText.setText("");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // For shared content, the caption is emptied whenever the screen is paused.
        if (hasSharedData) {
            hashTagEditText.setText("");
        }
    }
}
