/*
 * Shows a post's top-level comments in a RecyclerView. Each row has the author's avatar and name,
 * the comment text with a greyed time-ago suffix, like and dislike counts, a menu gated by
 * permission bits, and a nested reply list. A vote changes the comment's counts and liked value in
 * place first, then either posts a new vote or deletes the existing one on the server, and every
 * row is rebound. Replies are fetched a page at a time, keyed by post, chat, parent id and the
 * last loaded reply id. A CommentAdapter3 is attached under the row once any replies are loaded.
 */
package com.taldedor.player.adapter;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ApiUtils;

import com.taldedor.player.ServerApi;
import com.taldedor.player.activity.ProfileActivity;
import com.taldedor.player.activity.dialog.MoreDialog;
import com.taldedor.player.data_access.structure.MoreDialogItem;
import com.taldedor.player.data_access.structure.PostComment;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.ui.CircleCropTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends RecyclerView.Adapter {

    /**
     * Used for resources, Glide loads and launching activities; openUserProfile is the only method
     * here that checks it for null.
     */
    Context context;
    /**
     * Stored by reference, so the caller's list and this adapter hold the same PostComment
     * objects; changes made outside the adapter need a notify call to show.
     */
    public ArrayList<PostComment> comments;

    public CommentAdapter(Context ctx, ArrayList<PostComment> postComments){
        context=ctx;
        comments=postComments;
    }

    // Opens the profile of the comment's author
    static void openUserProfile(CommentAdapter adapter, PostComment comment) {
        // The author's userId goes in the "extrauserid" extra; without a context nothing is
        // launched.
        Context context = adapter.context;
        if (context != null) {
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("extrauserid", comment.getPostUser().userId);
            adapter.context.startActivity(intent);
        }
    }

    /**
     * Static entry so helper classes in this package can rebuild or refresh a row's reply list.
     */
    static void showReplies(CommentAdapter adapter, CommentViewHolder3 holder, PostComment comment) {
        adapter.bindReplies(holder, comment);
    }

    /**
     * Static entry that lets helper classes reach the private loadReplies, which fetches the next
     * page after the last loaded reply.
     */
    static void requestReplies(CommentAdapter adapter, PostComment comment, CommentViewHolder3 holder) {
        adapter.loadReplies(comment, holder);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Rows come only from onCreateViewHolder, which always builds CommentViewHolder3, so the
        // cast holds.
        CommentViewHolder3 holder = (CommentViewHolder3) viewHolder;
        final PostComment comment = comments.get(i);
        holder.likeCount.setText(PersianTextUtils.localizeIfNeeded(String.valueOf(comment.getLikeCount())));
        holder.disLikeCount.setText(PersianTextUtils.localizeIfNeeded(String.valueOf(comment.getDislikeCount())));

        // The menu is shown only when one of its permission bits is set, as for replies. It is set
        // both ways because recycled rows keep the previous row's state.
        if((comment.getPermissions() & 8192) > 0L || (comment.getPermissions() & 65536) > 0L)
            holder.moreInfoImage.setVisibility(View.VISIBLE);
        else
            holder.moreInfoImage.setVisibility(View.GONE);

        holder.showMoreReplyLayout.setOnClickListener(new CommentDeleteClickListener(this, comment, holder));

        // Liked value 1 shows a green plus and green like count, -1 a red minus and red dislike
        // count, and any other value the neutral style; every branch sets both icons and both
        // colors because recycled rows keep the previous row's look.
        if (comment.getLikedValue() == 1){
            holder.likeImage.setImageResource(R.drawable.ic_plus_circle_green);
            holder.disLikeImage.setImageResource(R.drawable.ic_minus_circle);
            holder.likeCount.setTextColor(context.getResources().getColor(R.color.green));
            holder.disLikeCount.setTextColor(context.getResources().getColor(R.color.color_text_lite));
        }else if (comment.getLikedValue() == -1){
            holder.likeImage.setImageResource(R.drawable.ic_plus_circle);
            holder.disLikeImage.setImageResource(R.drawable.ic_minus_circle_red);
            holder.likeCount.setTextColor(context.getResources().getColor(R.color.color_text_lite));
            holder.disLikeCount.setTextColor(context.getResources().getColor(R.color.red));
        }else{
            holder.likeImage.setImageResource(R.drawable.ic_plus_circle);
            holder.disLikeImage.setImageResource(R.drawable.ic_minus_circle);
            holder.likeCount.setTextColor(context.getResources().getColor(R.color.color_text_lite));
            holder.disLikeCount.setTextColor(context.getResources().getColor(R.color.color_text_lite));
        }


        holder.moreInfoImage.setOnClickListener(new CommentClickListener2(this, comment, holder));
        // One placeholder serves both while the avatar loads and when it fails to load.
        VectorDrawableCompat placeholder = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_avatar_unknown, context.getTheme());
        // The avatar is decoded as a bitmap and cropped round by CircleCropTransform before being
        // shown.
        Glide.with(context).load(comment.getPostUser().avatar.url).asBitmap()
                .transform(new BitmapTransformation[]{new CircleCropTransform(context)})
                .placeholder(placeholder)
                .error(placeholder)
                .into(holder.userCommentPic);
        holder.userCommentPic.setOnClickListener(new CommentUserClickListener(this,comment));
        holder.userCommentName.setText(comment.getPostUser().userName);
        holder.userCommentName.setOnClickListener(new CommentActionClickListener(this,comment));
        String content = comment.getCommentText() + "     " + ApiUtils.formatTimeAgo(context, comment.getCreateTime());
        Spannable s = new SpannableString(content);
        // The grey span starts right after the text plus its five spaces and runs to the end, so
        // only the time-ago part is dimmed; e.g. the text "hi" gives a span start of 7.
        s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text_lite)), (comment.getCommentText()+"     ").length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.commentText.setText(s, TextView.BufferType.SPANNABLE);


        // Likes need permission bit 262144 and dislikes bit 524288. Both buttons are disabled
        // before voting so a second tap cannot start another request. The position i is the one
        // captured at bind time.
        holder.likeLayout.setOnClickListener(view -> {
            if((comment.getPermissions() & 262144) > 0L){
                holder.likeLayout.setEnabled(false);
                holder.disLikeLayout.setEnabled(false);
                voteComment(holder, comment, true, i);
            }
        });

        holder.disLikeLayout.setOnClickListener(view -> {
            if((comment.getPermissions() & 524288) > 0L){
                holder.likeLayout.setEnabled(false);
                holder.disLikeLayout.setEnabled(false);
                voteComment(holder, comment, false, i);
            }
        });
        // RecycleView Replay Comment
        holder.replyCommentLayout.setVisibility(View.GONE);
        holder.lineLayout.setVisibility(View.GONE);
        holder.showMoreReplyLayout.setVisibility(View.GONE);
        // Resetting the reply area and detaching the nested adapter clears what a recycled row
        // showed for another comment; comments with no replies stay hidden this way.
        holder.replyRecycler.setAdapter(null);
        if (comment.getReplyCommentCount() > 0) {
            // The nested list is cleared on every bind, so the first page is fetched if none are
            // loaded; otherwise the nested list is built for this comment.
            if (holder.replyRecycler.getAdapter() == null) {
                if(comment.getReplayComments().size() <= 0)
                    loadReplies(comment, holder);
                else
                    bindReplies(holder, comment);
            } else {
                holder.replyRecycler.getAdapter().notifyDataSetChanged();
                bindReplyButtons(holder, comment);
            }
        }
        holder.answerButton.setOnClickListener(new CommentReplyClickListener(this, comment));
    }

    /**
     * Builds "comment?post_id=..&chat_id=..[&last_comment_id=..]&parent_id=.." under "social","1"
     * and fetches it with ServerApi.getCached. CommentLoadingIndicator covers the row while the
     * request runs, and CommentLoadCallback handles the result.
     */
    private void loadReplies(final PostComment comment, final CommentViewHolder3 holder){
        // Paging cursor: the id of the last loaded reply, or null when the page-finish flag is set
        // or nothing is loaded yet; e.g. loaded replies [a, b] give last_comment_id=b.
        String lastCommentId = comment.isPageFinish() || comment.getReplayComments().size() == 0 ? null : comment.getReplayComments().get(comment.getReplayComments().size()-1).getCommentId();
        CommentLoadingIndicator callback = new CommentLoadingIndicator(this, holder);
        String chatId = comment.getChatId();
        String postId = comment.getPostId();
        String commentId = comment.getCommentId();
        CommentLoadCallback commentLoadCallback = new CommentLoadCallback(this,comment,holder);
        List<String> list = new ArrayList<>(Arrays.asList("social", "1"));
        StringBuilder builder = new StringBuilder();
        builder.append("comment?post_id=").append(postId).append("&chat_id=").append(chatId);
        // A null or empty cursor leaves the parameter out.
        if (!StringUtils.isEmpty(lastCommentId)) {
            builder.append("&last_comment_id=").append(lastCommentId);
        }
        list.add(builder.append("&parent_id=").append(commentId).toString());
        ServerApi.getCached(callback,list,null,commentLoadCallback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false, since RecyclerView adds the row itself.
        final View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_post_comment, viewGroup, false);
        final CommentViewHolder3 holder = new CommentViewHolder3(v);
        // Fonts are set once when the row is created, not on every bind.
        PersianTextUtils.applyFontRecursive(v,"IRANYekanMobileRegular.ttf");
        PersianTextUtils.fixRtlGravity(holder.commentText, "IRANYekanMobileRegular.ttf");
        return holder;
    }

    /**
     * Withdraws the current vote by calling ServerApi.deleteFromServer on social/1/comment_like
     * with the chat, post and comment ids. The two flags and the index reach only
     * CommentEditCallback, which handles the response.
     */
    private void updateCommentLike(PostComment comment, CommentViewHolder3 holder, int index, boolean increaseDislike, boolean isNewUnlike){
        CommentLoadingIndicator callback = new CommentLoadingIndicator(this, holder);
        String chatId = comment.getChatId();
        String postId = comment.getPostId();
        String commentId = comment.getCommentId();
        CommentEditCallback commentEditCallback = new CommentEditCallback(this, increaseDislike, holder, comment, isNewUnlike, index);
        ArrayList<String> list = new ArrayList<>(Arrays.asList("social", "1", "comment_like"));
        try
        {
            JSONObject body = new JSONObject();
            body.put("chat_id", chatId);
            body.put("post_id", postId);
            body.put("comment_id", commentId);
            ServerApi.deleteFromServer(callback,list,body, null, commentEditCallback);
        }
        catch ( JSONException jsonException){
            jsonException.printStackTrace();
        }
    }

    /**
     * Records a new vote by calling ServerApi.postToServer on social/1/comment_like with value 1
     * or -1 and the ids; CommentVoteCallback receives the response.
     */
    private void sendCommentVote(PostComment comment, CommentViewHolder3 holder, int value){
        CommentLoadingIndicator callback = new CommentLoadingIndicator(this, holder);
        String chatId = comment.getChatId();
        String postId = comment.getPostId();
        String commentId = comment.getCommentId();
        CommentVoteCallback commentVoteCallback = new CommentVoteCallback(this, holder);
        ArrayList<String> list = new ArrayList<>(Arrays.asList("social", "1", "comment_like"));
        try
        {
            JSONObject body = new JSONObject();
            body.put("chat_id", chatId);
            body.put("post_id", postId);
            body.put("value", value);
            body.put("comment_id", commentId);
            ServerApi.postToServer(callback,list, body, null, commentVoteCallback);
        }
        catch ( JSONException jsonException){
            jsonException.printStackTrace();
        }
    }

    /**
     * Returns at once when no replies are loaded. Otherwise it attaches a CommentAdapter3 the
     * first time or refreshes the existing one, and then updates the show-more and reply-area
     * visibility.
     */
    void bindReplies(CommentViewHolder3 holder, PostComment comment) {
        if (comment.getReplayComments().size() <= 0)
            return;
        if (holder.replyRecycler.getAdapter() == null) {

            CommentAdapter3 replyCommentAdapter = new CommentAdapter3(comment,  context,  this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
            holder.replyRecycler.setHasFixedSize(false);
            // Nested scrolling is off so the reply list does not scroll on its own and is laid out
            // inside the outer comment list.
            holder.replyRecycler.setNestedScrollingEnabled(false);
            holder.replyRecycler.setLayoutManager(layoutManager);
            holder.replyRecycler.setAdapter(replyCommentAdapter);
            holder.replyRecycler.setFocusable(false);

        } else {
            holder.replyRecycler.getAdapter().notifyDataSetChanged();
        }
        bindReplyButtons(holder, comment);
    }

    /**
     * With no vote, a tap adds one to the tapped count and posts value 1 or -1. With an existing
     * vote, either button removes it, lowers the voted count by one and deletes the vote; it never
     * casts the opposite vote. E.g. a liked comment with 5 likes, after a dislike tap, has 4
     * likes, liked value 0 and no dislike. Any other liked value changes nothing and only rebinds.
     */
    final void voteComment(CommentViewHolder3 commentViewHolder, PostComment comment, boolean isLike, int position) {
        int likeCount = comment.getLikeCount();
        int unlikeCount = comment.getDislikeCount();
        if (comment.getLikedValue() == 0) {
            if (isLike){
                comment.setLikeCount(likeCount+1);
                comment.setLikedValue(1);
                sendCommentVote(comment, commentViewHolder, 1);
            }else{
                comment.setDislikeCount(unlikeCount+1);
                comment.setLikedValue(-1);
                sendCommentVote(comment, commentViewHolder, -1);
            }
        } else if (comment.getLikedValue() == 1) {
            if(!isLike){
                comment.setLikeCount(comment.getLikeCount()-1);
                comment.setLikedValue(0);
                // The first flag is true when the tapped button is the opposite of the current
                // vote. The second is true only when a disliked comment gets a like tap.
                updateCommentLike(comment, commentViewHolder, position, true, false);
            }else{
                comment.setLikeCount(comment.getLikeCount()-1);
                comment.setLikedValue(0);
                updateCommentLike(comment, commentViewHolder, position, false, false);
            }
        } else if (comment.getLikedValue() == -1) {
            if(isLike){
                comment.setDislikeCount(comment.getDislikeCount()-1);
                comment.setLikedValue(0);
                updateCommentLike(comment, commentViewHolder, position, true, true);
            }else{
                comment.setDislikeCount(comment.getDislikeCount()-1);
                comment.setLikedValue(0);
                updateCommentLike(comment, commentViewHolder, position, false, false);
            }

        }
        // Rebinds every row so the new counts and icons show before the server answers.
        notifyDataSetChanged();
    }
    /**
     * Show-more appears whenever the total differs from the loaded count and is labelled with the
     * remainder; e.g. 7 replies with 3 loaded shows the view-more text followed by "(4)".
     */
    private void bindReplyButtons(CommentViewHolder3 holder, PostComment comment) {
        if (comment.getReplyCommentCount() == comment.getReplayComments().size()) {
            holder.showMoreReplyLayout.setVisibility(View.GONE);
        } else {
            holder.showMoreReplyLayout.setVisibility(View.VISIBLE);
            holder.replyCommentCount.setText(context.getResources().getString(R.string.view_more_replay) + "(" + (comment.getReplyCommentCount() - comment.getReplayComments().size()) + ")");
        }
        // The reply area and divider line show only when at least one reply is loaded.
        if (comment.getReplayComments().size() > 0) {
            holder.replyCommentLayout.setVisibility(View.VISIBLE);
            holder.lineLayout.setVisibility(View.VISIBLE);
        } else {
            holder.replyCommentLayout.setVisibility(View.GONE);
            holder.lineLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Gives helper classes the same loading indicator type the adapter uses for its own requests
     * on this row.
     */
    ProgressIndicator createCallback(CommentViewHolder3 commentViewHolder)
    {
        return new CommentLoadingIndicator(this,commentViewHolder);
    }

    public void showCommentMenu(PostComment comment, final CommentViewHolder3 holder) {
        final ArrayList<MoreDialogItem> items = new ArrayList<>();
        final MoreDialog moreDialog = new MoreDialog(context, items);
        // The menu holds a single delete entry; DeleteCommentCallback gets the dialog so it can
        // act on it once the entry is chosen.
        items.add(new MoreDialogItem(context.getResources().getString(R.string.delete_comment_lbl), new DeleteCommentCallback (this, holder, comment, moreDialog)));
        moreDialog.show();
    }

    /**
     * Raises the total, marks the reply with this comment's id as parent, appends it and rebinds
     * all rows. The total and the loaded list both grow by one, so the show-more remainder stays
     * the same.
     */
    public void addReply(PostComment comment, PostComment reply) {
        comment.setReplyCommentCount(comment.getReplyCommentCount()+1);
        reply.setParentId(comment.getCommentId());
        comment.getReplayComments().add(reply);
        notifyDataSetChanged();
    }

    /**
     * The total drops by one even if the reply is not found in the loaded list; in that case the
     * remainder shown also falls by one.
     */
    public void removeReply(PostComment parent, PostComment reply) {
        parent.setReplyCommentCount(parent.getReplyCommentCount()-1);
        parent.getReplayComments().remove(reply);
        notifyDataSetChanged();
    }
}
