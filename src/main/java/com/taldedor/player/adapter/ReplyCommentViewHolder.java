/*
 * View holder for a reply row under a comment. It keeps references to the reply's text, author
 * name and avatar, its like and dislike controls, a more-info icon, a bottom divider and a loading
 * image. The lookups happen once in the constructor, so binding code can reach these views through
 * fields.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.utils.ui.HashTagTextView;

import ir.mehr.app.R;

class ReplyCommentViewHolder extends RecyclerView.ViewHolder {
    public TextView disLikeCount;
    public LinearLayout disLikeLayout;
    public LinearLayout likeLayout;
    public TextView userCommentName;
    public ImageView disLikeImage;
    public ImageView likeImage;
    public ImageView userCommentPic;
    public ImageView moreInfoImage;
    public View lineBottom;
    public TextView likeCount;
    public HashTagTextView commentText;
    public ImageView loadingImage;

    /**
     * The casts must match the widget types in the reply layout, or construction throws
     * ClassCastException. Ids missing from the layout leave their fields null.
     */
    public ReplyCommentViewHolder(View itemView) {
        super(itemView);
        commentText = (HashTagTextView) itemView.findViewById(R.id.txtCommentText);
        userCommentName = (TextView) itemView.findViewById(R.id.txtUserCommentName);
        disLikeCount = (TextView) itemView.findViewById(R.id.txtDisLikeCount);
        disLikeLayout = (LinearLayout) itemView.findViewById(R.id.lytDisLike);
        userCommentName = (TextView) itemView.findViewById(R.id.txtUserCommentName);
        disLikeImage = (ImageView) itemView.findViewById(R.id.imgDisLike);
        likeImage = (ImageView) itemView.findViewById(R.id.imgLike);
        userCommentPic = (ImageView) itemView.findViewById(R.id.imgUserCommentPic);
        // lineLayout and lineTop are looked up only into locals, so no field keeps them and
        // binding code cannot reach them through this holder.
        LinearLayout lineLayout = (LinearLayout) itemView.findViewById(R.id.lytLine);
        moreInfoImage = (ImageView) itemView.findViewById(R.id.imgMoreInfoComment);
        View lineTop = itemView.findViewById(R.id.viewLineTop);
        // Only the bottom divider is kept as a field, so binding code can toggle that line for
        // each reply.
        lineBottom = itemView.findViewById(R.id.viewLineBottom);
        likeLayout = (LinearLayout) itemView.findViewById(R.id.lytLike);
        loadingImage = (ImageView) itemView.findViewById(R.id.imgLoading);
        likeCount = (TextView) itemView.findViewById(R.id.txtLikeCount);
    }
}
