/*
 * Shows a screen for resharing a post or editing an existing reshare, driven by a Post passed in
 * the "post" intent extra and the "create_mode" flag. onCreate fills a read-only preview of the
 * post: type icon, subject chips, author avatar and name, a media image chosen by content type, a
 * play button for music and movies, and a caption shortened to about 150 characters. The current
 * user's avatar and display name come from UserSession, and in edit mode the caption box is
 * prefilled with the earlier reshare description. onClick then sends either a POST (create) or a
 * PUT (edit) to the social/1/reshare_post endpoint with the typed description, disabling the
 * reshare button first.
 */
package com.taldedor.player.activity;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import app.model.Content2;

import app.util.ApiUtils;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.Post;
import com.taldedor.player.data_access.structure.PostResource;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.Base64Utils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.UserSession;
import com.taldedor.player.utils.ui.CircleCropTransform;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import ir.mehr.app.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are looked up once in onCreate; post and createMode then decide both how the preview is
 * filled and which request onClick sends.
 */
public class ResharePostActivity extends AvaaActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView postUserName;
    private TextView nameText;
    private FlowLayout subjectsLayout;
    private TextSwitcher captionSwitcher;
    private ImageView typeImage, playImage;
    private ImageView postUserAvatar;
    private ImageView avatarImage;
    private Animation fadeOutAnimation;
    private Animation fadeInAnimation;
    private LinearLayout userLayout;
    private LinearLayout errorLayout;
    private TextView cancelButton;
    TextView reshareButton;
    ImageView postImage;
    private EditText captionEdit;
    ImageView loadingImage;
    VectorDrawableCompat placeholderDrawable;
    Post post;
    /**
     * True when a new reshare is made; false, which is the default when the extra is absent, means
     * the reshare identified by post.getResharePostId() is edited instead.
     */
    private boolean createMode;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reshare_post);
        // May be null, in which case the whole preview block below is skipped and only the current
        // user's avatar and name are filled in.
        post = (Post) getIntent().getSerializableExtra("post");
        createMode = getIntent().getBooleanExtra("create_mode", false);
        backButton = (ImageView) findViewById(R.id.btnBack);
        TextView titleText = (TextView) findViewById(R.id.txtTitle);
        postUserName = (TextView) findViewById(R.id.txtPostUserName);
        nameText = (TextView) findViewById(R.id.txtName);
        subjectsLayout = (FlowLayout) findViewById(R.id.flPostSubjects);
        captionSwitcher = (TextSwitcher) findViewById(R.id.txtPostCaption);
        playImage = (ImageView) findViewById(R.id.imgPlay);
        postImage = (ImageView) findViewById(R.id.imgPost);
        loadingImage = (ImageView) findViewById(R.id.imgLoading);
        postUserAvatar = (ImageView) findViewById(R.id.imgPostUserAvatar);
        avatarImage = (ImageView) findViewById(R.id.imgAvatar);
        LinearLayout postLayout = (LinearLayout) findViewById(R.id.lytPost);
        userLayout = (LinearLayout) findViewById(R.id.lytUser);
        LinearLayout reshareInfoLayout = (LinearLayout) findViewById(R.id.lytReshareInfo);
        errorLayout = (LinearLayout) findViewById(R.id.lytErrorLoadingPost);
        cancelButton = (TextView) findViewById(R.id.btnCancel);
        reshareButton = (TextView) findViewById(R.id.btnReShare);
        captionEdit = (EditText) findViewById(R.id.edtReShareCaption);
        typeImage = (ImageView) findViewById(R.id.imgType);
        // init drawables
        placeholderDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_avatar_unknown, getTheme());
        // set click listener
        userLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        reshareButton.setOnClickListener(this);
        // Subject chips flow left-to-right or right-to-left following the app setting, and the
        // gravity keeps them against the matching edge.
        subjectsLayout.setLayoutDirection(AppSettings.getInstance().isLeftToRight() ? View.LAYOUT_DIRECTION_LTR : View.LAYOUT_DIRECTION_RTL);
        subjectsLayout.setGravity(AppSettings.getInstance().isLeftToRight() ? Gravity.LEFT : Gravity.RIGHT);

        if (post != null) {
            final Post currentPost = post;
            // Type ids are compared with ContentType ordinals, so the enum order must match the
            // ids stored on the post; any other type leaves the type icon as the layout defines
            // it.
            if (post.getTypeId() == ContentType.Music.ordinal())
                typeImage.setImageResource(R.drawable.music);
            else if (post.getTypeId() == ContentType.Movie.ordinal())
                typeImage.setImageResource(R.drawable.video);
            else if (post.getTypeId() == ContentType.Image.ordinal())
                typeImage.setImageResource(R.drawable.pic);

            postUserName.requestLayout();
            // These animations are loaded only inside the post block and are used only by the
            // caption switcher, which is also configured only when a post exists.
            fadeOutAnimation = AnimationUtils.loadAnimation(ResharePostActivity.this, R.anim.fade_out);
            fadeInAnimation = AnimationUtils.loadAnimation(ResharePostActivity.this, R.anim.fade_in);

            // An empty or missing subject list hides the chip row; otherwise each subject gets a
            // chip from the add_subject layout with its delete icon and divider hidden, so the
            // chips are display-only.
            if (post.getSubjects() == null || post.getSubjects().size() <= 0) {
                subjectsLayout.setVisibility(View.GONE);
            } else {
                subjectsLayout.removeAllViews();
                for (final Content2 subject : post.getSubjects()) {
                    View view = LayoutInflater.from(ResharePostActivity.this).inflate(R.layout.add_subject, null);
                    TextView txtTitle = view.findViewById(R.id.txtPersonName);
                    ImageView imgDelete = view.findViewById(R.id.imgDelete);
                    LinearLayout lytMain = view.findViewById(R.id.lytMain);
                    imgDelete.setVisibility(View.GONE);
                    View view1 = view.findViewById(R.id.view);
                    view1.setVisibility(View.GONE);
                    txtTitle.setTextColor(getResources().getColor(R.color.gray_dark));
                    txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    lytMain.setBackgroundResource(R.drawable.subjects_curve_back);
                    // Chips are 25dp tall with 4dp margins on every side and 8dp horizontal text
                    // padding.
                    int margin = ApiUtils.appDpToPixels(4);
                    txtTitle.setPadding(ApiUtils.appDpToPixels(8), 0, ApiUtils.appDpToPixels(8), 0);
                    FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, ApiUtils.appDpToPixels(25));
                    layoutParams.setMargins(margin, margin, margin, margin);
                    view.setLayoutParams(layoutParams);
                    txtTitle.setText(subject.title);
                    view.setOnClickListener(new SubjectClickListener(this, subject));
                    subjectsLayout.addView(view);
                    // Applies the light font to the whole chip row, including chips added in
                    // earlier iterations.
                    PersianTextUtils.applyFontRecursive(subjectsLayout, "IRANYekanMobileLight.ttf");
                }
            }
            // The author avatar goes through Glide only when the user, the avatar and its url are
            // all present, circle-cropped and showing the unknown-avatar drawable while loading or
            // on failure; otherwise that drawable is set directly.
            if (post.getUser() != null && post.getUser().avatar != null && !StringUtils.isEmpty(post.getUser().avatar.url))
                Glide.with(ResharePostActivity.this)
                        .load(post.getUser().avatar.url)
                        .asBitmap()
                        .transform(new CircleCropTransform(ResharePostActivity.this))
                        .placeholder(placeholderDrawable)
                        .error(placeholderDrawable)
                        .into(postUserAvatar);
            else
                postUserAvatar.setImageResource(R.drawable.ic_avatar_unknown);

            if (post.getUser() != null)
                postUserName.setText(post.getUser().userName);

            // Only the first resource is used, both for the preview image and for the play button.
            final ArrayList<PostResource> resources = post.getRecources();
            final ResharePostImageTarget target = new ResharePostImageTarget(this, postImage);

            if (resources != null && resources.size() > 0) {
                final String b64Preview = post.getRecources().get(0).preview;
                final String urlPreview = post.getRecources().get(0).previewUrl;
                final String url = post.getRecources().get(0).url;
                // The first resource has three possible sources: an inline base64 preview, a
                // preview URL and the full URL; these flags choose between them per content type
                // below.
                final boolean previewExist = !StringUtils.isEmpty(b64Preview);
                final boolean urlPreviewExist = !StringUtils.isEmpty(urlPreview);
                final boolean urlImageExist = !StringUtils.isEmpty(url);

                // The inline preview is decoded up front and shown only when previewExist holds,
                // giving an image right away until a network load replaces it.
                byte[] previewBuffer = Base64Utils.decode(post.getRecources().get(0).preview, Base64.DEFAULT);
                final Bitmap bmpPreview = BitmapFactory.decodeByteArray(previewBuffer, 0, previewBuffer.length);
                postImage.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);

                DrawableTypeRequest<String> requestImage;
                // For images the inline preview is shown first, then Glide loads the preview URL,
                // or the full URL when no preview URL exists; a post with only url set loads that
                // url into the target.
                if (post.getTypeId() == ContentType.Image.ordinal()) {
                    if (previewExist)
                        postImage.setImageBitmap(bmpPreview);

                    if (!urlPreviewExist)
                        requestImage = Glide.with(ResharePostActivity.this).load(url);
                    else
                        requestImage = Glide.with(ResharePostActivity.this).load(urlPreview);

                    requestImage.asBitmap().into(target);
                } else if (post.getTypeId() == ContentType.Music.ordinal()) {
                    if (previewExist)
                        postImage.setImageBitmap(bmpPreview);

                    // Music without a preview URL ends on the audio cover drawable, which replaces
                    // any inline preview set just above.
                    if (urlPreviewExist) {
                        requestImage = Glide.with(ResharePostActivity.this).load(urlPreview);
                        requestImage.asBitmap().into(target);
                    } else {
                        postImage.setImageResource(R.drawable.audio_cover);
                    }
                } else if (post.getTypeId() == ContentType.Movie.ordinal()) {
                    if (previewExist)
                        postImage.setImageBitmap(bmpPreview);

                    // Movies follow the same rule as music, falling back to the video cover
                    // drawable.
                    if (urlPreviewExist) {
                        requestImage = Glide.with(ResharePostActivity.this).load(urlPreview);
                        requestImage.asBitmap().into(target);
                    } else {
                        postImage.setImageResource(R.drawable.video_cover);
                    }
                } else {
                    // Any other content type that has resources shows the error layout while the
                    // image view stays visible.
                    errorLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Without resources there is nothing to preview or play, so only the error layout
                // is shown.
                postImage.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                playImage.setVisibility(View.GONE);
            }

            // The play button appears only for movies and music whose first resource has a
            // non-empty url; a tap hands that url, the post text, the preview URL and the content
            // type to AppUtils.downloadFile.
            if ((post.getTypeId() == ContentType.Movie.ordinal() || post.getTypeId() == ContentType.Music.ordinal()) && post.getRecources() != null && post.getRecources().size() > 0 && !StringUtils.isEmpty(post.getRecources().get(0).url)) {
                playImage.setVisibility(View.VISIBLE);
                try {
                    final URL url = new URL(post.getRecources().get(0).url);
                    playImage.setOnClickListener(v -> AppUtils.downloadFile(ResharePostActivity.this, url, post.getText(), -1, null, post.getRecources().get(0).previewUrl, ContentType.fromIndex(post.getTypeId())));

                } catch (MalformedURLException e) {
                    // A malformed url leaves the play button visible but with no listener
                    // attached.
                    e.printStackTrace();
                }
            } else {
                playImage.setOnClickListener(null);
                playImage.setVisibility(View.GONE);
            }

            // Caption
            if (!StringUtils.isEmpty(post.getText())) {
                captionSwitcher.removeAllViews();
                String postCaption;
                // Newlines become <br/> because the caption is rendered through Html.fromHtml,
                // where plain newlines would collapse.
                if (currentPost.getText().contains("\n"))
                    postCaption = currentPost.getText().replace("\n", "<br/>");
                else
                    postCaption = currentPost.getText();

                // The length check uses the tag-stripped caption: if it exceeds 150 characters and
                // a space exists at or after index 150, it is cut at that space and followed by a
                // colored "... more" label. For example, a 400-character caption whose first space
                // from index 150 is at 162 keeps characters 0 to 161. Otherwise the full caption,
                // <br/> tags included, is kept.
                currentPost.setShortText(StringUtils.stripHtml(postCaption));
                int idx = currentPost.getShortText().indexOf(" ", 150);
                if (currentPost.getShortText().length() > 150 && idx >= 0)
                    currentPost.setShortText(PersianTextUtils.prepareText(currentPost.getShortText().substring(0, idx), new int[]{}) + "<font color='" + this.getResources().getColor(R.color.color_text_normal) + "'>  ...  " + this.getString(R.string.public_lbl_more1) + " </font>");
                else
                    currentPost.setShortText(postCaption);
                // Set the animation
                captionSwitcher.setInAnimation(fadeInAnimation);
                // The factory must be set before setCurrentText and setText, because the
                // switcher's child views are created by it.
                captionSwitcher.setOutAnimation(fadeOutAnimation);
                // Set the factory
                captionSwitcher.setFactory(new ResharePostArgs(ResharePostActivity.this, currentPost));
                // Set the initial text without an animation
                captionSwitcher.setVisibility(View.VISIBLE);
                // setCurrentText fills the visible view without animation, then setText fades the
                // same short caption into the other child, so both children hold it.
                captionSwitcher.setCurrentText(Html.fromHtml(post.getShortText()));
                captionSwitcher.setText(Html.fromHtml(post.getShortText()));
            } else {
                captionSwitcher.setVisibility(View.GONE);
            }
        }

        // The current user's avatar comes from the session logo link with the same circle crop and
        // fallback drawable, and loads whether or not a post was passed.
        Glide.with(ResharePostActivity.this).load(UserSession.getLogoLink()).asBitmap().transform(new CircleCropTransform(ResharePostActivity.this)).placeholder(placeholderDrawable).error(placeholderDrawable).into(avatarImage);
        nameText.setText(UserSession.getDisplayName());

        // In edit mode the earlier reshare description is prefilled and the button label switches
        // to the edit label.
        if (!createMode && post != null) {
            captionEdit.setText(post.getReshareDescription());
            reshareButton.setText(getString(R.string.edit_post_lbl));
        }

        // In right-to-left layouts the back arrow is turned to point the other way.
        if (AppSettings.getInstance().isRtl())
            backButton.setRotation(180);
        PersianTextUtils.applyActivityFontFace(ResharePostActivity.this, "IRANYekanMobileRegular.ttf");
    }

    /**
     * Switches the caption between short and full text using post.isDisplayShort: when true the
     * current view is blanked and the short text is set, otherwise the full text with newlines
     * turned into <br/> is set; the flag is then inverted so the next call does the opposite.
     */
    void toggleCaption(Post post) {
        if (post.isDisplayShort()) {
            captionSwitcher.setCurrentText(null);
            captionSwitcher.setText(Html.fromHtml(post.getShortText()));
        } else {
            captionSwitcher.setText(Html.fromHtml(PersianTextUtils.prepareText(post.getText().replace("\n", "<br/>"), new int[]{})));
        }
        post.setDisplayShort(!post.isDisplayShort());
    }

    @Override
    public void onClick(final View v) {
        // The base activity's handler runs first for every click, before the screen-specific
        // buttons below.
        super.onClick(v);
        if (v.getId() == R.id.btnReShare) {
            PlayerApp.hideKeyboard(ResharePostActivity.this);

            // Create mode POSTs chat_id, post_id and the typed description; the button is disabled
            // first so further taps can't send again, and progress goes through
            // ResharePostProgressIndicator.
            if (createMode) {
                reshareButton.setEnabled(false);
                ProgressIndicator pi = createCallback();
                String chatId = post.getChatId();
                String postId = post.getPostId();
                String description = captionEdit.getText().toString();
                ResharePostCallback2 callback = new ResharePostCallback2(ResharePostActivity.this);
                ArrayList<String> params = new ArrayList<>();
                params.add("social");
                params.add("1");
                params.add("reshare_post");
                try {
                    JSONObject args = new JSONObject();
                    args.put("chat_id", chatId);
                    args.put("post_id", postId);
                    args.put("description", description);
                    ServerApi.postToServer(pi, params, args, null, callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // Edit mode PUTs the reshare id and new description to the same endpoint, with a
                // wait task from PlayerApp in place of this screen's indicator.
                reshareButton.setEnabled(false);
                String reshareId = post.getResharePostId();
                String description = captionEdit.getText().toString();
                ResharePostCallback callback = new ResharePostCallback(ResharePostActivity.this);
                ArrayList<String> params = new ArrayList<>();
                params.add("social");
                params.add("1");
                params.add("reshare_post");
                try {
                    JSONObject args = new JSONObject();
                    args.put("description", description);
                    args.put("id", reshareId);
                    ServerApi.putToServer(PlayerApp.newWaitTask(ResharePostActivity.this), params, args, null, callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.btnCancel) {
            finish();
        } else if (v.getId() == R.id.lytUser) {
            // Tapping the author row opens ProfileActivity for the post's author through the
            // extrauserid extra.
            Intent intent = new Intent(ResharePostActivity.this, ProfileActivity.class);
            intent.putExtra("extrauserid", post.getUser().userId);
            startActivity(intent);
        }
    }

    /**
     * Returns a new indicator bound to this activity on each call.
     */
    ProgressIndicator createCallback() {
        return new ResharePostProgressIndicator(ResharePostActivity.this);
    }
}
