/*
 * Shows the replies of one parent comment as RecyclerView rows and lets the user like or dislike
 * each reply, open its author's profile and open a menu for it. onBindViewHolder fills in the
 * counts, the vote icons, a divider, the avatar, the name and the reply text followed by a greyed
 * relative age, and it wires up the click handlers. toggleVote changes the reply's counts and
 * liked value locally first. It then either posts a new vote through sendLikeVote or deletes the
 * current one through sendCommentVote. When the user switches sides, CommentLikeCallback calls
 * toggleVote again once the delete succeeds, which casts the opposite vote.
 */
package com.taldedor.player.adapter;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.text.format.TextFormatter;

import com.taldedor.player.activity.ProfileActivity;
import com.taldedor.player.activity.dialog.BaseDialog;
import com.taldedor.player.data_access.structure.PostComment;
import com.taldedor.player.ServerApi;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ui.CircleCropTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import ir.mehr.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the list returned by the parent comment's getReplayComments; positions passed to the
     * helpers index into it.
     */
    ArrayList<PostComment> comments;
    /**
     * The parent comment whose replies are listed.
     */
    PostComment comment;
    Context context;
    CommentAdapter listener;

    // Opens the profile of the reply's author
    static void openUserProfile(CommentAdapter3 adapter, int position) {
        // With a null context nothing starts; otherwise the author id of the reply at this
        // position is passed as the extrauserid extra.
        Context context = adapter.context;
        if (context != null) {
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("extrauserid", adapter.comments.get(position).getPostUser().userId);
            adapter.context.startActivity(intent);
        }
    }

    /**
     * Posts a new vote for the reply at position, where value is 1 for a like and -1 for a
     * dislike. The reply's chat, post, parent and comment ids identify the target, and
     * CommentEnableCallback handles the answer.
     */
    private void sendLikeVote(ReplyCommentViewHolder holder, int value, int position) {
        ProgressCallback pCb = new ProgressCallback(this, holder);
        String chatId = this.comments.get(position).getChatId();
        String postId = this.comments.get(position).getPostId();
        String parentId = this.comments.get(position).getParentId();
        String commentId = this.comments.get(position).getCommentId();
        CommentEnableCallback enableCallback = new CommentEnableCallback(this, holder);
        ArrayList queryParameters = TextFormatter.a((Object) "social", (Object) "1", (Object) "comment_like");
        try {
            JSONObject json = new JSONObject();
            json.put("chat_id", chatId);
            json.put("post_id", postId);
            json.put("value", value);
            json.put("comment_parent_id", parentId);
            json.put("comment_id", commentId);
            // Same endpoint as sendCommentVote, but sent as a post that carries value, while the
            // delete carries no value.
            ServerApi.postToServer(pCb, queryParameters, json, null, enableCallback);
        } catch (JSONException e) {
            TextFormatter.a(e);
        }
    }

    /**
     * Removes the current vote with the same ids and no value. revote and revoteAsLike are passed
     * on to CommentLikeCallback.
     */
    private void sendCommentVote(PostComment postComment, ReplyCommentViewHolder holder, int position, boolean revote, boolean revoteAsLike) {
        ProgressCallback pCb = new ProgressCallback(this, holder);
        String chatId = this.comments.get(position).getChatId();
        String postId = this.comments.get(position).getPostId();
        String parentId = this.comments.get(position).getParentId();
        String commentId = this.comments.get(position).getCommentId();
        // The callback keeps the reply, its holder and its position, so it can rerun toggleVote
        // for the same row after the delete succeeds.
        CommentLikeCallback cb = new CommentLikeCallback(this, revote, holder, postComment, revoteAsLike, position);
        ArrayList queryParameters = TextFormatter.a((Object) "social", (Object) "1", (Object) "comment_like");
        try {
            JSONObject json = new JSONObject();
            json.put("chat_id", chatId);
            json.put("post_id", postId);
            json.put("comment_parent_id", parentId);
            json.put("comment_id", commentId);
            ServerApi.deleteFromServer(pCb, queryParameters, json, null, cb);
        } catch (JSONException e) {
            TextFormatter.a(e);
        }
    }

    /**
     * The adapter works on the parent's reply list directly, so rows reflect that list's contents.
     */
    public CommentAdapter3(PostComment comment, Context context, CommentAdapter listener) {
        this.comments = comment.getReplayComments();
        this.context = context;
        this.listener = listener;
        this.comment = comment;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever builds ReplyCommentViewHolder.
        ReplyCommentViewHolder holder = (ReplyCommentViewHolder) viewHolder;
        PostComment replyComment = this.comments.get(position);
        // Counts are turned into strings and then passed through localizeIfNeeded before display.
        holder.likeCount.setText(PersianTextUtils.localizeIfNeeded(String.valueOf(replyComment.getLikeCount())));
        holder.disLikeCount.setText(PersianTextUtils.localizeIfNeeded(String.valueOf(replyComment.getDislikeCount())));
        // The menu is shown only when one of its permission bits is set
        if ((replyComment.getPermissions() & 8192) > 0 || (replyComment.getPermissions() & 65536) > 0) {
            holder.moreInfoImage.setVisibility(View.VISIBLE);
        } else {
            holder.moreInfoImage.setVisibility(View.GONE);
        }
        holder.moreInfoImage.setOnClickListener(new CommentClickListener3(this, replyComment, holder));
        // A liked value of 1 highlights plus in green, -1 highlights minus in red, and any other
        // value resets both icons and counts to the light text colour.
        if (replyComment.getLikedValue() == 1) {
            holder.likeImage.setImageResource(R.drawable.ic_plus_circle_green);
            holder.disLikeImage.setImageResource(R.drawable.ic_minus_circle);
            holder.likeCount.setTextColor(this.context.getResources().getColor(R.color.green));
            holder.disLikeCount.setTextColor(this.context.getResources().getColor(R.color.color_text_lite));
        } else if (replyComment.getLikedValue() == -1) {
            holder.likeImage.setImageResource(R.drawable.ic_plus_circle);
            holder.disLikeImage.setImageResource(R.drawable.ic_minus_circle_red);
            TextFormatter.a(this.context, R.color.color_text_lite, holder.likeCount);
            holder.disLikeCount.setTextColor(this.context.getResources().getColor(R.color.red));
        } else {
            holder.likeImage.setImageResource(R.drawable.ic_plus_circle);
            holder.disLikeImage.setImageResource(R.drawable.ic_minus_circle);
            holder.likeCount.setTextColor(this.context.getResources().getColor(R.color.color_text_lite));
            holder.disLikeCount.setTextColor(this.context.getResources().getColor(R.color.color_text_lite));
        }
        // Every row except the last shows a bottom divider; with 3 replies, positions 0 and 1 show
        // it and position 2 hides it.
        if (this.comments.size() - 1 != position) {
            holder.lineBottom.setVisibility(View.VISIBLE);
        } else {
            holder.lineBottom.setVisibility(View.GONE);
        }
        // The unknown-avatar vector is created with the current theme and passed twice in the
        // Glide load call below, which circle-crops the author's avatar url into userCommentPic.
        VectorDrawableCompat placeholder = VectorDrawableCompat.create(this.context.getResources(), R.drawable.ic_avatar_unknown, this.context.getTheme());
        TextFormatter.a(Glide.with(this.context).load(this.comments.get(position).getPostUser().avatar.url).asBitmap(), new BitmapTransformation[]{new CircleCropTransform(this.context)}, placeholder, placeholder).into(holder.userCommentPic);
        holder.userCommentPic.setOnClickListener(new RowClickListener(this, position));
        holder.userCommentName.setText(this.comments.get(position).getPostUser().userName);
        holder.userCommentName.setOnClickListener(new RowActionClickListener(this, position));
        // A like press does nothing unless the reply carries permission bit 262144. On a press,
        // both vote layouts are disabled before toggleVote runs, so a second tap can't start
        // another request.
        holder.likeLayout.setOnClickListener(view -> {
            if ((replyComment.getPermissions() & 262144) > 0) {
                holder.likeLayout.setEnabled(false);
                holder.disLikeLayout.setEnabled(false);
                toggleVote(holder, replyComment, true, position);
            }
        });
        // A dislike press needs permission bit 524288 and otherwise follows the same path as a
        // like press.
        holder.disLikeLayout.setOnClickListener(view -> {
            if ((replyComment.getPermissions() & 524288) > 0) {
                holder.likeLayout.setEnabled(false);
                holder.disLikeLayout.setEnabled(false);
                toggleVote(holder, replyComment, false, position);
            }
        });
        // Five spaces separate the reply text from the age suffix; the span start below relies on
        // the same gap.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.comments.get(position).getCommentText());
        stringBuilder.append("     ");
        String textWithGap = stringBuilder.toString();
        String timeAgo = null;
        String createTime = this.comments.get(position).getCreateTime();
        String ago = this.context.getResources().getString(R.string.public_lbl_ago);
        
        try {
        	// Create times are parsed as yyyy-MM-dd HH:mm:ss at a fixed GMT+4:30 offset, so they
        	// are compared against the device's current time in absolute milliseconds.
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        	sdf.setTimeZone(TimeZone.getTimeZone("GMT+4:30"));
            Date oldDate = sdf.parse(createTime);
            // diff is the age in milliseconds; each unit below truncates it, so 90 seconds gives
            // minutes = 1.
            long diff = Calendar.getInstance().getTime().getTime() - oldDate.getTime();
            long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            long hours = TimeUnit.MILLISECONDS.toHours(diff);
            long days = TimeUnit.MILLISECONDS.toDays(diff);
            // The first matching band wins: under 60 seconds shows seconds, under 60 minutes shows
            // minutes, and under 24 hours shows hours. For example, an age of 3 hours gives hours
            // = 3 and the text 3, the hour label, then the ago label.
            if (seconds < 60) {
                StringBuilder ageText = new StringBuilder();
                ageText.append(PersianTextUtils.localizeIfNeeded(String.valueOf(seconds)));
                ageText.append(" ");
                ageText.append(this.context.getResources().getString(R.string.public_lbl_second));
                ageText.append(" ");
                ageText.append(ago);
                timeAgo = ageText.toString();
            } else if (minutes < 60) {
                StringBuilder ageText = new StringBuilder();
                ageText.append(PersianTextUtils.localizeIfNeeded(String.valueOf(minutes)));
                ageText.append(" ");
                ageText.append(this.context.getResources().getString(R.string.public_lbl_min));
                ageText.append(" ");
                ageText.append(ago);
                timeAgo = ageText.toString();
            } else if (hours < 24) {
                StringBuilder ageText = new StringBuilder();
                ageText.append(PersianTextUtils.localizeIfNeeded(String.valueOf(hours)));
                ageText.append(" ");
                ageText.append(this.context.getResources().getString(R.string.public_lbl_hour));
                ageText.append(" ");
                ageText.append(ago);
                timeAgo = ageText.toString();
            } else if (days < 7) {
                StringBuilder ageText = new StringBuilder();
                ageText.append(PersianTextUtils.localizeIfNeeded(String.valueOf(days)));
                ageText.append(" ");
                ageText.append(this.context.getResources().getString(R.string.public_lbl_day));
                ageText.append(" ");
                ageText.append(ago);
                timeAgo = ageText.toString();
            } else if (days > 30) {
                StringBuilder ageText = new StringBuilder();
                ageText.append(PersianTextUtils.localizeIfNeeded(String.valueOf(days / 30)));
                ageText.append(" ");
                ageText.append(this.context.getResources().getString(R.string.public_lbl_month));
                ageText.append(" ");
                ageText.append(ago);
                timeAgo = ageText.toString();
            } else if (days <= 360) {
                StringBuilder ageText = new StringBuilder();
                ageText.append(PersianTextUtils.localizeIfNeeded(String.valueOf(days / 7)));
                ageText.append(" ");
                ageText.append(this.context.getResources().getString(R.string.public_lbl_week));
                ageText.append(" ");
                ageText.append(ago);
                timeAgo = ageText.toString();
            } else {
                StringBuilder ageText = new StringBuilder();
                ageText.append(PersianTextUtils.localizeIfNeeded(String.valueOf(days / 360)));
                ageText.append(" ");
                ageText.append(this.context.getResources().getString(R.string.public_lbl_year));
                ageText.append(" ");
                ageText.append(ago);
                timeAgo = ageText.toString();
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e("ConvTimeE", e.getMessage());
        }
        StringBuilder sb = new StringBuilder();
        sb.append(textWithGap);
        sb.append(timeAgo);
        String fullText = sb.toString();
        Spannable spannable = new SpannableString(fullText);
        int length = fullText.length();
        StringBuilder agePrefix = new StringBuilder();
        agePrefix.append(this.comments.get(position).getCommentText());
        agePrefix.append("     ");
        // The span starts at the length of the reply text plus its gap, so only the age suffix is
        // tinted light. For the text Hi, the span covers characters 7 to the end.
        spannable.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.color_text_lite)), agePrefix.toString().length(), length, 33);
        holder.commentText.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = TextFormatter.a(viewGroup, R.layout.row_reply_comment, viewGroup, false);
        ReplyCommentViewHolder viewHolder = new ReplyCommentViewHolder(view);
        // The font is applied to every view in the row, and then fixRtlGravity adjusts the comment
        // text view for right-to-left text.
        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.fixRtlGravity(viewHolder.commentText, "IRANYekanMobileRegular.ttf");
        return viewHolder;
    }

    final void showMoreMenu(PostComment replyComment, ReplyCommentViewHolder holder) {
        BaseDialog dialog = new BaseDialog(this.context);
        // The window feature is requested before setContentView, because Android rejects feature
        // requests after content is set.
        dialog.getWindow().requestFeature(1);
        dialog.setContentView(R.layout.dlg_more_comment);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The dialog is 300 dp wide, and a height of -2 lets it wrap its content.
        layoutParams.width = app.util.ApiUtils.dpToPixels(this.context, 300.0f);
        layoutParams.height = -2;
        dialog.getWindow().setAttributes(layoutParams);
        TextView deleteText = dialog.findViewById(R.id.txtDeleteComment);
        // Only the delete entry gets a handler; it receives the dialog so the handler can close
        // it.
        deleteText.setOnClickListener(new CommentDeleteClickListener2(this, holder, replyComment, dialog));
        dialog.show();
    }

    /**
     * Adjusts counts and liked value on the reply first, then sends the request, then redraws
     * every row. Example: a reply with 5 likes and 2 dislikes that the user liked is pressed on
     * dislike. Likes drop to 4, the value becomes 0 and a delete is sent with revote set. On
     * success, CommentLikeCallback calls back here with like false and value 0, which makes
     * dislikes 3, the value -1, and posts -1.
     */
    final void toggleVote(ReplyCommentViewHolder holder, PostComment replyComment, boolean like, int position) {
        int likeNo = replyComment.getLikeCount();
        int dislikeNo = replyComment.getDislikeCount();
        // With no current vote, the press adds one in its direction and posts it straight away.
        if (replyComment.getLikedValue() == 0) {
            if (like) {
                replyComment.setLikeCount(likeNo + 1);
                replyComment.setLikedValue(1);
                sendLikeVote(holder, 1, position);
            } else {
                replyComment.setDislikeCount(dislikeNo + 1);
                replyComment.setLikedValue(-1);
                sendLikeVote(holder, -1, position);
            }
        } else {
            // Remove the current vote; when revote is set the callback votes again in the direction given by revoteAsLike
            boolean revote;
            boolean revoteAsLike;
            // Either press while liked removes the like. revote is true only for a dislike press,
            // so the callback then casts a dislike.
            if (replyComment.getLikedValue() == 1) {
                if (!like) {
                    replyComment.setLikeCount(replyComment.getLikeCount() - 1);
                    replyComment.setLikedValue(0);
                    revote = true;
                } else {
                    replyComment.setLikeCount(replyComment.getLikeCount() - 1);
                    replyComment.setLikedValue(0);
                    revote = false;
                }
                revoteAsLike = false;
                sendCommentVote(replyComment, holder, position, revote, revoteAsLike);
            } else if (replyComment.getLikedValue() == -1) {
                // Pressing like while disliked removes the dislike and asks the callback to cast a
                // like afterwards; pressing dislike again only removes it.
                if (like) {
                    replyComment.setDislikeCount(replyComment.getDislikeCount() - 1);
                    replyComment.setLikedValue(0);
                    revote = true;
                    revoteAsLike = true;
                } else {
                    replyComment.setDislikeCount(replyComment.getDislikeCount() - 1);
                    replyComment.setLikedValue(0);
                    revote = false;
                    revoteAsLike = false;
                }
                sendCommentVote(replyComment, holder, position, revote, revoteAsLike);
            }
        }
        // All rows are rebound, so icons and counts show the local change before the server
        // answers.
        notifyDataSetChanged();
    }

    /**
     * Gives other classes a progress indicator tied to this adapter and the row's holder.
     */
    com.taldedor.player.utils.ProgressIndicator createCallback(ReplyCommentViewHolder holder) {
        return new ProgressCallback(this, holder);
    }

    @Override
    public int getItemCount() {
        // Row count is the current size of the shared reply list.
        return this.comments.size();
    }
}
