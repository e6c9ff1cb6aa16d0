/*
 * Holds the widgets of one post row, looked up once by id from the inflated row so that a binding
 * adapter can fill them without searching the view tree again. The superclass gets the same row
 * and context first. Then the widgets callers need are stored in public fields, and finally one
 * font is applied across the row. A PostClickListener4 carries this holder together with a Post
 * into PostAdapter.showStatusChangeDialog.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ui.HashTagEditTextView;
import com.taldedor.player.utils.ui.HashTagTextView;

import ir.mehr.app.R;

class CommentViewHolder extends PostViewHolder {
    /**
     * Each public field is assigned only in the constructor and is not changed again by this
     * class.
     */
    public LinearLayout confirmPostLayout;
    public HashTagTextView commentText;
    public LinearLayout createCommentLayout;
    public TextView sendCommentText;
    public LinearLayout sentCommentLayout;
    public ImageView userPicImage;
    public HashTagEditTextView commentEdit;
    public ImageView likeImage;
    public LinearLayout likeLayout;
    public ImageView mainImage2;
    public TextView likeCountText;
    public TextView watchCommentText;
    public TextView commentCountText;
    public LinearLayout watchCommentLayout;
    public LinearLayout buttonLayout;
    public LinearLayout contentLayout;
    public TextView commentUserName;
    public LinearLayout festivalRateLayout;
    public LinearLayout stateLayout;
    public ImageView stateImage;
    public TextView viewCount;
    public ImageView reShareImage;
    public TextView publishButton;
    public RelativeLayout likedUserLayout;

    /**
     * Every lookup uses findViewById on the row passed in. If an id is absent from the inflated
     * layout, its field stays null, so any layout used with this holder must carry each id read
     * here. A wrong type for an id fails at once with a ClassCastException.
     */
    public CommentViewHolder(View view, Context context) {
        super(view, context);
        this.commentCountText = ((TextView) view.findViewById(R.id.txtCommentConut));
        this.createCommentLayout = ((LinearLayout) view.findViewById(R.id.lytCreateComment));
        this.contentLayout = ((LinearLayout) view.findViewById(R.id.lytContent));
        this.likeLayout = ((LinearLayout) view.findViewById(R.id.lytLike));
        this.likeCountText = ((TextView) view.findViewById(R.id.txtLikeConut));
        this.watchCommentText = ((TextView) view.findViewById(R.id.txtWhatchComment));
        this.sendCommentText = ((TextView) view.findViewById(R.id.imgSendComment));
        this.commentText = ((HashTagTextView) view.findViewById(R.id.txtCommentText));
        this.confirmPostLayout = ((LinearLayout) view.findViewById(R.id.lytConfirmPost));
        this.buttonLayout = ((LinearLayout) view.findViewById(R.id.lytButton));
        TextView notAvailableText = (TextView) view.findViewById(R.id.txtNotAvailable);
        this.commentUserName = ((TextView) view.findViewById(R.id.txtCommentUserName));
        this.viewCount = ((TextView) view.findViewById(R.id.txtViewCount));
        this.reShareImage = ((ImageView) view.findViewById(R.id.imgReShare));
        this.stateLayout = ((LinearLayout) view.findViewById(R.id.lytState));
        this.stateImage = ((ImageView) view.findViewById(R.id.imgState));
        ImageView loadingImage = (ImageView) view.findViewById(R.id.imgLoading);
        this.likeImage = ((ImageView) view.findViewById(R.id.imgLike));
        this.mainImage2 = ((ImageView) view.findViewById(R.id.imgMainImage));
        ImageView playImage = (ImageView) view.findViewById(R.id.imgPlay);
        this.userPicImage = ((ImageView) view.findViewById(R.id.imgUserPic));
        ImageView userPostedPicImage = (ImageView) view.findViewById(R.id.imgUserPostedPic);
        ImageView correctProfileImage = (ImageView) view.findViewById(R.id.imgCorrectProfile);
        this.sentCommentLayout = ((LinearLayout) view.findViewById(R.id.lytSentComment));
        this.watchCommentLayout = ((LinearLayout) view.findViewById(R.id.lytWhatchComment));
        this.commentEdit = ((HashTagEditTextView) view.findViewById(R.id.edtComment));
        this.festivalRateLayout = ((LinearLayout) view.findViewById(R.id.lytFestivalRate));
        TextView followButton = (TextView) view.findViewById(R.id.btnFollow);
        ImageView moreButton = (ImageView) view.findViewById(R.id.btnMore);
        this.publishButton = ((TextView) view.findViewById(R.id.btnPublish));
        this.likedUserLayout = ((RelativeLayout) view.findViewById(R.id.lytLikedUser));
        // Runs once per holder creation, after every lookup, and receives the whole row. Rebinding
        // a recycled holder to another post does not apply the font again.
        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");
    }
}
