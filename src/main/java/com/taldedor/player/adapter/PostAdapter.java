/*
 * Binds a list of social posts to RecyclerView rows and picks one of three row layouts for each
 * post: published posts (state 50 or 100), unpublished ones (draft, waiting, returned, caught),
 * and posts that carry a review record, which reviewer pages show. onBindViewHolder first fills
 * the shared header, subjects, media and caption. It then branches on the holder class and the
 * adapter's pageType to wire the state buttons, likes, comments and reviewer actions. The many
 * listener objects call back into this adapter's package-level methods, such as likePost,
 * takePost, openEditor or showStatusChangeDialog. Like and unlike change the Post model, refresh
 * the whole list and only then send the change to the server. The fade animations, currentPosition
 * and readOnly fields are rewritten during binding and read by later calls.
 */
package com.taldedor.player.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.model.Content2;
import app.util.ApiUtils;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.activity.EditPostActivity;
import com.taldedor.player.activity.FestivalProfileActivity;
import com.taldedor.player.activity.ImageViewerActivity;
import com.taldedor.player.activity.ProfileActivity;
import com.taldedor.player.activity.ResharePostActivity;
import com.taldedor.player.activity.ReviewConditionActivity;
import com.taldedor.player.activity.ShopContentDetailActivity;
import com.taldedor.player.activity.UsersListActivity;
import com.taldedor.player.activity.dialog.AbuseDialog;
import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.activity.dialog.FailedCheckDialog;
import com.taldedor.player.activity.dialog.MoreDialog;
import com.taldedor.player.activity.dialog.ReviewerDetailDialog;
import com.taldedor.player.activity.dialog.UserAvatarDialog;
import com.taldedor.player.activity.post.PostsFragment;
import com.taldedor.player.data_access.ChatType;
import com.taldedor.player.data_access.ModuleType;
import com.taldedor.player.data_access.structure.CheckListItem;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.MoreDialogItem;
import com.taldedor.player.data_access.structure.PageType;
import com.taldedor.player.data_access.structure.Post;
import com.taldedor.player.data_access.structure.PostResource;
import com.taldedor.player.data_access.structure.PostType;
import com.taldedor.player.data_access.structure.PostUser;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.Base64Utils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.UserSession;
import com.taldedor.player.utils.ui.CircleCropTransform;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import ir.mehr.app.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is not parameterized, so onBindViewHolder casts each holder to its concrete class;
 * the view type from getItemViewType must therefore match the class that onCreateViewHolder builds
 * for it.
 */
public class PostAdapter extends RecyclerView.Adapter {
    /**
     * The fragment that receives startActivityForResult results and supplies isExpanded and
     * uncatchPost to the reviewer rows.
     */
    PostsFragment host;
    Context context;
    /**
     * Both fade animations are reloaded on every bind and kept here, so setupExpandableText and
     * loadComments use whichever pair was loaded last.
     */
    private Animation fadeOutAnimation;
    private Animation fadeInAnimation;
    /**
     * The caller's list reference itself, not a copy made here; getItemCount, getItemViewType and
     * binding all read it directly, so the host's edits appear after a notify call.
     */
    ArrayList<Post> posts;
    PageType pageType;
    /**
     * Set by the constructor but overwritten from host.isExpanded() whenever a row is bound on a
     * public, festival or news review page.
     */
    private boolean readOnly;

    /**
     * Only stores the arguments; the animations and currentPosition stay unset until the first
     * bind.
     */
    public PostAdapter(Context context, ArrayList<Post> posts, PageType pageType, boolean readOnly, PostsFragment host) {
        this.context = context;
        this.posts = posts;
        this.host = host;
        this.pageType = pageType;
        this.readOnly = readOnly;
    }

    /*
     * Open user profile
     */
    void openProfile(long userId) {
        // Does nothing when no context is held; the user id goes under the extrauserid key, the
        // same key the avatar click in onBindViewHolder uses.
        if (context != null) {
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("extrauserid", userId);
            context.startActivity(intent);
        }
    }

    /*
     * Take post for review
     */
    void takePost(Post post) {
        // The context must be an Activity, because it is cast here and passed to
        // PlayerApp.newWaitTask; a plain Context would throw ClassCastException.
        Activity activity = (Activity) context;
        long reviewId = post.getReview().getCheckId();
        ReviewPostCallback callback = new ReviewPostCallback(this, post);
        // Sends a PUT to social/1/check with the review's check id and catch set to true;
        // ReviewPostCallback, which holds this adapter and the post, handles the reply.
        ArrayList<String> path = new ArrayList<>(Arrays.asList("social", "1", "check"));
        try {
            JSONObject params = new JSONObject();
            params.put("id", reviewId);
            params.put("catch", true);
            ServerApi.putToServer(PlayerApp.newWaitTask(activity), path, params, null, callback);
        } catch (JSONException e) {
            // If the JSON cannot be built, no request is sent and only the stack trace is printed.
            e.printStackTrace();
        }
    }

    /*
     * Open festival profile
     */
    void openFestivalProfile(String festivalId) {
        // Same festival_id extra as the festival-avatar click inside onBindViewHolder, which
        // builds its intent inline instead of calling this method.
        if (context != null) {
            Intent intent = new Intent(context, FestivalProfileActivity.class);
            intent.putExtra("festival_id", festivalId);
            context.startActivity(intent);
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        // Every row is first handled as a PostViewHolder for the shared header, media and caption;
        // the parts specific to each row type follow further down, behind instanceof checks.
        final PostViewHolder holder = (PostViewHolder) viewHolder;
        final Post post = posts.get(position);

        // show post type icon
        if (post.getTypeId() == ContentType.Music.ordinal())
            holder.typeIcon.setImageResource(R.drawable.music);
        else if (post.getTypeId() == ContentType.Movie.ordinal())
            holder.typeIcon.setImageResource(R.drawable.video);
        else if (post.getTypeId() == ContentType.Image.ordinal())
            holder.typeIcon.setImageResource(R.drawable.pic);

        // open shop content or full image viewer
        holder.mainImage.setOnClickListener(v -> {
            // A post linked to shop content always opens its detail page, whatever its type; only
            // unlinked image posts open the full-screen viewer, and other unlinked types ignore
            // the tap.
            if (post.getContentId() != null) {
                Intent intent = new Intent(context, ShopContentDetailActivity.class);
                intent.putExtra("contentId", post.getContentId());
                context.startActivity(intent);
            } else {
                if (post.getTypeId() == ContentType.Image.ordinal()) {
                    // The shared-element transition pairs the tapped image with the name postImage
                    // and needs an Activity context for the cast.
                    ActivityOptionsCompat options =
                            ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, holder.mainImage, "postImage");

                    Intent intent = new Intent(context, ImageViewerActivity.class);
                    // Only the first resource goes to the viewer, so an image post needs at least
                    // one resource here or get(0) throws.
                    intent.putExtra("preview", post.getRecources().get(0).preview);
                    intent.putExtra("url", post.getRecources().get(0).url);
                    intent.putExtra("preview_url", post.getRecources().get(0).previewUrl);
                    context.startActivity(intent, options.toBundle());
                }
            }
        });

        // reshare layout
        if (post.isReSharePost()) {

            VectorDrawableCompat avatarImageDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_avatar_unknown, context.getTheme());

            // Reshared rows show the shared-from line and the extra caption and make the name and
            // picture tappable; the non-reshare branch reverses all four settings, which matters
            // because a holder can be recycled between both kinds of post.
            holder.shareFrom.setVisibility(View.VISIBLE);
            holder.sharedCaption.setVisibility(View.VISIBLE);
            holder.userName.setClickable(true);
            holder.userPic.setClickable(true);

            // The header shows the user who reshared; the origin goes into the shareFrom line: the
            // festival chat name for public-festival posts, otherwise the original author's user
            // name.
            loadAvatar(holder, post, post.getReshareUser().avatar.url);
            holder.userName.setText(post.getReshareUser().userName);

            Spannable spannable = new SpannableString(context.getResources().getString(R.string.reshare_post_lbl) +  " " + (post.getChatTypeId() == ChatType.PublicFestival.getTypeId() ? post.getChat().getChatName() : post.getUser().userName));
            // The color span starts right after the label and runs to the end, so it covers the
            // joining space and the name; with a 10-character label and the name Ali it spans
            // indices 10 to 14.
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_color_text)), context.getResources().getString(R.string.reshare_post_lbl ).length(),
                    spannable.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.shareFrom.setText(spannable);

            // setupExpandableText has to run before the text is set, because it computes the short
            // reshare text read just below and installs the switcher's view factory.
            if (!StringUtils.isEmpty(post.getReshareDescription())) {
                holder.sharedCaption.setVisibility(View.VISIBLE);
                setupExpandableText(post, holder, true);
                // Both switcher children get the short text: setCurrentText fills the visible
                // child without animation and setText fills the next one, so the first display
                // does not fade between two different texts.
                holder.sharedCaption.setCurrentText(Html.fromHtml(post.getShortReshareText()));
                holder.sharedCaption.setText(Html.fromHtml(post.getShortReshareText()));
            } else
                holder.sharedCaption.setVisibility(View.GONE);

            // on reshare from user clicked
            holder.userName.setOnClickListener(new PostUserClickListener(this, post));

            // Tapping the shared-from line gets its own listener, separate from the name and
            // picture listeners.
            holder.shareFrom.setOnClickListener(new PostClickListener2(this, post));

            // on reshare from user clicked
            holder.userPic.setOnClickListener(new PostUserClickListener2(this, post));
        } else {
            // clear click listeners of user views
            holder.userName.setOnClickListener(null);
            // The listeners must be cleared because a recycled holder may still carry the ones set
            // for a reshared post.
            holder.userPic.setOnClickListener(null);

            holder.userName.setClickable(false);
            holder.userPic.setClickable(false);
            holder.shareFrom.setVisibility(View.GONE);
            holder.sharedCaption.setVisibility(View.GONE);
            // set user image and name
            if (post.getChatTypeId() == ChatType.PublicFestival.getTypeId()) {
                // Festival-channel posts show the chat's avatar preview and chat name in place of
                // a user.
                loadAvatar(holder, post, post.getChat().getAvatar().previewUrl);
                holder.userName.setText(post.getChat().getChatName());

            } else if (post.getUser() != null) {
                loadAvatar(holder, post, post.getUser().avatar.url);
                holder.userName.setText(post.getUser().userName);
            }

            // listener to load user profile on avatar clicked
            holder.userLayout.setOnClickListener((View v) -> {
                // festival post avatar clicked
                if (post.getChatTypeId() == ChatType.PublicFestival.getTypeId()) {
                    // get festival id
                    String festivalId = post.getFestivalId();

                    // open festival profile
                    if (context != null) {
                        // The festival id comes from the post at click time, not from the bind.
                        Intent intent = new Intent(context, FestivalProfileActivity.class);
                        intent.putExtra("festival_id", festivalId);
                        context.startActivity(intent);
                    }
                    // post user avatar clicked
                } else {
                    /*
                     * show avatar dialog on home pages, otherwise open user profile
                     */
                    if (pageType == PageType.homeFollowingPage || pageType == PageType.homeNewsPage || pageType == PageType.homeHashTagSubjectPage) {
                        // On the following, news and hashtag-subject home pages the avatar opens a
                        // dialog; every other page type opens the author's profile directly.
                        UserAvatarDialog dialog = new UserAvatarDialog(context, post.getUser());
                        dialog.show();
                    } else {
                        //get user id
                        long userId = post.getUser().userId;
                        // open profile
                        if (context != null) {
                            Intent intent = new Intent(context, ProfileActivity.class);
                            intent.putExtra("extrauserid", userId);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }

        // set published date of post
        if (post.getDisplayTime() != null)
            holder.createDate.setText(ApiUtils.formatTimeAgo(context, post.getDisplayTime()));
        else
            holder.createDate.setVisibility(View.GONE);

        // Post rows always show the more button and always hide the follow button, whatever state
        // a recycled holder had.
        holder.moreButton.setVisibility(View.VISIBLE);
        holder.userName.requestLayout();
        holder.followButton.setVisibility(View.GONE);

        // load fade animations
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        // Reloaded on each bind; the caption factory set up below and later comment sends use
        // these field values.
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);

        // show content subjects
        holder.subjectsLayout.setLayoutDirection(AppSettings.getInstance().isLeftToRight() ? View.LAYOUT_DIRECTION_LTR : View.LAYOUT_DIRECTION_RTL);
        holder.subjectsLayout.setGravity(AppSettings.getInstance().isLeftToRight() ? Gravity.LEFT : Gravity.RIGHT);

        // Chips are rebuilt from scratch on each bind; removeAllViews keeps a recycled holder from
        // showing the subjects of an earlier post.
        if (post.getSubjects() != null && post.getSubjects().size() > 0) {
            // get item view
            holder.subjectsLayout.removeAllViews();
            holder.subjectsLayout.setVisibility(View.VISIBLE);

            for (Content2 subject : post.getSubjects()) {

                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflated without a parent, so the view has no layout params until the FlowLayout
                // params are set below.
                View viewItem = inflater.inflate(R.layout.add_subject, null);

                // get ui
                TextView txtPersonName = (TextView) viewItem.findViewById(R.id.txtPersonName);
                ImageView imgDelete = (ImageView) viewItem.findViewById(R.id.imgDelete);
                LinearLayout lytMain = (LinearLayout) viewItem.findViewById(R.id.lytMain);
                imgDelete.setVisibility(View.GONE);
                viewItem.findViewById(R.id.view).setVisibility(View.GONE);
                txtPersonName.setTextColor(context.getResources().getColor(R.color.color_text_normal));
                txtPersonName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                lytMain.setBackgroundResource(R.drawable.subjects_curve_back);

                // Each chip is 25dp tall, has a 4dp margin on every side and 8dp horizontal text
                // padding, all converted to pixels by ApiUtils.appDpToPixels.
                int margin = ApiUtils.appDpToPixels(4);
                txtPersonName.setPadding(ApiUtils.appDpToPixels(8), 0, ApiUtils.appDpToPixels(8), 0);

                FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, ApiUtils.appDpToPixels(25));
                lp.setMargins(margin, margin, margin, margin);

                viewItem.setLayoutParams(lp);

                txtPersonName.setText(subject.title);

                // on item clicked
                viewItem.setOnClickListener(new HashTagClickListener(this, subject));

                // The font is applied to the whole subjects layout after each chip is added, so
                // the pass after the last chip covers all of them.
                holder.subjectsLayout.addView(viewItem);
                //set font
                PersianTextUtils.applyFontRecursive(holder.subjectsLayout, "IRANYekanMobileLight.ttf");
            }
        } else {
            // With no subjects the layout is hidden, but chips from an earlier bind stay inside
            // it.
            holder.subjectsLayout.setVisibility(View.GONE);
        }

        // show document layout if post is document
        if (post.getTypeId() == ContentType.Document.ordinal()) {
            // Document posts swap the image area for a file row built from the first resource's
            // name and size; the read button gets a download listener that also holds the holder.
            holder.imageLayout.setVisibility(View.GONE);
            holder.documentLayout.setVisibility(View.VISIBLE);

            // show document file
            holder.resourceName.setText(post.getRecources().get(0).fileName);
            holder.resourceSize.setText(post.getRecources().get(0).fileSizeString);
            // on read button clicked
            holder.readButton.setOnClickListener(new PostDownloadClickListener(this, post, holder));
        } else {
            // Non-document posts show the image area, and loadPreviewImage picks the waiting
            // image, a cover, a preview or the error layout.
            holder.imageLayout.setVisibility(View.VISIBLE);
            holder.documentLayout.setVisibility(View.GONE);

            // show post resource image
            loadPreviewImage(post, holder);

            // show play button if post is music or movie
            if ((post.getTypeId() == ContentType.Movie.ordinal() || post.getTypeId() == ContentType.Music.ordinal())
                    && post.getRecources().size() > 0 && !StringUtils.isEmpty(post.getRecources().get(0).url) && post.getContentId() == null) {

                // The play icon appears only for music or movie posts whose first resource has a
                // url and that are not linked to shop content; linked posts reach the shop page
                // through the image click instead.
                holder.playIcon.setVisibility(View.VISIBLE);
                // The URL is parsed once at bind time; a tap passes it to AppUtils.downloadFile
                // with the post text, the preview url, the content type from the post's type index
                // and a FadeOutLoaderCallback for this holder.
                try {
                    // convert sound url to url
                    URL file = new URL(post.getRecources().get(0).url);

                    // on play clicked
                    holder.playIcon.setOnClickListener((View v) -> AppUtils.downloadFile(context, file, post.getText(), -1, new FadeOutLoaderCallback(this, holder)
                            , post.getRecources().get(0).previewUrl, ContentType.fromIndex(post.getTypeId())));

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    holder.playIcon.setVisibility(View.VISIBLE);
                }
            } else {
                // Cleared so a recycled holder does not keep the play action of an earlier media
                // post.
                holder.playIcon.setOnClickListener(null);
                holder.playIcon.setVisibility(View.GONE);
            }
        }

        // on post more button clicked
        holder.moreButton.setOnClickListener(v -> {
            // init dialog menu
            ArrayList<MoreDialogItem> menu = new ArrayList<>();

            // create dialog
            final MoreDialog postMenuDialog = new MoreDialog(context, menu);

            // edit post menu gain if access
            if ((post.getPermission() & 0x40L) > 0) {
                // The menu is rebuilt on every tap from the permission bits, state and page: bit
                // 0x40 adds edit, bit 0x20 adds delete, state 100 adds share, state 50 or 100 with
                // a checker adds review detail, and any page other than the user's own profile
                // pages adds report. For example, a mask of 0x60 on a published post seen
                // elsewhere gives edit, delete, share and report. Posts in a news chat get the
                // news wording for edit.
                String editPostString = post.getChatTypeId() == ChatType.News.getTypeId() ?
                        this.context.getResources().getString(R.string.edit_news_lbl) :
                        this.context.getResources().getString(R.string.edit_post_lbl);

                PostOptionClickListener modifyPosrOptionClickListener = new PostOptionClickListener(this, post, postMenuDialog);

                menu.add(new MoreDialogItem(editPostString, modifyPosrOptionClickListener));
            }

            // delete option gain if user have access
            if ((0x00000020L & post.getPermission()) > 0) {
                String deletePostString = this.context.getResources().getString(R.string.delet_post_lbl);

                // The delete listener captures the bind position together with the holder and the
                // open dialog.
                PostSelectClickListener listener = new PostSelectClickListener(this, position, post, holder, postMenuDialog);
                menu.add(new MoreDialogItem(deletePostString, listener));
            }

            // show share button if post status is publish
            if (post.getState() == 100) {
                // Sharing is offered only for published posts (state 100).
                String sharePost = this.context.getResources().getString(R.string.share);

                PostActionClickListener3 listener = new PostActionClickListener3(this, post, postMenuDialog);
                menu.add(new MoreDialogItem(sharePost, listener));
            }

            // show review detail if post is accepted or published and has a checker
            if ((post.getState() == 50 || post.getState() == 100) && post.hasChecker()) {
                // Review detail needs both an accepted or published state and a checker on the
                // post.
                String reviewString = this.context.getResources().getString(R.string.review_detail);
                PostShareClickListener listener = new PostShareClickListener(this, post, postMenuDialog);
                menu.add(new MoreDialogItem(reviewString, listener));
            }

            // Report is left out only on the user's own profile and own news pages.
            if (pageType != PageType.mineProfile && pageType != PageType.myProfileNewsPage) {
                String reportSentence = this.context.getResources().getString(R.string.report_lbl);

                PostDeleteClickListener listener = new PostDeleteClickListener(this, post, postMenuDialog);
                menu.add(new MoreDialogItem(reportSentence, listener));
            }
            postMenuDialog.show();
        });

        // if post has text show it
        if (!StringUtils.isEmpty(post.getText())) {
            // Builds the short text and the factory before the caption is filled, as in the
            // reshare branch.
            setupExpandableText(post, holder, false);

            holder.caption.setVisibility(View.VISIBLE);
            holder.caption.setCurrentText(Html.fromHtml(post.getShortText()));
            holder.caption.setText(Html.fromHtml(post.getShortText()));

        } else
            holder.caption.setVisibility(View.GONE);

        // A retry repeats the whole preview decision; loadPreviewImage hides this button again
        // first.
        holder.reloadButton.setOnClickListener(v -> loadPreviewImage(post, holder));

        // show post chat location
        if (post.getChatTypeId() == ChatType.News.getTypeId() && !StringUtils.isEmpty(post.getLocation()))
            holder.location.setText(post.getLocation());
        else holder.location.setVisibility(View.GONE);

        // Holds the most recently bound position for getCurrentPosition; RecyclerView may bind
        // rows ahead of scrolling, so it is not necessarily a visible row.
        currentPosition = position;

        // on bind published post
        if (holder instanceof CommentViewHolder) {
            // Published rows, meaning state 50 or 100 per getItemViewType.
            final CommentViewHolder commentViewHolder = (CommentViewHolder) holder;

            // The same item as post, fetched again by position.
            final Post commentPost = posts.get(position);

            // check author post state (50: accepted but not published)
            if (commentPost.getState() == 50) {

                // hide buttons for reshared posts
                if (commentPost.isReSharePost())
                    commentViewHolder.buttonLayout.setVisibility(View.GONE);
                else
                    commentViewHolder.buttonLayout.setVisibility(View.VISIBLE);
                // State 50 rows get the accepted badge and a publish button that opens the publish
                // flow through PostClickListener4.
                commentViewHolder.stateLayout.setVisibility(View.VISIBLE);
                commentViewHolder.stateLayout.setBackground(context.getResources().getDrawable(R.drawable.shap_post_status_accepted));
                commentViewHolder.publishButton.setText(context.getResources().getString(R.string.publish_lbl));
                commentViewHolder.publishButton.setBackground(context.getResources().getDrawable(R.drawable.selector_btn_primery));
                commentViewHolder.stateImage.setImageResource(R.drawable.ic_lamp_status);

                // on post state layout clicked
                commentViewHolder.stateLayout.setOnClickListener(new PostInfoClickListener3(this, commentPost));

                // on publish clicked
                commentViewHolder.publishButton.setOnClickListener(new PostClickListener4(this, commentViewHolder, commentPost));

            } else {

                /* Set publish posts visit state */

                HashMap<String, Boolean> postMap = Post.visitedPosts.get(commentPost.getChatId());

                // queue post visit if not queued yet
                if (postMap == null || !postMap.containsKey(commentPost.getPostId())) {
                    // The map for each chat is created on demand and stored in the static
                    // Post.visitedPosts, which every adapter instance shares.
                    if (postMap == null) {
                        postMap = new HashMap<String, Boolean>();
                        Post.visitedPosts.put(commentPost.getChatId(), postMap);
                    }
                    // A new post is recorded as not yet sent (false); the pending flush is removed
                    // and posted again 6000 ms out, so a fast scroll through many new posts gives
                    // one flush 6 seconds after the last one. Posts already in the map skip this
                    // block, so binding them again does not push the flush back.
                    postMap.put(commentPost.getPostId(), false);
                    Post.visitedHandler.removeCallbacks(Post.visitedRunnable);
                    Post.visitedHandler.postDelayed(Post.visitedRunnable, 6000);
                }

                /* Set publish post features according to post type (festival post show vote layout) */

                if (commentPost.getChatTypeId() == ChatType.PrivateFestival.getTypeId()) {
                    // Only private-festival posts show the vote layout, which gets its click
                    // listener here.
                    commentViewHolder.festivalRateLayout.setVisibility(View.VISIBLE);

                    // on festival layout clicked
                    commentViewHolder.festivalRateLayout.setOnClickListener(new FestivalVoteClickListener(this, commentPost));

                } else commentViewHolder.festivalRateLayout.setVisibility(View.GONE);

                /* Build state layout based on page type */

                // if user is owner of this post, show unpublish button
                if (pageType == PageType.mineProfile || pageType == PageType.myProfileNewsPage) {
                    // hide buttons for reshared posts
                    if (commentPost.isReSharePost())
                        commentViewHolder.buttonLayout.setVisibility(View.GONE);
                    else
                        commentViewHolder.buttonLayout.setVisibility(View.VISIBLE);
                    // On the user's own pages published posts show the published badge, and the
                    // button offers to cancel publishing.
                    commentViewHolder.stateLayout.setVisibility(View.VISIBLE);

                    // on post state layout clicked
                    commentViewHolder.stateLayout.setOnClickListener(new PostDialogClickListener2(this, commentPost));

                    // set state image for comment post
                    commentViewHolder.stateImage.setImageResource(R.drawable.ic_checked_white);
                    // The green-checked published badge is shared with the news branch below.
                    commentViewHolder.stateLayout.setBackground(context.getResources().getDrawable(R.drawable.shap_post_status_published));
                    commentViewHolder.publishButton.setBackground(context.getResources().getDrawable(R.drawable.selector_btn_primery));
                    commentViewHolder.publishButton.setText(context.getResources().getString(R.string.publish_cancell_lbl));

                    // on unpublish button clicked
                    commentViewHolder.publishButton.setOnClickListener(new PostActionClickListener2(this, commentViewHolder, commentPost));

                } else if (pageType == PageType.myProfileNewsPage) {
                    // show state layout for news
                    commentViewHolder.stateLayout.setVisibility(View.VISIBLE);

                    // on post state layout clicked
                    commentViewHolder.stateLayout.setOnClickListener(new PostDialogOpenClickListener(this, commentPost));

                    // set state image for comment post
                    commentViewHolder.stateImage.setImageResource(R.drawable.ic_checked_white);
                    commentViewHolder.stateLayout.setBackground(context.getResources().getDrawable(R.drawable.shap_post_status_published));
                }
            }

            /* Bind view holder of rejected(reshare post) comment post */
            if (commentPost.isReSharePost() && !commentPost.isMainPostAvailable()) {
                // A reshare whose original is no longer available shows only the error text; the
                // detail section and image are hidden.
                commentViewHolder.confirmPostLayout.setVisibility(View.GONE);
                commentViewHolder.mainImage2.setVisibility(View.GONE);
                commentViewHolder.errorLayout.setVisibility(View.VISIBLE);

                // The error text replaces whatever the preview loader put in the error layout.
                commentViewHolder.errorText.setText(context.getResources().getString(R.string.reshare_post_un_available));

                /* Bind view holder of approved(published) comment post */
            } else {
                // show post detail list
                commentViewHolder.confirmPostLayout.setVisibility(View.VISIBLE);

                // The image is switched back on only when the first resource's preview state is
                // not 2; for state 2 the error layout set by loadPreviewImage stays.
                if (commentPost.getRecources() != null && commentPost.getRecources().size() > 0 && commentPost.getRecources().get(0).previewState != 2) {
                    commentViewHolder.mainImage2.setVisibility(View.VISIBLE);
                    commentViewHolder.errorLayout.setVisibility(View.GONE);
                }

                // The liked-users strip is kept out of focus and touch focus.
                commentViewHolder.likedUserLayout.setFocusable(false);
                commentViewHolder.likedUserLayout.setFocusableInTouchMode(false);
                commentViewHolder.commentEdit.setOnClickListener(v -> {
                    // A tap makes the comment box focusable, focuses it and asks for the soft
                    // keyboard; the focus listener set below reverses this once focus leaves, so
                    // each later tap repeats the cycle.
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    v.requestFocus();

                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);

                    v.setOnFocusChangeListener((v1, hasFocus) -> {
                        if (!hasFocus) {
                            v1.setFocusable(false);
                            v1.setFocusableInTouchMode(false);
                        }
                    });

                });

                // A separate permission bit decides whether the reshare button is shown and wired.
                if ((commentPost.getPermission() & 0x00100000000000L) > 0) {

                    // show reshare button
                    commentViewHolder.reShareImage.setVisibility(View.VISIBLE);
                    // on reshare button clicked
                    commentViewHolder.reShareImage.setOnClickListener(new ResharePostClickListener(this, commentPost));
                } else {
                    // hide reshare button
                    commentViewHolder.reShareImage.setVisibility(View.GONE);
                    // Cleared so a recycled holder cannot start a reshare for a post without that
                    // permission.
                    commentViewHolder.reShareImage.setOnClickListener(null);
                }

                // load fade animations
                fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                // Reloaded so the liked-strip fade below uses a fresh pair.
                fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);

                // The watcher gets this holder so it can react as the comment text changes.
                commentViewHolder.commentEdit.addTextChangedListener(new CommentTextWatcher(this, commentViewHolder));

                // show like user and like count if post like count is gather than 0
                if (commentPost.getLikesCount() > 0) {
                    // The count text and avatar strip are shown, with a fade-in, whenever at least
                    // one like exists.
                    commentViewHolder.likeCountText.setVisibility(View.VISIBLE);
                    commentViewHolder.likedUserLayout.setVisibility(View.VISIBLE);
                    commentViewHolder.likedUserLayout.setAnimation(fadeInAnimation);

                    // get recent liked users
                    ArrayList<PostUser> recentLikedUsers = commentPost.getRecentLikedUsers();

                    // remove all existing users
                    commentViewHolder.likedUserLayout.removeAllViews();

                    // A positive count with no recent users hides the avatar strip but keeps the
                    // count text.
                    if (recentLikedUsers == null || recentLikedUsers.size() == 0)
                        commentViewHolder.likedUserLayout.setVisibility(View.GONE);
                    else {

                        // add all liked users to list
                        int i = 0;
                        for (PostUser likedUser : recentLikedUsers) {
                            LayoutInflater inflater = LayoutInflater.from(context);
                            View viewItem = inflater.inflate(R.layout.row_recent_like_user, null, false);
                            ImageView imgUserAvatar = (ImageView) viewItem.findViewById(R.id.imgUserAvatar);

                            // create default avatar drawable
                            VectorDrawableCompat avatarImageDrawable = VectorDrawableCompat.create(this.context.getResources(), R.drawable.ic_avatar_unknown, context.getTheme());

                            // set user logo
                            Glide.with(context).load(likedUser.avatar.url).asBitmap()
                                    .transform(new CircleCropTransform(context))
                                    .placeholder(avatarImageDrawable)
                                    .error(avatarImageDrawable)
                                    .into(imgUserAvatar);

                            // add view
                            commentViewHolder.likedUserLayout.addView(viewItem);
                            // The avatars overlap in a RelativeLayout by left margin, 15dp per
                            // step and in reverse, so the first user sits furthest right; three
                            // users get 30dp, 15dp and 0dp. The params are read after addView
                            // because the inflated view has none before the layout assigns its
                            // defaults.
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewItem.getLayoutParams();
                            params.setMargins(ApiUtils.appDpToPixels((15 * (recentLikedUsers.size() - i - 1))), 0, 0, 0);
                            i++;
                        }
                    }

                    // set post like user text
                    String likeMessage;
                    // A count of exactly one uses the singular label; every other positive count
                    // uses the plural.
                    if (commentPost.getLikesCount() == 1)
                        likeMessage = this.context.getResources().getString(R.string.like_lbl);
                    else
                        likeMessage = this.context.getResources().getString(R.string.likes_lbl);

                    // The count's digits pass through localizeIfNeeded before the label is
                    // appended, for example 3 followed by a space and the plural label.
                    commentViewHolder.likeCountText.setText(PersianTextUtils.localizeIfNeeded((String.valueOf(commentPost.getLikesCount())))
                            + " " + likeMessage);

                } else {
                    // With no likes the strip fades out and both views are hidden.
                    commentViewHolder.likedUserLayout.setAnimation(fadeOutAnimation);
                    commentViewHolder.likedUserLayout.setVisibility(View.GONE);
                    commentViewHolder.likeCountText.setVisibility(View.GONE);
                }

                // set change image icon for like button state
                if (commentPost.getLikeValue() == 1)
                    commentViewHolder.likeImage.setImageResource(R.drawable.ic_liked);
                else
                    commentViewHolder.likeImage.setImageResource(R.drawable.ic_dislike);

                // on like post clicked
                commentViewHolder.likeImage.setOnClickListener(new PostActionClickListener4(this, commentViewHolder, commentPost));

                // show comment layout if comment count is great than 0 and user may view comments
                if (commentPost.getCommentCount() > 0 && (commentPost.getPermission() & 0x8000L) > 0) {
                    // Comments are offered only when the count is positive and bit 0x8000 is set;
                    // a count of 5 is shown as (5), with localized digits.
                    commentViewHolder.watchCommentText.setVisibility(View.VISIBLE);
                    commentViewHolder.commentCountText.setVisibility(View.VISIBLE);
                    commentViewHolder.commentCountText.setText(new StringBuilder()
                            .append("(")
                            .append(PersianTextUtils.localizeIfNeeded((String.valueOf(commentPost.getCommentCount()))))
                            .append(")").toString());

                    // show comment layout
                    commentViewHolder.watchCommentLayout.setVisibility(View.VISIBLE);
                    //on comment click
                    commentViewHolder.watchCommentLayout.setOnClickListener(new PostCommentClickListener(this, commentPost));

                } else {
                    commentViewHolder.watchCommentText.setVisibility(View.GONE);
                    commentViewHolder.commentCountText.setVisibility(View.GONE);
                    commentViewHolder.watchCommentLayout.setVisibility(View.GONE);
                }

                // show created comment if post comment is not null
                if (commentPost.getMyComment() != null) {
                    // The user's own comment appears in a separate row with its text and author
                    // name.
                    commentViewHolder.sentCommentLayout.setVisibility(View.VISIBLE);
                    commentViewHolder.commentText.setText(commentPost.getMyComment().getCommentText());
                    commentViewHolder.commentUserName.setText(commentPost.getMyComment().getPostUser().userName);
                } else
                    commentViewHolder.sentCommentLayout.setVisibility(View.GONE);

                // show send comment layout if user have permission to create comment
                if ((commentPost.getPermission() & 0x1000L) > 0) {
                    // Bit 0x1000 allows writing comments; without it the send listener is removed
                    // as well as hidden.
                    commentViewHolder.createCommentLayout.setVisibility(View.VISIBLE);
                    commentViewHolder.sendCommentText.setOnClickListener(new CommentClickListener(this, commentViewHolder, commentPost));
                } else {
                    commentViewHolder.createCommentLayout.setVisibility(View.GONE);
                    commentViewHolder.sendCommentText.setOnClickListener(null);
                }

                // create default avatar drawable
                VectorDrawableCompat avatarImageDrawable = VectorDrawableCompat.create(this.context.getResources(), R.drawable.ic_avatar_unknown, context.getTheme());

                // set user logo
                Glide.with(context).load(UserSession.getLogoLink()).asBitmap()
                        .transform(new CircleCropTransform(context))
                        .placeholder(avatarImageDrawable)
                        .error(avatarImageDrawable)
                        .into(commentViewHolder.userPicImage);

                // set views count
                String viewMessage = this.context.getResources().getString(R.string.view_count_lbl);
                // The view count is localized the same way as the like count and then gets its
                // label.
                commentViewHolder.viewCount.setText(PersianTextUtils.localizeIfNeeded((String.valueOf(commentPost.getViewCount())))
                        + " " + viewMessage);

                // on like layout clicked
                commentViewHolder.likeLayout.setOnClickListener(v -> {
                    // open liked users list
                    Intent intent = new Intent(context, UsersListActivity.class);
                    // The liked-users screen gets the post and chat ids of the row's bind
                    // position, with status 1 and user id 0.
                    intent.putExtra("post_id", posts.get(position).getPostId());
                    intent.putExtra("chat_id", posts.get(position).getChatId());
                    intent.putExtra("status", 1);
                    intent.putExtra("user_id", 0);
                    context.startActivity(intent);
                });

                // Posts linked to shop content show a content row that opens it.
                if (commentPost.getContentId() != null) {
                    commentViewHolder.contentLayout.setVisibility(View.VISIBLE);
                    commentViewHolder.contentLayout.setOnClickListener(new PostClickListener(this, commentPost));
                } else
                    commentViewHolder.contentLayout.setVisibility(View.GONE);
            }


            /* Bind view holder of unpublished post */
        } else if (holder instanceof PostRejectViewHolder) {
            // Unpublished rows: every state other than 50 or 100, for posts without a review.
            final PostRejectViewHolder rejectViewHolder = (PostRejectViewHolder) holder;
            final Post rejectPost = posts.get(position);

            // get shop content detail
            if (rejectPost.getContentId() != null) {
                // The shop-content row is shown here too, with its own detail listener.
                rejectViewHolder.contentLayout.setVisibility(View.VISIBLE);
                rejectViewHolder.contentLayout.setOnClickListener(new PostDetailClickListener(this, rejectPost));
            } else {
                rejectViewHolder.contentLayout.setVisibility(View.GONE);
            }

            // check post state (0: draft)
            if (rejectPost.getState() == 0 || rejectPost.getState() == 0) {
                // Drafts get a check-request button and no reject section.
                rejectViewHolder.requestButton.setText(context.getResources().getString(R.string.check_request_lbl));
                rejectViewHolder.rejectLayout.setVisibility(View.GONE);

                rejectViewHolder.stateImage.setImageResource(R.drawable.ic_draft);
                rejectViewHolder.stateLayout.setBackground(context.getResources().getDrawable(R.drawable.shap_post_status_draft));

                rejectViewHolder.stateLayout.setOnClickListener(new PostInfoClickListener2(this, rejectPost));
                rejectViewHolder.requestButton.setBackground(context.getResources().getDrawable(R.drawable.selector_btn_primery));
                rejectViewHolder.requestButton.setOnClickListener(new PostClickListener3(this, rejectPost));

                // show cancel request button if post is waiting for review
            } else if (rejectPost.getState() == 3) {
                // In the waiting state the button cancels the request through
                // showStatusChangeDialog, which takes its wording from the same state 3.
                rejectViewHolder.rejectLayout.setVisibility(View.GONE);
                rejectViewHolder.requestButton.setText(context.getResources().getString(R.string.cancell_check_request));
                rejectViewHolder.requestButton.setBackground(context.getResources().getDrawable(R.drawable.selector_btn_primery));
                rejectViewHolder.stateImage.setImageResource(R.drawable.ic_list_status_white);
                rejectViewHolder.stateLayout.setBackground(context.getResources().getDrawable(R.drawable.shap_post_status_waiting));

                rejectViewHolder.requestButton.setOnClickListener(v -> {
                    showStatusChangeDialog(rejectViewHolder, rejectPost);
                });

                rejectViewHolder.stateLayout.setOnClickListener(new PostDialogClickListener(this, rejectPost));

                // show reject state if post is returned
            } else if (rejectPost.getState() == -1) {

                // get failed check list from post
                ArrayList<CheckListItem> checkList = rejectPost.getFaildCheckListItems();
                // Each part of the reject section hides on its own when empty: the checklist
                // through buildCheckListHtml and the free-text description.
                String failedDesc = rejectPost.getFailedDesc();

                // show reject layout if has information
                rejectViewHolder.rejectLayout.setVisibility(View.VISIBLE);
                // The request button is made visible again, because the caught state hides it and
                // holders are recycled.
                rejectViewHolder.requestButton.setVisibility(View.VISIBLE);
                rejectViewHolder.stateImage.setImageResource(R.drawable.ic_danger);
                rejectViewHolder.stateLayout.setBackground(context.getResources().getDrawable(R.drawable.shap_post_status_rejected));

                // on reject message clicked
                rejectViewHolder.stateLayout.setOnClickListener(new PostInfoClickListener(this, rejectPost));

                // Only the inner checklist part hides when the list is null or empty.
                if (checkList != null && checkList.size() > 0)
                    rejectViewHolder.rejectReasonView.setText(Html.fromHtml(buildCheckListHtml(checkList)));
                else
                    rejectViewHolder.rejectItemLayout.setVisibility(View.GONE);

                if (!StringUtils.isEmpty(failedDesc))
                    rejectViewHolder.rejectDescView.setText(failedDesc);
                else
                    rejectViewHolder.rejectDescLayout.setVisibility(View.GONE);

                // The whole reject section hides only when both the checklist and the description
                // are empty.
                if ((checkList == null || checkList.size() <= 0) && StringUtils.isEmpty(failedDesc))
                    rejectViewHolder.rejectLayout.setVisibility(View.GONE);


                // For returned posts the request button becomes delete, handled by
                // showDeletePostDialog with the bind position.
                rejectViewHolder.requestButton.setText(context.getResources().getString(R.string.alert_delet_post_lbl));
                // on delete post clicked
                rejectViewHolder.requestButton.setOnClickListener(v -> {
                    showDeletePostDialog(position, rejectPost, rejectViewHolder);
                });

                // show waiting state if post is caught
            } else if (rejectPost.getState() == 4) {

                // Caught posts show only the caught badge, with no request button and no reject
                // section.
                rejectViewHolder.requestButton.setVisibility(View.GONE);
                rejectViewHolder.rejectLayout.setVisibility(View.GONE);

                rejectViewHolder.stateImage.setImageResource(R.drawable.ic_list_status_white);
                rejectViewHolder.stateLayout.setBackground(context.getResources().getDrawable(R.drawable.shap_post_status_cautch));
                // on waiting state clicked
                rejectViewHolder.stateLayout.setOnClickListener(new PostDialogClickListener(this, rejectPost));
            }

            // hide status state icon if post has not shared in profile page
            if (rejectPost.getChatTypeId() == ChatType.Profile.getTypeId()) {
                // The status badge appears only for posts in a profile chat, or news posts on the
                // user's news page; elsewhere the request button is hidden as well, overriding
                // what the state branches set.
                rejectViewHolder.stateLayout.setVisibility(View.VISIBLE);
            } else {
                if (rejectPost.getChatTypeId() == ChatType.News.getTypeId() && pageType == PageType.myProfileNewsPage)
                    rejectViewHolder.stateLayout.setVisibility(View.VISIBLE);
                else
                    rejectViewHolder.stateLayout.setVisibility(View.GONE);
                rejectViewHolder.requestButton.setVisibility(View.GONE);
            }

            /* Bind view holder of check post */
        } else if (holder instanceof ReviewViewHolder) {
            // Review rows: any post that carries a review record, whatever its state.
            ReviewViewHolder reviewViewHolder = (ReviewViewHolder) holder;
            final Post reviewPost = posts.get(position);

            // Non-document posts get 20dp side padding around the review block.
            if (reviewPost.getTypeId() != ContentType.Document.ordinal())
                reviewViewHolder.reviewLayout.setPadding(ApiUtils.appDpToPixels(20), 0, ApiUtils.appDpToPixels(20), 0);

            // On the reviewer's own queues the row shows submit, reject and cancel instead of the
            // take button.
            if (this.pageType == PageType.myReviewFestivalPage || this.pageType == PageType.myReviewsPage || this.pageType == PageType.myNewsReviewPage) {

                // The festival queue uses the festival button style; the other two use the primary
                // style.
                int buttonBackground = pageType == PageType.myReviewFestivalPage ? R.drawable.selector_btn_festival : R.drawable.selector_btn_primery;
                reviewViewHolder.rejectButton.setBackgroundResource(buttonBackground);
                reviewViewHolder.submitButton.setBackgroundResource(buttonBackground);

                reviewViewHolder.buttonLayout.setVisibility(View.VISIBLE);
                reviewViewHolder.takePostButton.setVisibility(View.GONE);

                //set on submit button clicked
                reviewViewHolder.submitButton.setOnClickListener((View v) -> {

                    // create dialog text
                    String message = this.context.getResources().getString(R.string.submit_post_question);
                    // The check id is read when the button is tapped and passed to the confirm
                    // listener with the dialog.
                    long checkId = reviewPost.getReview().getCheckId();

                    // create dialog
                    AlertDialog2 dialog = new AlertDialog2((Activity) this.context, this.context.getResources().getString(R.string.public_lbl_notice), message);
                    // Yes gets a listener holding the check id; No only dismisses through a
                    // listener that holds the dialog.
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.context.getResources().getString(R.string.public_lbl_yes), new DialogDismissClickListener(this, checkId, dialog));
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getResources().getString(R.string.public_lbl_no), new DialogDismissListener(this, dialog));
                    dialog.show();
                });

                //set on return button clicked
                reviewViewHolder.rejectButton.setOnClickListener(v -> {
                    // Returning a post opens the failed-check dialog with the post and the current
                    // page type.
                    FailedCheckDialog dialog = new FailedCheckDialog(context, reviewPost, pageType);
                    dialog.show();
                });

                //set on cancel button clicked: release the post back to the waiting queue
                reviewViewHolder.cancelButton.setOnClickListener((View v) ->
                        host.uncatchPost(reviewPost.getReview().getCheckId()));

            } else if (this.pageType == PageType.festivalReviewPage || this.pageType == PageType.publicReviewPage || this.pageType == PageType.newsReviewPage) {

                // readOnly is refreshed from the host on every bind here, and the take button is
                // disabled while it is true.
                this.readOnly = host.isExpanded();
                // The review price is formatted as a number string; it is set again after the page
                // branches.
                reviewViewHolder.costText.setText(PersianTextUtils.formatNumberString(String.valueOf(reviewPost.getReview().getPrice())));
                reviewViewHolder.moreButton.setVisibility(View.GONE);
                reviewViewHolder.buttonLayout.setVisibility(View.GONE);
                reviewViewHolder.takePostButton.setVisibility(View.VISIBLE);

                if (this.pageType == PageType.festivalReviewPage)
                    reviewViewHolder.takePostButton.setBackgroundResource(R.drawable.selector_btn_festival);
                else
                    reviewViewHolder.takePostButton.setBackgroundResource(R.drawable.selector_btn_primery);

                // set button readonly if user move data from recycler view
                if (readOnly)
                    reviewViewHolder.takePostButton.setEnabled(false);
                else
                    reviewViewHolder.takePostButton.setEnabled(true);

                // Posts linked to shop content get the take button disabled instead of a take
                // listener.
                if (reviewPost.getContentId() == null)
                    //check post button clicked
                    reviewViewHolder.takePostButton.setOnClickListener(new PostActionClickListener(this, reviewPost));
                else
                    reviewViewHolder.takePostButton.setEnabled(false);

            } else if (this.pageType == PageType.publicReviewAccepted || this.pageType == PageType.festivalReviewAccepted || this.pageType == PageType.newsReviewAccepted) {
                // Accepted review pages show no actions and no reject section.
                reviewViewHolder.rejectLayout.setVisibility(View.GONE);
                reviewViewHolder.buttonLayout.setVisibility(View.GONE);
                reviewViewHolder.takePostButton.setVisibility(View.GONE);

            } else if (this.pageType == PageType.publicReviewRejected || this.pageType == PageType.festivalReviewRejected || this.pageType == PageType.newsReviewRejected) {
                // get failed check list from post
                ArrayList<CheckListItem> checkList = reviewPost.getFaildCheckListItems();
                String failedDesc = reviewPost.getFailedDesc();
                reviewViewHolder.buttonLayout.setVisibility(View.GONE);
                reviewViewHolder.takePostButton.setVisibility(View.GONE);

                // Rejected review pages build the reject section the same way as returned
                // unpublished posts.
                reviewViewHolder.rejectLayout.setVisibility(View.VISIBLE);
                if (checkList != null && checkList.size() > 0)
                    reviewViewHolder.rejectReasonText.setText(Html.fromHtml(buildCheckListHtml(checkList)));
                else
                    reviewViewHolder.rejectItemLayout.setVisibility(View.GONE);

                if (!StringUtils.isEmpty(failedDesc))
                    reviewViewHolder.rejectDescText.setText(failedDesc);
                else
                    reviewViewHolder.rejectDescLayout.setVisibility(View.GONE);

                if ((checkList == null || checkList.size() <= 0) && StringUtils.isEmpty(failedDesc))
                    reviewViewHolder.rejectLayout.setVisibility(View.GONE);
            }

            // The figure beside the icon depends on type: images show the media size as a count,
            // documents show the resource count, and other types treat the media size as seconds.
            if (reviewPost.getTypeId() == ContentType.Image.ordinal()) {
                reviewViewHolder.timeIcon.setImageResource(R.drawable.ic_count);
                reviewViewHolder.timeText.setText(PersianTextUtils.localizeIfNeeded(String.valueOf(reviewPost.getReview().getMediaSize())));

            } else if (reviewPost.getTypeId() == ContentType.Document.ordinal()) {
                reviewViewHolder.timeIcon.setImageResource(R.drawable.ic_document);
                // The document count is localized and followed by the number label, for example 3
                // and the label.
                reviewViewHolder.timeText.setText(new StringBuilder().append(PersianTextUtils.localizeIfNeeded(String.valueOf(reviewPost.getRecources().size()))).append(" ").append(context.getResources().getString(R.string.number_lbl)).toString());

            } else {
                reviewViewHolder.timeIcon.setImageResource(R.drawable.ic_clock);
                // The seconds are split into hours, minutes and seconds with two-digit fields:
                // 3725 gives 1, 2 and 5, shown as 01:02:05. Hours have no cap, so 360000 seconds
                // prints as 100:00:00.
                int time = Integer.valueOf(reviewPost.getReview().getMediaSize());
                int hours = time / 3600;
                int minutes = (time % 3600) / 60;
                int seconds = time % 60;

                String timeString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                reviewViewHolder.timeText.setText(timeString);
            }
            // The price is written for every review page type, including those that do not set it
            // above.
            reviewViewHolder.costText.setText(PersianTextUtils.formatNumberString(String.valueOf(reviewPost.getReview().getPrice())));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each view type inflates its own row layout without a parent; -5 gives a loading row and
        // any unmatched value returns null.
        if (PostType.PUBLISH.ordinal() == viewType)
            return new CommentViewHolder(View.inflate(this.context, R.layout.row_published_post, null), context);

        else if (PostType.UNPUBLISH.ordinal() == viewType)
            return new PostRejectViewHolder(View.inflate(this.context, R.layout.row_unpublished_post, null), context);

        else if (PostType.REVIEW.ordinal() == viewType)
            return new ReviewViewHolder(View.inflate(this.context, R.layout.row_review_post, null), context);

        else if (-5 == viewType)
            return new LoadingViewHolder(View.inflate(this.context, R.layout.row_waiting, null), context);
        return null;
    }

    // send the written comment to the server
    final void loadComments(Post loadPost, CommentViewHolder holder) {

        // show status layout
        holder.sentCommentLayout.setVisibility(View.VISIBLE);
        // The sent-comment row fades in using the animation field from the last bind.
        holder.sentCommentLayout.setAnimation(fadeInAnimation);

        // The comment text is read straight from the holder's edit box; AnimatedLoaderCallback
        // serves as the holder's progress indicator and PostCommentCallback handles the reply.
        ApiUtils.sendComment(new AnimatedLoaderCallback(this, holder),
                loadPost.getChatId(),
                loadPost.getPostId(),
                holder.commentEdit.getText().toString(),
                null,
                new PostCommentCallback(this, holder, loadPost));
    }

    /**
     * Remove current user's like from post
     */
    void unlikePost(final Post loadPost, final CommentViewHolder holder) {
        // update post state
        loadPost.setLikeValue(0);

        // remove current user from recent liked users
        for (PostUser user : loadPost.getRecentLikedUsers()) {
            // The current user id is converted with Long.valueOf for each comparison; the loop
            // stops at the first match, which also keeps the for-each iterator from advancing
            // after the removal and throwing ConcurrentModificationException.
            if (user.userId == Long.valueOf(UserSession.getUserId())) {
                loadPost.getRecentLikedUsers().remove(user);
                break;
            }
        }
        // The count drops by one even when the user was not in the recent list, and
        // notifyDataSetChanged rebinds every row so the count, avatars and icon update before the
        // request goes out.
        loadPost.setLikesCount(loadPost.getLikesCount() - 1);
        notifyDataSetChanged();

        // send like state to server
        AnimatedLoaderCallback loader = new AnimatedLoaderCallback(this, holder);
        String chatId = loadPost.getChatId();
        String postId = loadPost.getPostId();
        int state = loadPost.getState();
        PostSubmitCallback callback = new PostSubmitCallback(this, holder, loadPost);
        ArrayList<String> path = new ArrayList<>(Arrays.asList("social", "1", "post_like"));
        try {
            JSONObject params = new JSONObject();
            params.put("chat_id", chatId);
            params.put("post_id", postId);
            params.put("state", state);
            // Removal is a DELETE to social/1/post_like with the chat id, post id and the post's
            // state.
            ServerApi.deleteFromServer(loader, path, params, null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Add current user's like to post
     */
    void likePost(final Post loadPost, final int likeValue, final CommentViewHolder holder) {
        // update post state
        loadPost.setLikeValue(1);
        // The appended entry carries only the current user's logo link and id, so the new avatar
        // goes to the end of the recent list.
        PostUser likeUser = new PostUser();
        likeUser.avatar.url = UserSession.getLogoLink();
        likeUser.userId = Long.valueOf(UserSession.getUserId());
        loadPost.getRecentLikedUsers().add(likeUser);
        loadPost.setLikesCount(loadPost.getLikesCount() + 1);
        // As in unlikePost, the model and every row are updated before the server call.
        notifyDataSetChanged();

        // send like state to server
        AnimatedLoaderCallback loader = new AnimatedLoaderCallback(this, holder);
        String chatId = loadPost.getChatId();
        String postId = loadPost.getPostId();
        int state = loadPost.getState();
        PostUnlikeCallback callback = new PostUnlikeCallback(this, holder, loadPost);
        ArrayList<String> path = new ArrayList<>(Arrays.asList("social", "1", "post_like"));
        try {
            JSONObject params = new JSONObject();
            params.put("chat_id", chatId);
            params.put("post_id", postId);
            params.put("value", likeValue);
            params.put("state", state);
            // Adding is a POST to the same path that also sends likeValue; the stored like value
            // is set to 1 whatever likeValue was passed.
            ServerApi.postToServer(loader, path, params, null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getCurrentPosition() {
        // Returns the position of the last onBindViewHolder call, or 0 before any bind.
        return currentPosition;
    }

    private int currentPosition;

    @Override
    public int getItemCount() {
        // Counts exactly the items of the shared list.
        return posts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // detect post for showing base on post state and type
        Post post = posts.get(position);
        // A review record outranks the state: a post with a review is a review row even at state
        // 100. Without one, states 50 and 100 give the published row, and every other state,
        // including 0, 3, 4 and -1, gives the unpublished row.
        return post.getReview() != null ? PostType.REVIEW.ordinal() : (post.getState() == 50 || post.getState() == 100) ? PostType.PUBLISH.ordinal() : PostType.UNPUBLISH.ordinal();
    }

    /*
     * Create loading indicator callback for a holder
     */
    ProgressIndicator createLoadCallback(final PostViewHolder holder) {
        // Exposes the same loader type the like and comment calls use, so listeners can drive this
        // holder's progress indicator.
        return new AnimatedLoaderCallback(this, holder);
    }


    /**
     * Callers pass only non-empty lists; an empty list would yield an empty string.
     */
    private String buildCheckListHtml(ArrayList<CheckListItem> checkList) {
        // build html text for reject reason
        StringBuilder htmlBuilder = new StringBuilder();
        for (int i = 0; i < checkList.size(); i++) {
            CheckListItem checkItem = checkList.get(i);
            // Each item gets a bullet (the &#8226; entity), with a line break between items but
            // none after the last. Two items give "&#8226; a<br/>&#8226; b".
            htmlBuilder.append(i != checkList.size() - 1 ?
                    new StringBuilder("&#8226; ").append(checkItem.getDesc()).append("<br/>").toString() :
                    new StringBuilder("&#8226; ").append(checkItem.getDesc()).toString());
        }

        return htmlBuilder.toString();
    }


    /*
     * Show delete post dialog
     */
    void showDeletePostDialog(final int postPos, final Post currentPost, final PostViewHolder holder) {
        // create dialog text
        String alertTitle = this.context.getResources().getString(R.string.alert_delet_post_lbl);
        // Title and message both come from string resources; the dialog needs an Activity context.
        String message = this.context.getResources().getString(R.string.msg_alert_delete_post);

        // create dialog
        AlertDialog2 dialog = new AlertDialog2((Activity) context, alertTitle, message);
        // The positive button uses the delete label and gets a listener holding the post, holder,
        // position and dialog; the negative button's listener holds only the dialog.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.delet_post_lbl, new PostShareClickListener2(this, currentPost, holder, postPos, dialog));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.player_lbl_status_canceled, new DialogDismissClickListener3(this, dialog));
        dialog.show();
    }


    /*
     * Show status change dialog
     */
    void showStatusChangeDialog(final PostViewHolder holder, final Post post) {

        // The empty defaults mean that any state other than 3, 100 or 50 opens the dialog with an
        // empty title and message.
        String alertTitle = "";
        String message = "";

        // set message for change request status to caught
        if (post.getState() == 3) {
            alertTitle = context.getResources().getString(R.string.cancell_check_request);
            message = context.getResources().getString(R.string.cancell_check_request_desc);

            // set message for change status to unpublished
        } else if (post.getState() == 100) {
            alertTitle = context.getResources().getString(R.string.unpublish_post_lbl);
            message = context.getResources().getString(R.string.unpublish_post_lbl_desc);

            // set message for change status to published
        } else if (post.getState() == 50) {
            alertTitle = context.getResources().getString(R.string.publish_post_lbl);
            message = context.getResources().getString(R.string.publish_post_lbl_desc);
        }

        // create dialog
        AlertDialog2 dialog = new AlertDialog2((Activity) context, alertTitle, message);
        // Yes gets a listener holding the post, holder and dialog, so it can act on the state the
        // text was chosen from.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.public_lbl_yes), new PostMenuClickListener(this, post, holder, dialog));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.public_lbl_no), new DismissClickListener2(this, dialog));
        dialog.show();
    }

    /*
     * Load user avatar as a bitmap to circle avatar view
     */
    private void loadAvatar(PostViewHolder viewHolder, Post post, String previewUrl) {

        // load festival image
        if (post.getChatTypeId() == ChatType.PublicFestival.getTypeId() && !post.isReSharePost()) {
            // Originals from a festival channel show the circle-cropped festival cover as a
            // thumbnail until the url loads; reshared festival posts take the user branch, since
            // their header shows the resharing user.
            DrawableRequestBuilder<Integer> thumbnailRequest = Glide.with(context)
                    .load(R.drawable.festival_cover)
                    .bitmapTransform(new CircleCropTransform(context));

            // load avatar into view holders
            Glide.with(context).load(previewUrl)
                    .bitmapTransform(new CircleCropTransform(context))
                    .thumbnail(thumbnailRequest)
                    .into(viewHolder.userPic);

            // load user image
        } else {
            // The unknown-avatar vector serves as both placeholder and error image, and the loaded
            // bitmap is circle-cropped.
            VectorDrawableCompat placeholder = VectorDrawableCompat.create(this.context.getResources(), R.drawable.ic_avatar_unknown, this.context.getTheme());// create placeholder image
            Glide.with(context).load(previewUrl).asBitmap().transform(new CircleCropTransform(context))
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(viewHolder.userPic);
        }
    }


    /**
     * Open post editor
     */
    void openEditor(Post clickedPost) {
        // set module type base on Entry module
        ModuleType moduleType = ModuleType.Social;
        // Posts in a news chat open the editor in news mode; all others use the social module.
        if (clickedPost.getChatTypeId() == ChatType.News.getTypeId())
            moduleType = ModuleType.News;

        // open EditPostActivity base on post type
        Intent intent;
        // Reshared posts open the reshare editor; all others open the regular post editor.
        if (clickedPost.isReSharePost()) {
            intent = new Intent(context, ResharePostActivity.class);
        } else {
            intent = new Intent(context, EditPostActivity.class);
        }
        intent.putExtra("post", clickedPost);
        intent.putExtra("module_type", moduleType);
        // Launched through the host fragment with request code 9874, so the result reaches that
        // fragment; openReviewCondition uses the same code.
        host.startActivityForResult(intent, 9874);
    }


    /**
     * Show post preview image or show waiting or error layout
     */
    private void loadPreviewImage(final Post post, final PostViewHolder holder) {

        // Only the first resource decides the outcome: preview state 1 shows the waiting image, 2
        // the error layout, 3 the embedded preview followed by the preview url, and any other
        // state the type's default cover. A post with no resources also shows the error layout and
        // hides the play icon.
        final ArrayList<PostResource> postResources = post.getRecources();
        // hide reload button
        holder.reloadButton.setVisibility(View.GONE);
        // One target per call ties the Glide result to this holder's main image.
        AvatarImageTarget target = new AvatarImageTarget(this, holder.mainImage, holder);

        // check image state and load to main image
        if (postResources != null && postResources.size() > 0) {
            // preview is not generated yet
            if (postResources.get(0).previewState == 1) {
                // Returns before touching visibility, so the image keeps whatever visibility it
                // already had.
                holder.mainImage.setImageResource(R.drawable.state_wating_image_post);
                holder.errorLayout.setVisibility(View.GONE);
                return;
            }
            if (postResources.get(0).previewState != 2) {
                // Any state other than 2 or 3 ends here with a cover for images, movies or music;
                // other types keep their current image.
                if (postResources.get(0).previewState != 3) {
                    holder.errorLayout.setVisibility(View.GONE);
                    // show default cover
                    if (post.getTypeId() == ContentType.Image.ordinal())
                        holder.mainImage.setImageResource(R.drawable.image_cover);
                    else if (post.getTypeId() == ContentType.Movie.ordinal())
                        holder.mainImage.setImageResource(R.drawable.video_cover);
                    else if (post.getTypeId() == ContentType.Music.ordinal())
                        holder.mainImage.setImageResource(R.drawable.audio_cover);
                    return;
                }

                // show embedded preview, then load preview url
                String preview = postResources.get(0).preview;
                String previewUrl = postResources.get(0).previewUrl;
                boolean hasPreview = !StringUtils.isEmpty(preview);
                boolean hasPreviewUrl = !StringUtils.isEmpty(previewUrl);
                // The embedded preview is base64-decoded and turned into a bitmap before the type
                // is checked; the bitmap is applied only when hasPreview is true.
                byte[] previewBytes = Base64Utils.decode(postResources.get(0).preview, 0);
                Bitmap previewBitmap = BitmapFactory.decodeByteArray(previewBytes, 0, previewBytes.length);
                holder.mainImage.setVisibility(View.VISIBLE);
                holder.errorLayout.setVisibility(View.GONE);

                if (post.getTypeId() == ContentType.Image.ordinal()) {
                    if (postResources.get(0).previewState == 4) {
                        holder.mainImage.setImageResource(R.drawable.image_cover);
                        return;
                    }
                    if (hasPreview)
                        holder.mainImage.setImageBitmap(previewBitmap);
                    // When a url exists the embedded bitmap stays visible until Glide delivers the
                    // full preview to the target.
                    if (hasPreviewUrl) {
                        Glide.with(context).load(previewUrl).asBitmap().into(target);
                        return;
                    }
                } else if (post.getTypeId() == ContentType.Music.ordinal()) {
                    if (postResources.get(0).previewState != 4) {
                        if (hasPreview)
                            holder.mainImage.setImageBitmap(previewBitmap);
                        if (hasPreviewUrl) {
                            Glide.with(context).load(previewUrl).asBitmap().into(target);
                            return;
                        }
                    }
                    // Music without a preview url falls through to the audio cover.
                    holder.mainImage.setImageResource(R.drawable.audio_cover);
                    return;
                } else if (post.getTypeId() == ContentType.Movie.ordinal()) {
                    if (postResources.get(0).previewState != 4) {
                        if (hasPreview)
                            holder.mainImage.setImageBitmap(previewBitmap);
                        if (hasPreviewUrl) {
                            Glide.with(context).load(previewUrl).asBitmap().into(target);
                            return;
                        }
                    }
                    // Movies follow the same path as music, ending on the video cover.
                    holder.mainImage.setImageResource(R.drawable.video_cover);
                    return;
                } else {
                    // Other types in this state keep whatever image the view already shows.
                    return;
                }
            }

            // show error layout
            holder.mainImage.setVisibility(View.GONE);
            // State 2 shows the error layout and hides the image.
            holder.errorLayout.setVisibility(View.VISIBLE);
            return;
        }

        // no resource, show error layout
        holder.mainImage.setVisibility(View.GONE);
        holder.errorLayout.setVisibility(View.VISIBLE);
        // Only the case with no resources also hides the play icon.
        holder.playIcon.setVisibility(View.GONE);
    }

    /*
     * Show expandable text view(show all text or short text based on post state(show less, more)
     */
    void toggleText(Post post, PostViewHolder holder, boolean isSharedText) {

        // The flag chooses the text and is then inverted: when it is true the caption returns to
        // the stored short text and the flag becomes false, so the next call shows the full text,
        // with newlines turned into <br/> and passed through PersianTextUtils.prepareText.
        if (!isSharedText) {
            if (post.isDisplayShort()) {
                // Clears the visible child so the animated switch to the short text does not fade
                // out from the same text.
                holder.caption.setCurrentText(null);
                holder.caption.setText(Html.fromHtml(post.getShortText()));
            } else {
                holder.caption.setText(Html.fromHtml(PersianTextUtils.prepareText(post.getText().replace("\n", "<br/>"))));
            }
            post.setDisplayShort(!post.isDisplayShort());


        } else {
            // Reshare captions keep a separate flag and short text, so both captions toggle
            // independently.
            if (post.isDisplayReshareShort()) {
                holder.sharedCaption.setCurrentText(null);
                holder.sharedCaption.setText(Html.fromHtml(post.getShortReshareText()));
            } else {
                holder.sharedCaption.setText(Html.fromHtml(PersianTextUtils.prepareText(post.getReshareDescription().replace("\n", "<br/>"))));
            }
            post.setDisplayReshareShort(!post.isDisplayReshareShort());
        }
    }

    /*
     * Show reviewer detail dialog
     */
    void showMessageDialog(String chatId, String postId, int postState) {
        // Opens the reviewer detail dialog for the given chat, post and state.
        ReviewerDetailDialog dialog = new ReviewerDetailDialog(context, chatId, postId, postState);
        dialog.show();
    }


    /**
     * Open review condition page for post
     */
    final void openReviewCondition(Post clickedPost) {
        // Uses the same request code as openEditor, so the host sees both results under 9874.
        Intent intent = new Intent(context, ReviewConditionActivity.class);
        intent.putExtra("post", clickedPost);
        host.startActivityForResult(intent, 9874);
    }

    /**
     * Build short text of post and set text factory of caption
     */
    private void setupExpandableText(Post post, PostViewHolder holder, boolean isSharedText) {
        String shortedText;
        String fullText;
        int cutIndex;

        // The switcher is emptied first because setFactory adds fresh child views, and a
        // ViewSwitcher rejects more than two children; without this a recycled holder would throw
        // on its second bind.
        if (!isSharedText)
            holder.caption.removeAllViews();
        else
            holder.sharedCaption.removeAllViews();

        // Newlines become <br/> before measuring, so each line break counts as five characters
        // toward the limit below.
        if ((isSharedText ? post.getReshareDescription() : post.getText()).contains("\n"))
            fullText = isSharedText ? post.getReshareDescription().replace("\n", "<br/>") :
                    post.getText().replace("\n", "<br/>");
        else
            fullText = isSharedText ? post.getReshareDescription() : post.getText();

        // indexOf with a start of 150 finds the first space at or after index 150. A 300-character
        // caption whose first later space is at 162 is cut to 162 characters and followed by the
        // blue more label; a long caption with no space after 150 is kept whole.
        cutIndex = fullText.indexOf(" ", 150);
        if (fullText.length() > 150 && cutIndex >= 0)
            shortedText = PersianTextUtils.prepareText(fullText.substring(0, cutIndex)) + "<font color='" + context.getResources().getColor(R.color.Blue) + "'>" + "  ..." +
                    "  " + context.getString(R.string.public_lbl_more1) + " " + "</font>";
        else shortedText = fullText;


        // The result is stored on the post, where toggleText and the bind code read it back.
        if (!isSharedText)
            post.setShortText(shortedText);
        else
            post.setShortReshareText(shortedText);

        // The caption gets the current fade pair and a factory holding the post and holder; the
        // reshare caption uses a different factory class.
        if (!isSharedText) {
            holder.caption.setInAnimation(fadeInAnimation);
            holder.caption.setOutAnimation(fadeOutAnimation);
            holder.caption.setFactory(new PostTextViewFactory(this, post, holder, isSharedText));
        } else {
            holder.sharedCaption.setInAnimation(fadeInAnimation);
            holder.sharedCaption.setOutAnimation(fadeOutAnimation);
            holder.sharedCaption.setFactory(new FocusableTextViewFactory(this, post, holder, isSharedText));
        }

    }


    /**
     * Show report dialog for post
     */
    final void showMoreDialog(Post post) {
        // Despite the name, this opens the abuse report dialog for the post.
        AbuseDialog dialog = new AbuseDialog(context, post);
        dialog.show();
    }

    /**
     * Share post url
     */
    final void sharePost(Post post) {
        // A null post is ignored.
        if(post == null) return;

        // Shares the post's url as plain text through the system chooser, titled with the share
        // string.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareSubject = "Subject Here";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        // add url to message
        String shareBody = post.getShareUrl();
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // show share dialog
        context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.share)));
    }

}
