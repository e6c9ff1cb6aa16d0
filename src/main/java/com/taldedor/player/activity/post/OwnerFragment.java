/*
 * Shows a user's profile screen: it loads the user from the server, puts the name, avatar,
 * description, follow counts and tabs into views, and handles clicks for following, the follower
 * lists, avatar changes and the menus. onCreateView finds the views and calls setupViews, which
 * sets isOwnProfile from the session's user id and then calls loadProfile. The static bindProfile
 * takes the fetched JSON, fills the views and tabs, and calls setupPager. Changing the avatar is a
 * chain of activity results: request 1560 picks a photo, 1260 crops it, and the cropped bytes are
 * buffered, hashed and passed to ApiUtils.uploadResource. The static helpers take the fragment as
 * a parameter and use its package-private fields directly.
 */
package com.taldedor.player.activity.post;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.activity.EventActivity;
import com.taldedor.player.activity.ImageViewerActivity;
import com.taldedor.player.activity.LoginActivity;
import com.taldedor.player.activity.ProfileSettingActivity;
import com.taldedor.player.activity.UsersListActivity;
import com.taldedor.player.activity.dialog.BaseDialog;
import com.taldedor.player.activity.dialog.MoreDialog;
import com.taldedor.player.activity.dialog.WindowDialog;
import com.taldedor.player.adapter.ProfilePagerAdapter;
import com.taldedor.player.data_access.structure.MoreDialogItem;
import com.taldedor.player.data_access.structure.TabInfo;
import com.taldedor.player.data_access.structure.User;
import com.taldedor.player.event.EventListener;
import com.taldedor.player.event.PlaybackEvents;
import com.taldedor.player.event.UiEvents;
import com.taldedor.player.utils.FileUtils;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.UserSession;
import com.taldedor.player.utils.ui.CircleCropTransform;
import com.taldedor.player.utils.ui.CustomViewPager;
import com.taldedor.player.widget.ColorButtonLayout;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.droid4you.util.cropimage.CropImage;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.util.ApiUtils;
import ir.mehr.app.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.gotev.uploadservice.UploadFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the click listener for most of its own buttons, and onClick picks the action by
 * the clicked view's id.
 */
public class OwnerFragment extends Fragment implements View.OnClickListener
{
    /**
     * Most handlers return early while this is null, because every profile field they read comes
     * from it.
     */
    public User user;
    View mView;
    /**
     * True when the session's user id equals userId. It adds the dashboard and festivals tabs,
     * switches the follower labels, and makes an avatar click open the edit menu instead of the
     * viewer.
     */
    boolean isOwnProfile;
    /**
     * Read from the "from_activity" argument. setupViews uses it to show back and home buttons
     * instead of the menu, event and window buttons.
     */
    private boolean fromActivity;
    TextView fullNameView, titleView, followersLabel, followingLabel, followText, nickNameView;
    private TextView followingCountView, followersCountView, privateMessageView;
    TextSwitcher descriptionSwitcher;
    private TextView expertiseView;
    private ImageView moreButton, refreshButton, eventButton, windowButton, followIcon, backButton;
    LinearLayout personalCostLayout,followingLayout,followersLayout, followLayout, waitingLayout;
    private LinearLayout connectionLayout, loginLayout;
    ImageView avatarView, childImageView, loadingImage;
    TabLayout tabLayout;
    public CustomViewPager viewPager;
    ProfilePagerAdapter profilePagerAdapter;
    LinearLayout privateProfileLayout, expertiseLayout;
    private RelativeLayout avatarContainer;
    FloatingActionButton registerButton;
    private View homeButton, menuButton;
    Animation fadeInAnimation, fadeOutAnimation;
    /**
     * In-memory copy of the cropped image. Being a ByteArrayInputStream, it can be reset and read
     * again for its size, its SHA-1 and the upload.
     */
    InputStream uploadStream;
    /**
     * descriptionHtml holds the collapsed description shown by default. It is cut with a "more"
     * label when long, and toggleDescription restores it.
     */
    String avatarResourceId, logoLink, descriptionHtml, uploadUrl;
    AnimationDrawable loadingAnimation;
    private RelativeLayout errorNavBar;
    /**
     * Taken from the "extrauserid" argument, or from the session when that is 0. A value of 0 or
     * less means there is no user to load, so setupViews shows the login prompt.
     */
    long userId;
    /**
     * Target file for a camera capture. onActivityResult uses it when the picker result looks like
     * it came from the camera.
     */
    private Uri cameraPhotoUri;
    private Uri imageUri;
    private Button retryButton;
    /**
     * These listener objects are built with the fragment when it is constructed. uploadListener is
     * also the progress argument given to every server and upload call here.
     */
    EventListener eventListener = new FollowCallback(this);
    EventListener connectionListener = EventHandler.INSTANCE;
    ProgressIndicator uploadListener = new WaitingAnimationController(this);
    /**
     * Rebuilt on each bind in display order. setupPager hands it to the pager adapter.
     */
    List<TabInfo> tabs = new ArrayList<>();
    /**
     * False while the collapsed text is shown. toggleDescription flips it on each call.
     */
    boolean descriptionExpanded = false;

    /**
     * Binds the fetched profile JSON and the fragment's user into the views. The tab pager is
     * rebuilt only when the profile may be viewed and the JSON has a "data" object. Badges, title,
     * labels, avatar, follow state, description and nickname are set in every case.
     */
    static void bindProfile(OwnerFragment fragment, JSONObject object)
    {
        User user = fragment.user;
        if (user == null)
        {
            return;
        }

        // A private profile is only shown to its owner and to accepted followers
        if (user.isPrivateProfile && user.followState != 1 && !fragment.isOwnProfile)
        {
            // Clearing the listeners as well as clickability stops the follower and following
            // lists from opening for a locked profile.
            fragment.followersLayout.setOnClickListener(null);
            fragment.followersLayout.setClickable(false);
            fragment.followingLayout.setOnClickListener(null);
            fragment.followingLayout.setClickable(false);
            fragment.tabLayout.setVisibility(View.GONE);
            fragment.viewPager.setVisibility(View.GONE);
            fragment.privateProfileLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            fragment.followersLayout.setOnClickListener(fragment);
            fragment.followingLayout.setOnClickListener(fragment);
            try
            {
                if (object.has("data"))
                {
                    // Cleared first, so a reload after a refresh or a return from settings does
                    // not add the tabs twice.
                    fragment.tabs.clear();
                    JSONArray layoutTabs = object.getJSONObject("data").getJSONArray("layout_tabs");

                    TabInfo dashboardTab = new TabInfo();
                    dashboardTab.setTitle(fragment.getResources().getString(R.string.dashbord_lbl));
                    // The built-in tabs get negative indices from -1 to -4. Server tabs get their
                    // array position plus one, so for three server tabs that is 1, 2 and 3, and
                    // the two kinds never collide.
                    dashboardTab.setTabIndex(-1);
                    TabInfo postsTab = new TabInfo();
                    postsTab.setTitle(fragment.getResources().getString(R.string.posts_tab_lbl));
                    postsTab.setTabIndex(-2);
                    TabInfo notificationsTab = new TabInfo();
                    notificationsTab.setTitle(fragment.getResources().getString(R.string.player_lbl_notifications));
                    notificationsTab.setTabIndex(-3);
                    TabInfo festivalsTab = new TabInfo();
                    festivalsTab.setTitle(fragment.getResources().getString(R.string.my_festivals_lbl));
                    festivalsTab.setTabIndex(-4);

                    if (fragment.isOwnProfile)
                    {
                        fragment.tabs.add(dashboardTab);
                        fragment.tabs.add(festivalsTab);
                    }
                    fragment.tabs.add(notificationsTab);

                    // Server tabs are added from last to first, and any with an empty title are
                    // skipped. For the own profile with server tabs A and B, the order is
                    // dashboard, festivals, notifications, B, A, posts.
                    for (int index = layoutTabs.length() - 1; index >= 0; index--)
                    {
                        TabInfo tab = TabInfo.fromJson(index + 1, layoutTabs.getJSONObject(index));
                        if (!"".equals(tab.getTitle()))
                        {
                            fragment.tabs.add(tab);
                        }
                    }
                    fragment.tabs.add(postsTab);

                    List<TabInfo> tabs = fragment.tabs;
                    // At this point the list holds at least the notifications and posts tabs, so
                    // the pager is rebuilt whenever "data" was present.
                    if (tabs != null && tabs.size() > 0)
                    {
                        fragment.setupPager();
                    }
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }

            PersianTextUtils.applyFontRecursive(fragment.tabLayout, "IRANYekanMobileRegular.ttf");
        }

        // A single permission bit decides the badge. When it is set, the badge is a camera and the
        // follow button is hidden; otherwise the badge is a check mark and the personal cost view
        // is hidden.
        LinearLayout hiddenLayout;
        if ((0x800000000L & fragment.user.permissin) > 0)
        {
            fragment.childImageView.setImageResource(R.drawable.ic_photo_camera);
            hiddenLayout = fragment.followLayout;
        }
        else
        {
            fragment.childImageView.setImageResource(R.drawable.ic_correct);
            hiddenLayout = fragment.personalCostLayout;
        }
        hiddenLayout.setVisibility(View.GONE);

        // The own profile shows a fixed title, while any other profile shows the first and last
        // name.
        fragment.titleView.setText(fragment.isOwnProfile ? fragment.getResources().getString(R.string.profile_lbl)
                : fragment.user.firstName + " " + fragment.user.lastName);
        fragment.fullNameView.setText(fragment.user.displayName);
        fragment.followingLabel.setText(fragment.isOwnProfile ? R.string.followers_lbl_priv : R.string.followers_lbl_pub);
        fragment.followersLabel.setText(fragment.isOwnProfile ? R.string.following_lbl_priv : R.string.following_lbl_pub);
        fragment.loadAvatar(fragment.user.avatarUrl);
        fragment.updateFollowState();

        if (!StringUtils.isEmpty(fragment.user.desc))
        {
            fragment.descriptionSwitcher.setVisibility(View.VISIBLE);
            if (fragment.user != null)
            {
                // ViewSwitcher throws if it is given more than two children. setFactory adds two,
                // so the old children must be removed before a rebind calls it again.
                fragment.descriptionSwitcher.removeAllViews();
                String text;
                // Newlines are turned into <br/> because Html.fromHtml collapses plain line breaks
                // into spaces.
                if (fragment.user.desc.contains("\n"))
                {
                    text = fragment.user.desc.replace("\n", "<br/>");
                }
                else
                {
                    text = fragment.user.desc;
                }

                // Long descriptions are cut at a word boundary and followed by a "more" label
                fragment.descriptionHtml = StringUtils.normalize(text);
                // cutIndex is the first space at or after position 150. For a 200-character text
                // with a space at 163, the first 163 characters are kept and the "more" label is
                // added. With no space after 150, or a text of 150 characters or fewer, the whole
                // text is shown.
                int cutIndex = fragment.descriptionHtml.indexOf(" ", 150);
                if (fragment.descriptionHtml.length() > 150 && cutIndex >= 0)
                {
                    fragment.descriptionHtml = PersianTextUtils.prepareText(fragment.descriptionHtml.substring(0, cutIndex), new int[0]);
                    // getColor returns an int, which is written into the font tag's color
                    // attribute as its decimal value.
                    text = fragment.descriptionHtml + "<font color='" + fragment.getResources().getColor(R.color.Blue) + "'> "
                            + fragment.getString(R.string.public_lbl_more) + " ... </font>";
                }
                fragment.descriptionHtml = text;
                fragment.descriptionSwitcher.setInAnimation(fragment.fadeInAnimation);
                fragment.descriptionSwitcher.setOutAnimation(fragment.fadeOutAnimation);
                fragment.descriptionSwitcher.setFactory(new TextViewFactory(fragment));
            }
            // setCurrentText puts the text straight on the visible child without animation.
            // setText then loads the other child and animates to it, so both children hold the
            // collapsed text.
            fragment.descriptionSwitcher.setCurrentText(Html.fromHtml(fragment.descriptionHtml));
            fragment.descriptionSwitcher.setText(Html.fromHtml(fragment.descriptionHtml));
        }
        else
        {
            fragment.descriptionSwitcher.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(fragment.user.nickName))
        {
            fragment.nickNameView.setVisibility(View.VISIBLE);
            fragment.nickNameView.setText(fragment.user.nickName);
        }
        else
        {
            fragment.nickNameView.setVisibility(View.GONE);
        }

        // The expertise row is always hidden here, whatever the profile holds.
        fragment.expertiseLayout.setVisibility(View.GONE);
    }

    /**
     * Requests the avatar resource only when the user has a non-empty resource id. The reply goes
     * to AvatarResourceCallback.
     */
    static void fetchAvatarResource(OwnerFragment fragment)
    {
        User user = fragment.user;
        if (user != null && !StringUtils.isEmpty(user.avatarResurceId))
        {
            ApiUtils.fetchResource(null, fragment.user.avatarResurceId, new AvatarResourceCallback(fragment));
        }
    }

    /**
     * When collapsed, it animates to the full description, with newlines turned into <br/> and
     * passed through prepareText. When expanded, it clears the current text and animates back to
     * the stored collapsed HTML. The flag is flipped afterwards.
     */
    static void toggleDescription(OwnerFragment fragment)
    {
        User user = fragment.user;
        if (user == null)
        {
            return;
        }

        if (fragment.descriptionExpanded)
        {
            fragment.descriptionSwitcher.setCurrentText(null);
            fragment.descriptionSwitcher.setText(Html.fromHtml(fragment.descriptionHtml));
        }
        else
        {
            fragment.descriptionSwitcher.setText(Html.fromHtml(PersianTextUtils.prepareText(user.desc.replace("\n", "<br/>"), new int[0])));
        }

        fragment.descriptionExpanded ^= true;
    }

    /**
     * Drops the fragment's adapter reference and detaches the pager's adapter. ViewPager removes
     * the pages of an adapter it no longer uses.
     */
    static void releasePager(OwnerFragment fragment)
    {
        if (fragment.profilePagerAdapter != null)
        {
            fragment.profilePagerAdapter = null;
        }

        ViewPager pager = fragment.viewPager;
        if (pager != null)
        {
            pager.setAdapter((androidx.viewpager.widget.PagerAdapter) null);
        }
    }

    /**
     * Sends the user's shareUrl as plain text through the system chooser. Nothing happens while no
     * user is bound.
     */
    static void shareProfile(OwnerFragment fragment)
    {
        if (fragment.user == null)
        {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        intent.putExtra(Intent.EXTRA_TEXT, fragment.user.shareUrl);
        fragment.startActivity(Intent.createChooser(intent, fragment.getResources().getString(R.string.share)));
    }

    /**
     * The argument keys must match the ones onCreateView reads. A userId of 0 there means the
     * session's own user.
     */
    public static OwnerFragment newInstance(long userId, boolean isFromActivity)
    {
        Bundle bundle = new Bundle();
        bundle.putLong("extrauserid", userId);
        bundle.putBoolean("from_activity", isFromActivity);

        OwnerFragment fragment = new OwnerFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Returns true whatever arguments it is given.
     */
    static boolean alwaysTrue(int statusCode, Object objectList)
    {
        return true;
    }

    /**
     * Returns without a request when there is no user. When offline, it shows the connection error
     * and returns. Otherwise it hides the error and login layouts, starts the waiting indicator,
     * and issues the user query. The reply goes to UserFetchCallback.
     */
    public void loadProfile()
    {
        if (userId <= 0)
        {
            return;
        }

        if (!AppUtils.isNetworkConnected())
        {
            connectionLayout.setVisibility(View.VISIBLE);
            errorNavBar.setVisibility(View.VISIBLE);
            return;
        }

        connectionLayout.setVisibility(View.GONE);
        errorNavBar.setVisibility(View.GONE);
        loginLayout.setVisibility(View.GONE);

        uploadListener.start();

        List<String> params = new ArrayList<>();
        params.add("faraketab-user");
        params.add("3");
        // The shop id is appended to the format string, and the %d slots are filled with the user
        // id and then ones. For user 42 and shop 7 this gives
        // user?id=42&layout_tabs=1&get_follower_count=1&get_buy_count=1&get_rate_count=1&get_review_count=1&shop_id=7.
        // Locale.US keeps the digits ASCII.
        String query = new StringBuilder("user?id=%d&layout_tabs=%d&get_follower_count=%d&get_buy_count=%d&get_rate_count=%d&get_review_count=%d&shop_id=")
                .append(AppSettings.getInstance().getShopId()).toString();
        params.add(String.format(Locale.US, query, userId, 1, 1, 1, 1, 1, 1));

        ServerApi.get(uploadListener, params, null, new UserFetchCallback(OwnerFragment.this));
    }

    /**
     * Only RESULT_OK results are handled. Code 1560 is the image chooser, 1260 the crop, 1563 a
     * reload that also shows the post tip once, and 3232 the return from profile settings.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == 1560)
            {
                boolean isCamera;
                if (data != null)
                {
                    String action = data.getAction();
                    // An explicit capture action, or an intent with neither an action nor a data
                    // URI, counts as a camera result. So does a null intent, and in that case the
                    // photo was written to cameraPhotoUri.
                    isCamera = (action != null) ? action.equals(MediaStore.ACTION_IMAGE_CAPTURE) : (data.getData() == null);
                }
                else
                {
                    isCamera = true;
                }

                imageUri = isCamera ? cameraPhotoUri : data.getData();
                Intent cropImage = new Intent(getContext(), CropImage.class);
                cropImage.setData(imageUri);
                cropImage.putExtra("return-data", true);
                // The crop returns a 450 by 450 result inside the intent, under the "data" extra.
                cropImage.putExtra("outputX", 450);
                cropImage.putExtra("outputY", 450);
                startActivityForResult(cropImage, 1260);
            }
            else if (requestCode == 1260)
            {
                UploadFile file = data.getParcelableExtra("data");
                // uploadservice 3.3's UploadFile gives a file stream, which can't be rewound, so its
                // bytes are read into one that can. A file that can't be read leaves no stream.
                byte[] bytes = new byte[(int) file.length(getContext())];
                try (DataInputStream in = new DataInputStream(file.getStream(getContext())))
                {
                    in.readFully(bytes);
                    uploadStream = new ByteArrayInputStream(bytes);
                } catch (IOException e)
                {
                    uploadStream = null;
                }
                if (uploadStream == null || imageUri == null)
                {
                    return;
                }

                // The loading image's drawable must be an AnimationDrawable, or this cast throws.
                loadingImage.setVisibility(View.VISIBLE);
                loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
                loadingAnimation.start();

                String sha1 = "";
                int size = 0;
                try
                {
                    // Each reset returns to the start of the byte buffer. available then gives the
                    // full length, for example 30000 for a 30000-byte crop. The hash consumes the
                    // stream, so it is reset again before the upload reads it.
                    uploadStream.reset();
                    size = uploadStream.available();
                    sha1 = FileUtils.getStreamSha1(uploadStream, uploadListener);
                    uploadStream.reset();
                } catch (IOException ignore)
                {
                } catch (NoSuchAlgorithmException e)
                {
                    e.printStackTrace();
                }

                String fileName = FileUtils.getDisplayName(getContext(), imageUri);
                String mineType = FileUtils.getMimeType(getContext(), imageUri);
                // The display name is passed on to UploadUrlCallback so the next upload step has
                // it. The MIME type is derived from the picked URI, not from the crop.
                ApiUtils.uploadResource(uploadListener, mineType, fileName, size, sha1, true, new UploadUrlCallback(OwnerFragment.this, fileName));
            }
            else if (requestCode == 1563)
            {
                // The profile is reloaded first, and the tip dialog is shown only until
                // hasSeenPostTip reports it as seen.
                loadProfile();

                if (!AppSettings.getInstance().hasSeenPostTip())
                {
                    final BaseDialog baseDialog = new BaseDialog(getContext());

                    // requestFeature must come before setContentView, or the window throws.
                    baseDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    baseDialog.setCanceledOnTouchOutside(false);
                    baseDialog.setContentView(R.layout.dlg_post);
                    baseDialog.getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);
                    final WindowManager.LayoutParams params = baseDialog.getWindow().getAttributes();
                    // The width is set to 300dp in pixels and the height wraps the content. The
                    // attributes are written back after the content is set.
                    params.width = ApiUtils.dpToPixels(getContext(), 300.0F);
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    baseDialog.getWindow().setAttributes(params);

                    final AppCompatCheckBox checkBox = (AppCompatCheckBox) baseDialog.findViewById(R.id.checkBox);
                    ColorButtonLayout positiveLayout = (ColorButtonLayout) baseDialog.findViewById(R.id.btnPositive);
                    // The listener gets the checkbox and the dialog, so it can read the checkbox
                    // state when the button is tapped and then close the dialog.
                    positiveLayout.setOnClickListener(new SaveCheckboxClickListener(OwnerFragment.this, checkBox, baseDialog));

                    baseDialog.show();
                }
            }
            else if (requestCode == 3232)
            {
                // Returning from profile settings reloads the profile, so any edits are shown.
                loadProfile();
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.btnBack)
        {
            getActivity().finish();
        }
        else if ((view.getId() == R.id.lytFollowing))
        {
            // An empty following list shows a toast instead of opening the list. The text uses the
            // user's name for other profiles and a fixed message for the own profile.
            if (user == null || user.followingCount <= 0)
            {
                if (!isOwnProfile)
                {
                    PlayerApp.showShortToast(user.firstName + " " + user.lastName + " " + getResources().getString(R.string.empty_list_following));
                }
                else
                {
                    PlayerApp.showShortToast(getResources().getString(R.string.empty_list_following_mine));
                }

                return;
            }

            // Status 3 opens the following list and status 2 the followers list. openUsersList
            // chooses the page title by this status.
            openUsersList(3);
        }
        else if (view.getId() == R.id.lytFollowers)
        {
            if (user == null || user.followersCount <= 0)
            {
                if (!isOwnProfile)
                {
                    if (user == null) return;

                    PlayerApp.showShortToast(user.firstName + " " + user.lastName + " " + getResources().getString(R.string.empty_list_followre));
                }
                else
                {
                    PlayerApp.showShortToast(getResources().getString(R.string.empty_list_follower_mine));
                }

                return;
            }

            openUsersList(2);
        }
        else if (view.getId() == R.id.container_profile_image_view)
        {
            // Tapping the avatar on the own profile opens the add, replace or remove menu. On
            // other profiles it opens the full image, using a shared-element transition named
            // "postImage".
            if (isOwnProfile)
            {
                showAvatarMenu();
            }
            else
            {
                if (user != null && !StringUtils.isEmpty(user.avatarUrl))
                {
                    ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), avatarView, "postImage");
                    Intent intent = new Intent(getActivity(), ImageViewerActivity.class);
                    intent.putExtra("preview_url", user.avatarUrl);
                    getActivity().startActivity(intent, activityOptionsCompat.toBundle());
                }
            }
        }
        else if (view.getId() == R.id.imgMoreProfile)
        {
            showMoreMenu();
        }
        else if (view.getId() == R.id.btnRetry)
        {
            loadProfile();
        }
        else if (view.getId() == R.id.btnProfileRefresh)
        {
            loadProfile();
        }
        else if (view.getId() == R.id.btnRegister)
        {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        else if (view.getId() == R.id.btnEvent)
        {
            startActivity(new Intent(getActivity(), EventActivity.class));
        }
        else if (view.getId() == R.id.btnWindow)
        {
            new WindowDialog(getContext()).show();
        }
        else if (view.getId() == R.id.lytFollow)
        {
            // A logged-out user is sent to login, because callOnClick runs onClick for
            // btnRegister, which starts LoginActivity.
            if (UserSession.isLoggedOut())
            {
                registerButton.callOnClick();
                return;
            }

            if (user == null) return;

            // State 0 means not following and sends a follow request. The button is disabled so
            // repeated taps cannot send duplicate requests while one is pending.
            if (user.followState == 0)
            {
                if (UserSession.isLoggedOut())
                {
                    registerButton.callOnClick();
                }
                else
                {
                    followLayout.setEnabled(false);
                    ApiUtils.followSocialChat(null, user.userCahtId, new ChatRequestCallback(OwnerFragment.this));
                }
            }

            // States 1 (following) and 2 (requested) both send an unfollow, which also withdraws a
            // pending request.
            if (user.followState == 1 || user.followState == 2)
            {
                if (UserSession.isLoggedOut())
                {
                    registerButton.callOnClick();
                    return;
                }

                followLayout.setEnabled(false);
                ApiUtils.unfollowSocialChat(null, user.userCahtId, new ChatColorRequestCallback(OwnerFragment.this));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.frg_profile, container, false);
        // Falls back to the session's user id, parsed from its string form, when no id was passed.
        userId = getArguments().getLong("extrauserid", 0);
        if (userId == 0)
        {
            userId = Long.valueOf(UserSession.getUserId());
        }

        fromActivity = getArguments().getBoolean("from_activity");

        waitingLayout = mView.findViewById(R.id.lytWaiting);
        eventButton = mView.findViewById(R.id.btnEvent);
        windowButton = mView.findViewById(R.id.btnWindow);
        expertiseLayout = mView.findViewById(R.id.lytUserExpertise);
        expertiseView = mView.findViewById(R.id.txtExpertise);
        privateMessageView = mView.findViewById(R.id.txtPrivateProfileMessage);
        titleView = mView.findViewById(R.id.text_title);
        errorNavBar = mView.findViewById(R.id.lytErrorNavBar);
        moreButton = mView.findViewById(R.id.imgMoreProfile);
        followingLayout = mView.findViewById(R.id.lytFollowing);
        followingCountView = mView.findViewById(R.id.text_flowing);
        followersLayout = mView.findViewById(R.id.lytFollowers);
        followersCountView = mView.findViewById(R.id.text_flowers);
        personalCostLayout = mView.findViewById(R.id.personal_cost_view);
        avatarContainer = mView.findViewById(R.id.container_profile_image_view);
        loadingImage = mView.findViewById(R.id.container_image_loading);
        avatarView = mView.findViewById(R.id.image_profile_base_view);
        childImageView = mView.findViewById(R.id.image_profile_child_view);
        fullNameView = mView.findViewById(R.id.txtFullName);
        descriptionSwitcher = mView.findViewById(R.id.text_description);
        tabLayout = mView.findViewById(R.id.tab_view);
        viewPager = mView.findViewById(R.id.pager_view);
        privateProfileLayout = mView.findViewById(R.id.lytPrivateProfile);
        followLayout = mView.findViewById(R.id.lytFollow);
        refreshButton = mView.findViewById(R.id.btnProfileRefresh);
        loginLayout = mView.findViewById(R.id.lytLoginProfile);
        registerButton = mView.findViewById(R.id.btnRegister);
        followersLabel = mView.findViewById(R.id.txtFolowerLbl);
        followingLabel = mView.findViewById(R.id.txtFolowingLbl);
        fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        backButton = mView.findViewById(R.id.btnBack);
        menuButton = mView.findViewById(R.id.btnMenu);
        homeButton = mView.findViewById(R.id.btnHome);
        followText = mView.findViewById(R.id.txtFollow);
        followIcon = mView.findViewById(R.id.imgFollow);
        nickNameView = mView.findViewById(R.id.txtNickName);
        retryButton = mView.findViewById(R.id.btnRetry);
        connectionLayout = mView.findViewById(R.id.lytConnection);

        // The back arrow is drawn for right-to-left layouts, so it is turned 180 degrees for
        // left-to-right ones.
        if (!AppSettings.getInstance().isRtl())
        {
            backButton.setRotation(180);
        }

        moreButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        eventButton.setOnClickListener(this);
        childImageView.setOnClickListener(this);
        avatarContainer.setOnClickListener(this);
        // setupViews needs every view above already found, and it starts the first load.
        setupViews();

        // The base font is applied to the whole tree first. The calls after it override that font
        // for specific views, so their order matters.
        PersianTextUtils.applyFontRecursive(mView, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(followingLabel, "IRANYekanMobileLight.ttf");
        PersianTextUtils.applyFontRecursive(followersLabel, "IRANYekanMobileLight.ttf");
        PersianTextUtils.applyFontRecursive(followText, "IRANYekanMobileLight.ttf");
        PersianTextUtils.applyFontRecursive(privateMessageView, "IRANYekanMobileRegular.ttf");
        return mView;
    }

    /**
     * Opens the user list for this profile. Status 3 takes its title from followersLabel and
     * status 2 from followingLabel; any other status sends no title.
     */
    private void openUsersList(int status)
    {
        Intent intent = new Intent(getContext(), UsersListActivity.class);
        intent.putExtra("post_id", 0);
        intent.putExtra("status", status);
        if (status == 3)
        {
            intent.putExtra("page_title", followersLabel.getText().toString());

        } else if (status == 2)
        {
            intent.putExtra("page_title", followingLabel.getText().toString());
        }
        intent.putExtra("user_id", userId);
        getContext().startActivity(intent);
    }

    /**
     * Builds a chooser that offers the gallery picker plus each camera app. Every camera intent is
     * made explicit and told to write into a new temp file, and the chooser's result comes back as
     * request 1560.
     */
    final void openImageChooser()
    {
        File myImageFile;
        try
        {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            myImageFile = File.createTempFile(imageFileName, ".jpg", PlayerApp.getCacheDirectory());
        } catch (IOException ex)
        {
            // If the temp file cannot be created, the IOException is rethrown unchecked and the
            // app crashes, so the chooser is never shown.
            throw new RuntimeException(ex);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            cameraPhotoUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", myImageFile);
        }
        else
        {
            cameraPhotoUri = Uri.fromFile(myImageFile);
        }

        List<Intent> cameraIntents = new ArrayList<>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = getContext().getPackageManager().queryIntentActivities(captureIntent, 0);
        // One explicit intent is built for each activity that handles image capture, and each
        // carries EXTRA_OUTPUT. That way the photo goes to cameraPhotoUri whichever camera app the
        // user picks.
        for (ResolveInfo res : listCam)
        {
            String packageName = res.activityInfo.packageName;
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri);

            cameraIntents.add(intent);
        }

        // Filesystem.
        final Intent filesystemIntent = new Intent();
        filesystemIntent.setType("image/*");
        filesystemIntent.setAction(Intent.ACTION_GET_CONTENT);

        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(filesystemIntent, getString(R.string.public_lbl_choose_image));

        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

        startActivityForResult(chooserIntent, 1560);
    }

    /**
     * Sets the toolbar buttons for fragment or activity use, styles the tabs, attaches the click
     * listeners, and then either shows the login prompt or loads the profile. isOwnProfile is set
     * here, before loadProfile runs.
     */
    final void setupViews()
    {
        moreButton.setVisibility(View.VISIBLE);

        isOwnProfile = Long.valueOf(UserSession.getUserId()).longValue() == userId;
        if (fromActivity)
        {
            menuButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            homeButton.setVisibility(View.VISIBLE);
            eventButton.setVisibility(View.GONE);
            windowButton.setVisibility(View.GONE);
        }
        else
        {
            menuButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            homeButton.setVisibility(View.GONE);
            eventButton.setVisibility(View.VISIBLE);
            windowButton.setVisibility(View.VISIBLE);
        }

        // Swiping is disabled, so pages change only through the tab strip.
        viewPager.setSwipeEnabled(false);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.app_color));
        // Two dp converted to pixels. At a density of 3 this gives an indicator height of 6 px.
        tabLayout.setSelectedTabIndicatorHeight((int) (2 * getResources().getDisplayMetrics().density));
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_text_lite), getResources().getColor(R.color.app_color));
        tabLayout.setupWithViewPager(viewPager);

        backButton.setOnClickListener(this);
        windowButton.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        connectionLayout.setVisibility(View.GONE);
        errorNavBar.setVisibility(View.GONE);
        loginLayout.setVisibility(View.GONE);
        // With no user id, only the login prompt and error bar are shown and no request is sent.
        if (userId <= 0)
        {
            loginLayout.setVisibility(View.VISIBLE);
            errorNavBar.setVisibility(View.VISIBLE);
            return;
        }

        loadProfile();
    }

    /**
     * Writes the follower and following counts, then sets the follow button's text, colors and
     * icon for states 0, 1 and 2. Any other state leaves the button as it was.
     */
    final void updateFollowState()
    {
        if (user == null) return;

        followersCountView.setText(PersianTextUtils.localizeIfNeeded(String.valueOf(user.followersCount)));
        followingCountView.setText(PersianTextUtils.localizeIfNeeded(String.valueOf(user.followingCount)));

        switch (user.followState)
        {
            case 0:
                followText.setText(getResources().getString(R.string.follow_lbl));
                followText.setTextColor(getContext().getResources().getColor(R.color.gray_dark));
                followLayout.setBackgroundResource(R.drawable.shape_btn_big_rectangle);
                followIcon.setImageResource(R.drawable.ic_plus_gray);
                break;
            case 1:
                followText.setText(getResources().getString(R.string.unfollow_lbl));
                followText.setTextColor(getContext().getResources().getColor(R.color.White));
                followLayout.setBackgroundResource(R.drawable.shape_btn_followed);
                followIcon.setImageResource(R.drawable.ic_checked_white);
                break;
            case 2:
                followText.setText(getResources().getString(R.string.follow_request_lbl));
                followText.setTextColor(getContext().getResources().getColor(R.color.gray_dark));
                followLayout.setBackgroundResource(R.drawable.shape_btn_big_rectangle);
                followIcon.setImageResource(R.drawable.ic_hourglass);
                break;
        }
    }

    /**
     * Removes the avatar: its resource is deleted, and AvatarResetCallback clears it locally.
     */
    final void performMoreAction()
    {
        ApiUtils.deleteResource(uploadListener, user.avatarResurceId, new AvatarResetCallback(this));
    }

    /**
     * Hands the user to the settings screen under code 3232, so coming back reloads the profile.
     */
    final void openProfileSettings()
    {
        Intent pi = new Intent(getContext(), ProfileSettingActivity.class);
        pi.putExtra("user", user);
        startActivityForResult(pi, 3232);
    }

    /**
     * Builds a new adapter for the current tabs on each bind. The starting page depends on the
     * layout direction and on isNewsAgency. In right-to-left layouts, a normal user starts on the
     * last tab, which bindProfile always fills with posts; for own profile with two server tabs,
     * that is index 5 of 6.
     */
    final void setupPager()
    {
        profilePagerAdapter = new ProfilePagerAdapter(getChildFragmentManager(), getActivity(), tabs, isOwnProfile, userId, user.userCahtId, user.role, user.permissin, new EmptyPagerMarker(this));
        viewPager.setAdapter(profilePagerAdapter);
        if (AppSettings.getInstance().isRtl())
        {
            if (!user.isNewsAgency)
            {
                viewPager.setCurrentItem(tabs.size() - 1);
            }
            else
            {
                viewPager.setCurrentItem(2);
            }
        } else
        {
            if (!user.isNewsAgency)
            {
                viewPager.setCurrentItem(0);
            }
            else
            {
                viewPager.setCurrentItem(1);
            }
        }

        PlayerApp.hideKeyboard(getActivity());
    }

    /**
     * Loads the avatar through Glide as a circle-cropped bitmap, using the unknown-avatar vector
     * both while loading and on error. When the session holds an avatar update date, it becomes
     * the cache signature, so a changed avatar is not served from the old cache entry.
     */
    public void loadAvatar(String url)
    {
        VectorDrawableCompat placeholder = VectorDrawableCompat.create(getResources(), R.drawable.ic_avatar_unknown, getActivity().getTheme());

        BitmapRequestBuilder<String, Bitmap> request = Glide.with(PlayerApp.getAppContext())
                .load(url)
                .asBitmap()
                .placeholder(placeholder)
                .error(placeholder)
                .transform(new CircleCropTransform(getActivity()));

        if (UserSession.getAvatarUpdateDate() != null && UserSession.getAvatarUpdateDate() != "")
        {
            request.signature(new StringSignature(UserSession.getAvatarUpdateDate()));
        }

        request.into(avatarView);
    }

    /**
     * Offers to view the avatar when the own profile has one. It offers only "add" when there is
     * no avatar resource id; otherwise it offers both "add" and "remove". The items are added
     * before the dialog is shown.
     */
    public void showAvatarMenu()
    {
        if (user == null) return;

        ArrayList<MoreDialogItem> items = new ArrayList<>();
        MoreDialog dialog = new MoreDialog(getContext(), items);

        if (isOwnProfile && !StringUtils.isEmpty(user.avatarUrl))
        {
            items.add(new MoreDialogItem(getContext().getResources().getString(R.string.view_profile_image), new AvatarPreviewClickListener(this, dialog)));
        }

        if (StringUtils.isEmpty(user.avatarResurceId))
        {
            items.add(new MoreDialogItem(getContext().getResources().getString(R.string.add_avatar_lbl), new OwnerDismissListener(this, dialog)));
        }
        else
        {
            items.add(new MoreDialogItem(getContext().getResources().getString(R.string.add_avatar_lbl), new SecondaryDismissListener(this, dialog)));
            items.add(new MoreDialogItem(getContext().getResources().getString(R.string.remove_avatar_lbl), new DialogDismissClickListener(this, dialog)));
        }

        dialog.show();
    }

    /**
     * A permission bit chooses between "edit profile" plus "share" and "share" alone. For other
     * users, a mute or unmute item is added depending on whether notificationState is non-zero.
     */
    public void showMoreMenu()
    {
        if (user == null) return;

        boolean isNotificationOpen = user.notificationState != 0;
        ArrayList<MoreDialogItem> moreDialogItems = new ArrayList<>();
        Context context = getContext();
        MoreDialog moreDialog = new MoreDialog(context, moreDialogItems);
        if ((user.permissin & 0x1000000000L) > 0)
        {
            MoreDialogItem editProfile = new MoreDialogItem(getContext().getResources().getString(R.string.edit_profile_lbl), new ConfirmDialogRefreshListener(this, moreDialog));
            MoreDialogItem changePhone = new MoreDialogItem(getContext().getResources().getString(R.string.share_profile_lbl), new ConfirmDialogClickListener(this, moreDialog));

            moreDialogItems.add(editProfile);
            moreDialogItems.add(changePhone);
        }
        else
        {
            MoreDialogItem changePhone = new MoreDialogItem(getContext().getResources().getString(R.string.share_profile_lbl), new RetryDialogClickListener(this, moreDialog));

            moreDialogItems.add(changePhone);
        }

        if (!isOwnProfile)
        {
            MoreDialogItem item;
            if (isNotificationOpen)
            {
                item = new MoreDialogItem(getContext().getResources().getString(R.string.mute_notification_lbl), new NotificationToggleListener(this, isNotificationOpen, moreDialog));
            }
            else
            {
                item = new MoreDialogItem(getContext().getResources().getString(R.string.un_mute_notification_lbl), new NotificationToggleListener(this, isNotificationOpen, moreDialog));
            }

            moreDialogItems.add(item);
        }

        moreDialog.show();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Listens for UI event ids 0, 1, 2, 4 and 5 from attach until onDetach removes the
        // listener.
        UiEvents.getInstance().addListener(eventListener,
                Integer.valueOf(0),
                Integer.valueOf(1),
                Integer.valueOf(2),
                Integer.valueOf(4),
                Integer.valueOf(5));
    }

    @Override
    public void onDetach()
    {
        UiEvents.getInstance().removeListener(eventListener);

        super.onDetach();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // The playback listener is registered only while the fragment is resumed; onResume adds it
        // again for event id 0.
        PlaybackEvents.getInstance().removeListener(connectionListener);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        PlaybackEvents.getInstance().addListener(connectionListener, new Integer[]{Integer.valueOf(0)});
    }
}
