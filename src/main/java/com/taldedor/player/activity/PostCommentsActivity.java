/*
 * Shows a post's comments as a paged list and lets the user add a comment or reply to one.
 * loadComments asks the server for a page, passing the id of the last loaded comment as the
 * cursor. onSuccess parses each returned item with Gson, appends it to comments and refreshes the
 * view through showComments. A refresh clears the list and adapter first, so the next request
 * fetches the first page, and an empty page sets noMoreComments. replyTo, set by setReplyTarget
 * and cleared by the delete-reply button, decides whether a sent comment carries a parent id.
 */
package com.taldedor.player.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.util.ApiUtils;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.adapter.CommentAdapter;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.PostComment;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.ui.CircleCropTransform;
import com.taldedor.player.utils.ui.HashTagEditTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.Gson;

import ir.mehr.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentsActivity extends AvaaActivity implements ResponseCallback, View.OnClickListener {

    private RecyclerView commentsList;
    CommentAdapter commentAdapter;
    LinearLayoutManager layoutManager;
    LinearLayout replyLayout;
    /**
     * Reset to false whenever a page is requested, and set true only by onSuccess.
     */
    boolean loaded;
    /**
     * Loaded comments in server order; later pages are appended here and the adapter is told with
     * notifyDataSetChanged.
     */
    ArrayList<PostComment> comments;
    NestedScrollView scrollView;
    TextView sendButton;
    private TextView emptyText, captionText;
    HashTagEditTextView commentEdit;
    ImageView loadingImage;
    private ImageView backButton, deleteReplayButton;
    /**
     * Comment being answered; null means the next send is a top-level comment.
     */
    PostComment replyTo;
    private Animation fadeOut;
    private LinearLayout userAvatarLayout;
    private SwipeRefreshLayout refreshLayout;
    private String userCaption, postId, chatId, userAvatarUrl, userName;
    private ImageView postedPicImage;
    private PostComment parsedComment;
    private TextView replayNameText, userNameText;
    private LinearLayout postHeader;
    /**
     * Set when a page comes back empty and cleared by a refresh.
     */
    boolean noMoreComments;

    public PostCommentsActivity() {
        comments = new ArrayList<PostComment>();
    }

    /**
     * Requests one page. With refresh true, the end flag, list and adapter are reset and the swipe
     * spinner is stopped at once, before any response.
     */
    protected void loadComments(boolean refresh) {
        if (refresh) {
            noMoreComments = false;
            clearComments();
            refreshLayout.setRefreshing(false);
        }
        loaded = false;

        // Cursor paging: when comments are loaded, the last comment's id asks for the page after
        // it; with none, a null cursor asks for the first page.
        if (comments.size() > 0) {
            // load the next page after the last loaded comment
            ApiUtils.loadComments(new PostCommentsLoadingIndicator(this),
                    chatId,
                    postId,
                    comments.get(comments.size() - 1).getCommentId(),
                    this
            );
        } else {
            // load the first page
            ApiUtils.loadComments(new PostCommentsLoadingIndicator(this),
                    chatId,
                    postId,
                    null,
                    this
            );
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.txtSendComment) {
            // The send button is disabled first, on both the empty-text path and the send path.
            sendButton.setEnabled(false);
            // A reply passes the target comment's id as parent and uses PostCommentCallback2; a
            // top-level comment passes null and uses PostCommentCallback.
            if (replyTo != null) {
                String commentText = commentEdit.getText().toString();
                // Empty text is only reported with a toast, and nothing is sent.
                if (StringUtils.isEmpty(commentText)) {
                    PlayerApp.showLongToast(getResources().getString(R.string.empty_comment_lbl));
                } else {
                    ApiUtils.sendComment(new PostCommentsLoadingIndicator(this),
                            chatId,
                            postId,
                            commentText,
                            replyTo.getCommentId(),
                            new PostCommentCallback2(this)
                    );
                }
            } else {
                String commentText = commentEdit.getText().toString();
                if (StringUtils.isEmpty(commentText)) {
                    PlayerApp.showLongToast(getResources().getString(R.string.empty_comment_lbl));
                } else {
                    ApiUtils.sendComment(new PostCommentsLoadingIndicator(this),
                            chatId,
                            postId,
                            commentText,
                            null,
                            new PostCommentCallback(this)
                    );
                }
            }
        } else if (v.getId() == R.id.imgDeleteReplay) {
            // Dropping the reply target makes the next send top-level, and the reply bar is hidden
            // with a fade-out.
            replayNameText.setText(null);
            replyTo = null;
            replyLayout.setVisibility(View.GONE);
            replyLayout.setAnimation(fadeOut);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Vector resources are enabled before super.onCreate and before the layout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_post_comment);

        // Each extra is read only if present, and the field stays null otherwise; a missing
        // post_id or chat_id reaches the comment requests as null.
        if (getIntent().hasExtra("user_caption"))
            userCaption = getIntent().getStringExtra("user_caption");
        if (getIntent().hasExtra("post_id"))
            postId = getIntent().getStringExtra("post_id");
        if (getIntent().hasExtra("chat_id"))
            chatId = getIntent().getStringExtra("chat_id");
        if (getIntent().hasExtra("user_avatar"))
            userAvatarUrl = getIntent().getStringExtra("user_avatar");
        if (getIntent().hasExtra("user_name"))
            userName = getIntent().getStringExtra("user_name");
        commentsList = (RecyclerView) findViewById(R.id.rcyComment);

        LinearLayout llMain = (LinearLayout) findViewById(R.id.lytMain);
        postHeader = (LinearLayout) findViewById(R.id.lytPostHeader);

        ImageView correctProfile = (ImageView) findViewById(R.id.imgCorrectProfile);
        postedPicImage = (ImageView) findViewById(R.id.imgUserPostedPic);
        captionText = (TextView) findViewById(R.id.txtFullCaption);
        sendButton = (TextView) findViewById(R.id.txtSendComment);
        TextView headerTitle = (TextView) findViewById(R.id.txtTitle);
        userNameText = (TextView) findViewById(R.id.txtUserName);
        backButton = (ImageView) findViewById(R.id.btnBack);
        commentEdit = findViewById(R.id.edtComment);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        emptyText = (TextView) findViewById(R.id.txtEmpty);
        loadingImage = (ImageView) findViewById(R.id.imgLoading);
        replyLayout = (LinearLayout) findViewById(R.id.lytReplay);
        replayNameText = (TextView) findViewById(R.id.txtReplayName);
        deleteReplayButton = (ImageView) findViewById(R.id.imgDeleteReplay);
        userAvatarLayout = (LinearLayout) findViewById(R.id.lytUserAvatar);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.lytRefresh);

        deleteReplayButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        userAvatarLayout.setOnClickListener(this);

        fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        AnimationUtils.loadAnimation(this, R.anim.fade_in);

        sendButton.setVisibility(View.GONE);
        refreshLayout.setOnRefreshListener(new PostCommentsRefreshListener(this));
        refreshLayout.setColorSchemeResources(R.color.app_color);

        // The swipe spinner travels from the top down to 200 pixels.
        refreshLayout.setProgressViewOffset(false, 0, 200);

        if (AppSettings.getInstance().isRtl())
            backButton.setRotation(180);

        // The post header is shown only when a caption was passed, and the avatar and name are
        // filled only in that case.
        if (StringUtils.isEmpty(userCaption)) {
            postHeader.setVisibility(View.GONE);
        } else {
            postHeader.setVisibility(View.VISIBLE);
            captionText.setText(userCaption);
            //make image circle
            VectorDrawableCompat loading_avatar = VectorDrawableCompat.create(getResources(), R.drawable.ic_avatar_unknown, getTheme());
            // A remote avatar is cropped to a circle, with the unknown-avatar vector as
            // placeholder and error image; without a URL the same icon is set directly.
            if (!StringUtils.isEmpty(userAvatarUrl))
                Glide.with(this).load(userAvatarUrl).asBitmap()
                        .transform(new BitmapTransformation[]{new CircleCropTransform(this)})
                        .placeholder(loading_avatar)
                        .error(loading_avatar)
                        .into(postedPicImage);
            else
                postedPicImage.setImageResource(R.drawable.ic_avatar_unknown);
            userNameText.setText(!StringUtils.isEmpty(userName) ? userName : "");
        }

        commentsList.addOnScrollListener(new PostCommentsScrollListener(this));
        // The first page is requested at once, in refresh mode, so the list starts empty.
        loadComments(true);
        commentEdit.addTextChangedListener(new CommentTextWatcher(this));
        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.fixRtlGravity(captionText, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.fixRtlGravity(commentEdit, "IRANYekanMobileRegular.ttf");

    }

    /**
     * Shows the list or the empty message. The adapter and layout manager are created on the first
     * call with comments, and later calls only notify the adapter. clearComments drops the
     * adapter, so the next call builds a new one.
     */
    void showComments() {

        if (comments != null && comments.size() > 0) {
            emptyText.setVisibility(View.GONE);
            if (commentAdapter == null) {
                commentAdapter = new CommentAdapter(this, comments);
                layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                commentsList.setHasFixedSize(false);
                commentsList.setNestedScrollingEnabled(false);
                commentsList.setLayoutManager(layoutManager);
                commentsList.setAdapter(commentAdapter);
                commentsList.setFocusable(false);
            } else commentAdapter.notifyDataSetChanged();
        } else emptyText.setVisibility(View.VISIBLE);
    }

    /**
     * Empties the list and detaches the adapter; noMoreComments is left alone here and is reset by
     * loadComments(true).
     */
    public void clearComments() {
        comments.clear();
        commentAdapter = null;
        if (commentsList != null)
            commentsList.setAdapter(null);
    }

    /**
     * The server message replaces the empty-list text; loaded stays false and comments already
     * shown remain.
     */
    @Override
    public void onError(int errorCode, String errorMessage) {
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(errorMessage);
    }

    /**
     * Makes a comment the reply target, shows its author's name in the reply bar and focuses the
     * input. targetUser must not be null, since its author is read.
     */
    public void setReplyTarget(PostComment targetUser) {
        this.replyTo = targetUser;
        replyLayout.setVisibility(View.VISIBLE);
        replayNameText.setText(getResources().getString(R.string.answer_to_lable)
                + " " + targetUser.getPostUser().userName);
        commentEdit.setEnabled(true);
        commentEdit.requestFocus();
    }

    @Override
    public void onSuccess(JSONObject result) {
        // Any success ends the pending load and hides the empty text, even when the page turns out
        // empty.
        loaded = true;
        emptyText.setVisibility(View.GONE);
        try {
            JSONArray data = result.getJSONArray("data");
            // An empty page marks the end of the comments and leaves the list unchanged.
            if (data.length() == 0) {
                noMoreComments = true;
                return;
            }

            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // Each array item is turned back into a string, mapped by Gson onto PostComment
                // and appended after the current comments.
                parsedComment = new PostComment();
                parsedComment = gson.fromJson(data.get(i).toString(), PostComment.class);
                comments.add(parsedComment);
            }
            showComments();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
