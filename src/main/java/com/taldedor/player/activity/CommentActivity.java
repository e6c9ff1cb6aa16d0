/*
 * Lists the reviews of one content item in pages of 20 and lets a logged-in user post a new
 * review. loadComments issues the request through ShopApi with helper indicator and callback
 * objects built with this activity. The fields page, refreshing, canLoadMore and comments are not
 * private, so those helpers can reach them. updateList shows either the list or the empty view;
 * the adapter is created once over the comments list and later only notified.
 */
package com.taldedor.player.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.adapter.CommentAdapter2;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.structure.Comment;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.UserSession;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CommentActivity extends AvaaActivity {

    private LinearLayout emptyContainer;
    private RecyclerView commentsList;
    private TextView contentNameText;
    private CommentAdapter2 commentAdapter;
    private LinearLayout listLayout;
    private TextView emptyText;
    private EditText commentInput;

    ImageView submitButton;
    ImageView loadingImage;
    /**
     * Defaults to 0 when the intent has no content_id extra.
     */
    private int contentId;
    LinearLayoutManager layoutManager;

    /**
     * Zero-based page number sent with each request; a refresh resets it to 0.
     */
    protected int page;
    protected boolean refreshing = false;
    /**
     * Cleared at the start of every request.
     */
    protected boolean canLoadMore = true;
    /**
     * The adapter is created over this same list, so clearing it or adding to it shows up after
     * updateList calls notifyDataSetChanged.
     */
    List<Comment> comments = new ArrayList<>();
    private String contentName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_comment);

        if (AppSettings.getInstance().isRtl()) {
            findViewById(R.id.btnBack).setRotation(180);
        }

        contentName = getIntent().getStringExtra("content_name");
        contentId = getIntent().getIntExtra("content_id", 0);

        loadingImage = (ImageView) findViewById(R.id.imgPageLoading);
        submitButton = (ImageView) findViewById(R.id.imgSubmitComment);
        commentsList = (RecyclerView) findViewById(R.id.lstComments);
        emptyText = (TextView) findViewById(R.id.txtEmpty);
        emptyText.setText(getResources().getString(R.string.product_msg_review_list_empty));
        listLayout = (LinearLayout) findViewById(R.id.lytList);
        emptyContainer = (LinearLayout) findViewById(R.id.lytEmpty);
        contentNameText = (TextView) findViewById(R.id.txtContentName);
        commentInput = (EditText) findViewById(R.id.edtComment);

        commentsList.addOnScrollListener(new CommentScrollListener(this));
        // The header reads as the reviews label followed by " ( name )"; a missing content_name
        // extra prints "null".
        contentNameText.setText(getResources().getString(R.string.product_lbl_reviews) + " ( " + contentName + " )");

        PersianTextUtils.applyActivityFont(this);

        loadComments(true);

        commentInput.addTextChangedListener(new CommentInputWatcher(this));
    }

    @Override
    public void onClick(View v) {
        // A logged-out user is sent to login instead of posting.
        if (v.getId() == R.id.imgSubmitComment) {
            if (UserSession.isLoggedOut()) {
                openLogin();
            } else {
                String commentText = commentInput.getText().toString().trim();
                // Text is trimmed first, so input made only of spaces is ignored.
                if (!"".equals(commentText)) {

                    Comment row = new Comment();
                    row.setName(UserSession.getDisplayName());
                    row.setComment(commentText);

                    Calendar calendar = Calendar.getInstance();
                    java.util.Date date = calendar.getTime();
                    row.setDate(PersianTextUtils.formatPersianDate(date));

                    // The input is cleared before the post is sent, whether or not the post
                    // succeeds.
                    commentInput.setText("");

                    ShopApi.postReview(new CommentEmptyLoadingIndicator(this), contentId, commentText, new CommentRatingCallback(this));
                }
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * Requests a page of reviews; on refresh, earlier loaded data is cleared first
     */
    protected void loadComments(boolean refresh) {
        // A refresh resets the page to 0, clears the refreshing flag and empties the list before
        // asking for the first page.
        if (refresh) {
            refreshing = false;
            page = 0;
            clearComments();
        }
        canLoadMore = false;

        // Requests 20 reviews for the current page.
        ShopApi.fetchReviews(new CommentLoadingIndicator(this), contentId, page, 20, new CommentLoadCallback(this));
    }

    public void clearComments() {
        if (comments != null) {
            comments.clear();
        }
    }

    protected void updateList() {
        // A null or empty list shows the empty message instead of the list.
        if (comments != null && comments.size() > 0) {
            emptyContainer.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            // The first non-empty update attaches the adapter and a vertical layout manager; later
            // updates only notify it.
            if (commentAdapter == null) {
                commentAdapter = new CommentAdapter2(this, R.layout.row_content_comment, comments);
                layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                commentsList.setHasFixedSize(false);
                commentsList.setNestedScrollingEnabled(false);
                commentsList.setLayoutManager(layoutManager);
                commentsList.setAdapter(commentAdapter);
            } else {
                commentAdapter.notifyDataSetChanged();
            }
        } else {
            emptyContainer.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        }
    }

}
