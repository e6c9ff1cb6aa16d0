/*
 * Shows the current product's comments in a RecyclerView, loading them page by page through
 * ShopApi. onCreateView looks up the views, clears the adapter and calls loadComments(true) to
 * fetch page 0. The CommentsCallback and InfiniteScrollListener are given this fragment and share
 * its comments list, page, endReached and canLoad fields. refreshList then shows either the list
 * or the empty view. loadComments clears canLoad as each request starts.
 */
package com.taldedor.player.activity.post;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.activity.LocalContentDetailActivity;
import com.taldedor.player.adapter.CommentAdapter2;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.structure.Comment;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

public class LocalContentCommentFragment extends Fragment {
    /**
     * Null until the first non-empty list is shown; onCreateView sets it back to null so that a
     * new view gets a fresh adapter.
     */
    CommentAdapter2 adapter;
    protected boolean canLoad;
    private Activity activity;
    private TextView emptyView;
    protected boolean endReached;
    /**
     * The adapter is given this same list, so clearing or adding to it changes what
     * notifyDataSetChanged shows.
     */
    List<Comment> comments;
    ImageView loadingImage;
    private LinearLayout listContainer;
    /**
     * Page number sent to ShopApi; it starts at 0 on every reset.
     */
    protected int page;
    private RecyclerView lstComments;

    public LocalContentCommentFragment() {
        super();
        this.comments = new ArrayList<Comment>();
        this.endReached = false;
        this.canLoad = true;
    }

    protected void loadComments(boolean reset) {
        // A reset forgets the end-of-list state and earlier pages, so the next request fetches
        // page 0 into an empty list.
        if(reset) {
            this.endReached = false;
            this.page = 0;
            this.comments.clear();
        }

        this.canLoad = false;
        // Requests the next page of 20 comments
        ShopApi.getComments(new ProgressAnimationHandler(this), LocalContentDetailActivity.getProduct().getProductId(), this.page, 20, new CommentsCallback(this));
    }

    /**
     * The adapter, layout manager and scroll listener are created once per view, on the first
     * non-empty list. Later calls only notify the adapter. An empty list shows emptyView instead.
     */
    protected void refreshList() {
        if(this.comments != null && this.comments.size() > 0) {
            if(this.adapter == null) {
                this.emptyView.setVisibility(View.GONE);
                this.listContainer.setVisibility(View.VISIBLE);
                this.adapter = new CommentAdapter2(this.activity, R.layout.row_content_comment, this.comments);
                this.lstComments.setAdapter(this.adapter);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                this.lstComments.setLayoutManager(layoutManager);
                this.lstComments.addOnScrollListener(new InfiniteScrollListener(this, layoutManager));
            }
            else {
                this.adapter.notifyDataSetChanged();
            }

            return;
        }

        this.emptyView.setVisibility(View.VISIBLE);
        this.listContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle saved) {
        // With no container or no current product, no view is made and no comments are requested.
        if(vg == null || LocalContentDetailActivity.getProduct() == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.frg_local_content_comment, vg, false);
        this.lstComments = ((RecyclerView)view.findViewById(R.id.lstComments));
        this.emptyView = ((TextView)view.findViewById(R.id.txtEmpty));
        this.listContainer = ((LinearLayout)view.findViewById(R.id.lytList));
        ((LocalContentDetailActivity)this.getActivity()).attachScrollListener(this.lstComments);
        this.loadingImage = ((ImageView)view.findViewById(R.id.imgPageLoading));
        PersianTextUtils.fixRtlGravity(this.emptyView, "IRANYekanMobileRegular.ttf");
        this.adapter = null;
        this.loadComments(true);
        return view;
    }
}
