/*
 * Shows the review conditions for a post passed in the "post" extra and lets the user submit it
 * for review. onCreate starts ApiUtils.checkPostPrice for the post and chat ids, with
 * ReviewConditionLoadCallback receiving the reply. showCheckList renders the post's check list as
 * bullet lines and its price. On submit, the publish and owner check box states go to
 * ApiUtils.submitPostCheck with the same ids, and ReviewConditionListener receives the result.
 */
package com.taldedor.player.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.util.ApiUtils;

import com.taldedor.player.AppSettings;
import com.taldedor.player.data_access.structure.CheckList;
import com.taldedor.player.data_access.structure.CheckListItem;
import com.taldedor.player.data_access.structure.Post;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;

import ir.mehr.app.R;

public class ReviewConditionActivity extends AvaaActivity {
    private TextView cancelButton;
    private TextView submitButton;
    TextView costText;
    TextView checkListText;
    AppCompatCheckBox publishCheck;
    private AppCompatCheckBox ownerCheck;
    ImageView loadingImage;
    Post post;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_review_condition);
        TextView titleText = (TextView) findViewById(R.id.txtTitle);
        cancelButton = (TextView) findViewById(R.id.btnCancel);
        submitButton = (TextView) findViewById(R.id.btnSubmit);
        costText = (TextView) findViewById(R.id.txtCost);
        checkListText = (TextView) findViewById(R.id.txtCheckList);
        publishCheck = (AppCompatCheckBox) findViewById(R.id.chckPublish);
        // Publish starts checked, so submitting without touching it sends publish as true.
        publishCheck.setChecked(true);
        ownerCheck = (AppCompatCheckBox) findViewById(R.id.chckOwner);
        loadingImage = (ImageView) findViewById(R.id.imgLoading);
        cancelButton.setOnClickListener(this);
        // Owner box clicks also reach onClick, which ignores them; its state is read only on
        // submit.
        ownerCheck.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        if (AppSettings.getInstance().isRtl()) {
            View backButton = findViewById(R.id.btnBack);
            backButton.setRotation(180);
        }

        PersianTextUtils.applyActivityFontFace(ReviewConditionActivity.this, "IRANYekanMobileRegular.ttf");
        post = (Post) getIntent().getSerializableExtra("post");
        // The post extra is read after the layout and listeners are ready, and the price check
        // runs with a fresh indicator from createCallback.
        ApiUtils.checkPostPrice(createCallback(), post.getPostId(), post.getChatId(), true, false, new ReviewConditionLoadCallback(this));
    }

    // Shows the post's check list items and the review cost
    void showCheckList() {
        CheckList checkList = post.getCheckList();
        StringBuilder builder = new StringBuilder();
        // Each item becomes a bullet entity followed by <br/>, and the result is rendered as HTML;
        // items "A" and "B" give "&#8226; A<br/>&#8226; B<br/>".
        for (int i = 0; i < checkList.getItems().size(); i++) {
            CheckListItem item = checkList.getItems().get(i);
            builder.append("&#8226; " + item.getDesc() + "<br/>");
        }
        checkListText.setText(Html.fromHtml(builder.toString()));
        // The price is parsed as an integer string; a value of zero colors the cost green, and the
        // text shows the price with Persian digits.
        if (Integer.valueOf(checkList.getPrice()).intValue() == 0) {
            costText.setTextColor(getResources().getColor(R.color.green));
        }
        costText.setText(PersianTextUtils.toPersianDigits(checkList.getPrice()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            boolean publish = publishCheck.isChecked();
            boolean owner = ownerCheck.isChecked();
            // Both check box states are read at tap time and sent together with the post and chat
            // ids.
            ApiUtils.submitPostCheck(createCallback(), post.getPostId(), post.getChatId(), publish, owner, new ReviewConditionListener(this));
        } else if (v.getId() == R.id.btnCancel) {
            finish();
        }

    }

    /**
     * Returns a new indicator on each call, used for both the price check and the submit.
     */
    public ProgressIndicator createCallback() {
        return new ReviewConditionLoadingListener(this);
    }
}
