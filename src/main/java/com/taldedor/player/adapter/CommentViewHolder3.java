/*
 * View holder for a comment row, including its like and dislike controls, the reply list, the
 * reply loading indicator and the "show more replies" area. Each view is looked up once by
 * resource id in the constructor, so binding code can reach the views through fields without
 * repeated findViewById calls.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.utils.ui.HashTagTextView;

import ir.mehr.app.R;

class CommentViewHolder3 extends RecyclerView.ViewHolder {
    public TextView disLikeCount;
    public LinearLayout disLikeLayout;
    public LinearLayout likeLayout;
    public TextView replyCommentCount;
    public TextView userCommentName;
    public ImageView disLikeImage;
    public ImageView likeImage;
    public ImageView userCommentPic;
    public ImageView moreInfoImage;
    public TextView likeCount;
    public HashTagTextView commentText;
    public RecyclerView replyRecycler;
    public LinearLayout lineLayout;
    public ImageView answerButton;
    public LinearLayout showMoreReplyLayout;
    public LinearLayout replyCommentLayout;
    public ImageView replyLoading;

    /**
     * Each cast must match the widget type declared in the row layout, or construction throws
     * ClassCastException. An id that is absent from the inflated layout leaves its field null, and
     * the first use of that field in binding code then fails.
     */
    public CommentViewHolder3(View itemView) {
        super(itemView);
        // commentText is a HashTagTextView rather than a plain TextView, so the layout must
        // declare that custom view under this id.
        commentText = (HashTagTextView) itemView.findViewById(R.id.txtCommentText);
        disLikeCount = (TextView) itemView.findViewById(R.id.txtDisLikeCount);
        disLikeLayout = (LinearLayout) itemView.findViewById(R.id.lytDisLike);
        likeLayout = (LinearLayout) itemView.findViewById(R.id.lytLike);
        userCommentName = (TextView) itemView.findViewById(R.id.txtUserCommentName);
        disLikeImage = (ImageView) itemView.findViewById(R.id.imgDisLike);
        likeImage = (ImageView) itemView.findViewById(R.id.imgLike);
        userCommentPic = (ImageView) itemView.findViewById(R.id.imgUserCommentPic);
        answerButton = (ImageView) itemView.findViewById(R.id.btnAnswer);
        // The nested RecyclerView shows this comment's replies inside the row. replyLoading and
        // showMoreReplyLayout sit beside it to show loading progress and to offer more replies.
        replyRecycler = (RecyclerView) itemView.findViewById(R.id.rcyReplay);
        replyLoading = (ImageView) itemView.findViewById(R.id.imgCommentReplayLoading);
        lineLayout = (LinearLayout) itemView.findViewById(R.id.lytLine);
        moreInfoImage = (ImageView) itemView.findViewById(R.id.imgMoreInfoComment);
        showMoreReplyLayout = (LinearLayout) itemView.findViewById(R.id.lytShowMoreReply);
        replyCommentLayout = (LinearLayout) itemView.findViewById(R.id.lytReplyComment);
        replyCommentCount = (TextView) itemView.findViewById(R.id.txtReplyCommentCount);
        likeCount = (TextView) itemView.findViewById(R.id.txtLikeCount);
    }
}
