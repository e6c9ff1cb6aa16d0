/*
 * Shows the details of a festival passed in the launching intent as the "festival" extra. It fills
 * dates, prices, awards, content type, upload limit, rules, goals and criteria into the views of
 * act_about_festival. Sections with no data are hidden. The activity-wide font is applied last,
 * followed by per-view calls on the headings and the festival name.
 */
package com.taldedor.player.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.Festival;
import com.taldedor.player.data_access.structure.FestivalCriteria;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;

import ir.mehr.app.R;

public class AboutFestivalActivity extends AvaaActivity {
    /**
     * Handles to the layout's text views, covering section headings (the *Label fields) and the
     * value views under them; all are looked up once in onCreate.
     */
    TextView festivalNameText, festivalDescText, dateLabel, startSendContentDateText, endSendContentDateText, showContentDateText, endVoteDateText, showResultDateText, costLabel, viewerCostText, memberCostText, awardLabel, awardsText, winnerCountText, conditionLabel, contentTypeText, sizeLimitText, festivalRulesText, festivalRulesLabel, festivalGoalsLabel, festivalGoalsText, criteriaText, criteriaLabel;
    private Festival festival;
    private ImageView starImage;
    LinearLayout awardsLayout;

    @Override
    protected void onCreate(Bundle b) {

        super.onCreate(b);

        // The extra may be absent, giving null; then every view keeps whatever text and visibility
        // the layout defines.
        festival = (Festival) getIntent().getSerializableExtra("festival");

        // The layout must be inflated before any findViewById call below, or each lookup returns
        // null.
        setContentView(R.layout.act_about_festival);

        festivalNameText = findViewById(R.id.txtFestivalName);
        festivalDescText = findViewById(R.id.txtFestivalDesc);

        dateLabel = findViewById(R.id.txtDateLbl);
        startSendContentDateText = findViewById(R.id.txtStartSendContentDate);
        endSendContentDateText = findViewById(R.id.txtEndSendContentDate);
        showContentDateText = findViewById(R.id.txtShowContentDate);
        endVoteDateText = findViewById(R.id.txtEndVoteDate);
        showResultDateText = findViewById(R.id.txtShowResultDate);

        costLabel = findViewById(R.id.txtCostLbl);
        viewerCostText = findViewById(R.id.txtViewerCost);
        memberCostText = findViewById(R.id.txtMemberCost);

        awardLabel = findViewById(R.id.txtAwardLbl);
        awardsText = findViewById(R.id.txtAwards);
        winnerCountText = findViewById(R.id.txtWinnerCount);

        conditionLabel = findViewById(R.id.txtConditionLbl);
        contentTypeText = findViewById(R.id.txtContentType);
        sizeLimitText = findViewById(R.id.txtSizeLimitation);
        festivalRulesText = findViewById(R.id.txtFestivalRules);
        festivalRulesLabel = findViewById(R.id.txtFestivalRulesLbl);

        festivalGoalsLabel = findViewById(R.id.txtFestivalGoalsLbl);
        festivalGoalsText = findViewById(R.id.txtFestivalGoals);

        criteriaText = findViewById(R.id.txtCriteria);
        criteriaLabel = findViewById(R.id.txtCriteriaLbl);

        awardsLayout = findViewById(R.id.lytAwards);

        starImage = findViewById(R.id.img_star);


        // All filling happens only when a festival was passed; the back-button rotation and font
        // setup below run either way.
        if (festival != null) {
            festivalNameText.setText(festival.getTitle());
            festivalDescText.setText(festival.getDescription());

            // Each date from the festival is run through formatIranDate before display; the five
            // date views are filled independently.
            startSendContentDateText.setText(PersianTextUtils.formatIranDate(festival.getUploadStartDate()));
            endSendContentDateText.setText(PersianTextUtils.formatIranDate(festival.getUploadFinishDate()));

            showContentDateText.setText(PersianTextUtils.formatIranDate(festival.getPublicViewDate()));
            endVoteDateText.setText(PersianTextUtils.formatIranDate(festival.getVoteFinishDate()));
            showResultDateText.setText(PersianTextUtils.formatIranDate(festival.getResultShowDate()));

            // Both prices are formatted with formatNumberString; no hiding is done here, so empty
            // prices still show their views.
            viewerCostText.setText(PersianTextUtils.formatNumberString(festival.getViewerJoinPrice()));
            memberCostText.setText(PersianTextUtils.formatNumberString(festival.getMemberJoinPrice()));

            // Used only for the upload size limit below; the other optional fields hide their
            // views instead of showing this text.
            final String NO_SET = "تعیین نشده";
            // If both awards and winner count are empty, the whole awards section (heading and
            // layout) is hidden; if only one is empty, just that view is hidden and the heading
            // stays.
            if (StringUtils.isEmpty(festival.getAwards()) && StringUtils.isEmpty(festival.getWinnersCount())) {
                awardLabel.setVisibility(View.GONE);
                awardsLayout.setVisibility(View.GONE);
            }
            else {

                if (!StringUtils.isEmpty(festival.getAwards()))
                    awardsText.setText(festival.getAwards());
                else
                    awardsText.setVisibility(View.GONE);

                if (!StringUtils.isEmpty(festival.getWinnersCount()))
                    winnerCountText.setText(PersianTextUtils.localizeIfNeeded(festival.getWinnersCount()));
                else
                    winnerCountText.setVisibility(View.GONE);

            }


            // The numeric id is matched against ContentType ordinals, so reordering that enum
            // changes which label appears. For example, an id equal to Movie.ordinal() shows
            // movie_lbl. Any id matching none of the four falls through to a fixed fallback label.
            if (festival.getContentTypeId() == ContentType.Music.ordinal())
                contentTypeText.setText(getResources().getString(R.string.music_lbl));
            else if (festival.getContentTypeId() == ContentType.Movie.ordinal())
                contentTypeText.setText(getResources().getString(R.string.movie_lbl));
            else if (festival.getContentTypeId() == ContentType.Book.ordinal())
                contentTypeText.setText(getResources().getString(R.string.book_lbl));
            else if (festival.getContentTypeId() == ContentType.Image.ordinal())
                contentTypeText.setText(getResources().getString(R.string.db_format_tasvir));
            else
                contentTypeText.setText("متفرقه");

            // A null size shows NO_SET. Otherwise the number and unit suffix are joined first and
            // then passed whole to localizeIfNeeded, so the digits are localized together with the
            // unit.
            if (festival.getMaxUploadSize() != null)
                sizeLimitText.setText(PersianTextUtils.localizeIfNeeded(festival.getMaxUploadSize() + " مگابایت"));
            else
                sizeLimitText.setText(NO_SET);

            // Rules text and its heading are hidden together, so no heading is left above an empty
            // body.
            if (!StringUtils.isEmpty(festival.getParticipationRules()))
                festivalRulesText.setText(festival.getParticipationRules());
            else {
                festivalRulesText.setVisibility(View.GONE);
                festivalRulesLabel.setVisibility(View.GONE);
            }

            // Same pairing as the rules: goals text and its heading disappear together when the
            // goals are empty.
            if (!StringUtils.isEmpty(festival.getGoals()))
                festivalGoalsText.setText(festival.getGoals());
            else {
                festivalGoalsText.setVisibility(View.GONE);
                festivalGoalsLabel.setVisibility(View.GONE);
            }

            // The criteria view is filled only for a non-empty list; for an empty list it keeps
            // its layout text and its heading stays visible.
            if (festival.getCriterias().size() > 0) {

                StringBuilder htmlBuilder = new StringBuilder();
                // Each criterion gets a bullet entity and a <br/> separator, with none after the
                // last. Two items A and B give "&#8226; A<br/>&#8226; B".
                for (int i = 0; i < festival.getCriterias().size(); i++) {
                    FestivalCriteria item = festival.getCriterias().get(i);
                    if (i != festival.getCriterias().size() - 1)
                        htmlBuilder.append("&#8226; ").append(item.getCriteria()).append("<br/>");
                    else
                        htmlBuilder.append("&#8226; ").append(item.getCriteria());
                }

                // Html.fromHtml renders the bullet entity as a bullet character and each <br/> as
                // a line break.
                criteriaText.setText(Html.fromHtml(htmlBuilder.toString()));
            }

        }

        // In right-to-left mode the back arrow is turned 180 degrees so it points the opposite
        // way.
        if (AppSettings.getInstance().isRtl()) {
            ImageView imageView = findViewById(R.id.btnBack);
            imageView.setRotation(180);
        }

        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");

        // These calls come after the activity-wide font call, so whatever they apply to the
        // headings and the festival name is set last.
        PersianTextUtils.fixRtlGravity(awardLabel, "IRANYekanMobileBold.ttf");
        PersianTextUtils.fixRtlGravity(conditionLabel, "IRANYekanMobileBold.ttf");
        PersianTextUtils.fixRtlGravity(costLabel, "IRANYekanMobileBold.ttf");
        PersianTextUtils.fixRtlGravity(dateLabel, "IRANYekanMobileBold.ttf");
        PersianTextUtils.fixRtlGravity(festivalGoalsLabel, "IRANYekanMobileBold.ttf");
        PersianTextUtils.fixRtlGravity(festivalRulesLabel, "IRANYekanMobileBold.ttf");
        PersianTextUtils.fixRtlGravity(festivalNameText, "IRANYekanMobileBold.ttf");
        PersianTextUtils.fixRtlGravity(criteriaLabel, "IRANYekanMobileBold.ttf");
    }
}
