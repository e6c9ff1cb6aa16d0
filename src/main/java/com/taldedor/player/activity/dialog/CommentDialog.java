/*
 * Review-and-rating dialog for a shop item. When only a local product is given, onCreate fetches
 * its shop content first; otherwise it wires the views at once through setupViews. A non-empty
 * title turns it into a comment-only form headed by a formatted label, with the rating bar hidden;
 * without a title the rating bar is shown. Confirm sends a changed rating and a non-empty review
 * as separate ShopApi calls, then closes the dialog.
 */
package com.taldedor.player.activity.dialog;

import app.util.ApiUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.data_access.structure.ShopContent;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.widget.ColorButtonLayout;

import ir.mehr.app.R;

public class CommentDialog extends BaseDialog implements View.OnClickListener
{

    private final Activity hostActivity;
    /**
     * Package-visible, so code outside this class can assign it; setupViews dereferences it, so it
     * must be set before that runs.
     */
    ShopContent shopContent;
    private LocalProduct product;
    String reviewText;
    private TextView reviewInput;
    ColorButtonLayout negativeButton;
    ColorButtonLayout confirmButton;
    private TextView headerText;
    private RatingBar ratingBar;
    /**
     * Null unless the constructor got a non-empty title; whether it is set decides the layout in
     * setupViews.
     */
    private String submitLabel;

    @Override
    public void onClick(View v)
    {
        // Taps on any view other than the two buttons return without closing; the negative button
        // just closes.
        if (!v.equals(negativeButton)) {
            if (!v.equals(confirmButton)) return;
            this.reviewText = this.reviewInput.getText().toString();
            // In comment-only mode the header shows submitLabel, so that label is prepended to the
            // typed review.
            if (!"".equals(this.headerText.getText().toString()))
                this.reviewText = (this.submitLabel + "\n\n\t\t" + this.reviewText);
            // Nothing to send: the user is warned, and the dialog still closes at the end of
            // onClick.
            if ((this.reviewText.length() == 0) && (this.ratingBar.getRating() == 0.0F)) {
                PlayerApp.showShortToastRes(R.string.product_lbl_fill_review_required);
            } else if (this.shopContent != null) {
                // Rates only when the bar is visible (0 is View.VISIBLE), above zero and different
                // from the stored rating; for example, 3.5 against a stored 4.0 sends 3, because
                // the cast truncates.
                if ((this.ratingBar.getVisibility() == 0) && (this.ratingBar.getRating() > 0.0F) && (this.ratingBar.getRating() != this.shopContent.getRateMine())) {
                    this.shopContent.setRateMine(this.ratingBar.getRating());
                    ShopApi.rateContent(null, this.shopContent.getId(), (int)this.ratingBar.getRating(), new RatingStatsCallback(this));
                }
                if (this.reviewText.length() != 0)
                    ShopApi.postReview(new ProgressCallback(this), this.shopContent.getId(), this.reviewText, new RatingCallback(this));
            }
        }
        dismiss();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(1);
        getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);
        setContentView(R.layout.dlg_comment);
        if (this.shopContent != null) {
            setupViews();
            return;
        }
        // setupViews is not called on this path; the fetched result goes to ContentLoadCallback,
        // shown behind a wait task on the host activity.
        if (this.product != null)
            ShopApi.getContent(this.hostActivity, this.product, PlayerApp.newWaitTask(this.hostActivity), true, new ContentLoadCallback(this));
    }

    public CommentDialog(Activity activity, LocalProduct prod, int voteCount, String title)
    {
        super(activity, R.style.dialog);
        this.hostActivity = activity;
        this.product = prod;
        // A null or empty title leaves submitLabel null, which gives the rating form.
        if ((title == null) || (title.equals(""))) return;
        this.submitLabel = PersianTextUtils.isNonLatinDominant(title) ?
                StringUtils.formatResource(R.string.player_lbl_submit_comment, new Object[] { Integer.valueOf(voteCount), title }) :
                StringUtils.formatResource(R.string.player_lbl_submit_comment, new Object[] { Integer.valueOf(voteCount), title });
    }

    final void setupViews()
    {
        LinearLayout lytContainer = (LinearLayout)findViewById(R.id.lytContainer);
        this.reviewInput = ((EditText)findViewById(R.id.edtText));
        this.negativeButton = ((ColorButtonLayout)findViewById(R.id.btnNegative));
        this.confirmButton = ((ColorButtonLayout)findViewById(R.id.btnConfirm));
        this.headerText = ((TextView)findViewById(R.id.staticText));
        this.ratingBar = ((RatingBar)findViewById(R.id.ratingBar));
        if (this.submitLabel != null) {
            this.headerText.setText(this.submitLabel);
            this.headerText.setVisibility(View.VISIBLE);
            this.ratingBar.setVisibility(View.GONE);
        } else {
            this.ratingBar.setVisibility(View.VISIBLE);
            // Prefills the user's earlier rating, or 5 when no rating above 0 is stored.
            this.ratingBar.setRating((this.shopContent.getRateMine() > 0.0F) ? this.shopContent.getRateMine() : 5.0F);
            this.headerText.setVisibility(View.GONE);
        }
        PersianTextUtils.applyDialogFont(this);
        this.confirmButton.setOnClickListener(this);
        this.negativeButton.setOnClickListener(this);
    }

    public void onStart()
    {
        super.onStart();
        // Sets the width to 90% of the screen, so 1080 px gives 972, and the height to -2
        // (WRAP_CONTENT).
        getWindow().setLayout((int)(0.9D * ApiUtils.getScreenWidth()), -2);
    }

}
