/*
 * Shows one festival post's voting screen. onCreate reads the post and chat ids from the intent,
 * binds the views and calls loadVoteData, which requests the post's rate data through
 * ServerApi.getCached with a FestivalVoteCallback. showPostVote reads the postVote field and does
 * one of two things: it builds one checkbox per criterion while the post can be rated, or it shows
 * the rank, total rate and rate count. In both cases it then fills a combined bar and scatter
 * chart and loads the festival avatar. Tapping the submit button posts the SendVote entries held
 * in votes to the server.
 */
package com.taldedor.player.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.taldedor.player.AppSettings;
import com.taldedor.player.ServerApi;
import com.taldedor.player.data_access.structure.FestivalPostVote;
import com.taldedor.player.data_access.structure.SendVote;
import com.taldedor.player.data_access.structure.Vote;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.ui.CircleCropTransform;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.google.gson.Gson;

import app.util.ApiUtils;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.util.text.format.TextFormatter;

/**
 * Festival Vote screen
 */
public class FestivalVoteActivity extends AvaaActivity implements View.OnClickListener {

    /**
     * Combined chart with one bar per criterion for this post and, where known, one scatter point
     * for the first post on that criterion.
     */
    CombinedChart chart;

    ScrollView scrollView;

    TextView festivalName;
    TextView festivalDetailDesc;

    /**
     * Ratings sent when the submit button is tapped; each SendVote contributes its id and rate to
     * the request body, read as the list stands at tap time.
     */
    ArrayList<SendVote> votes = new ArrayList<>();

    LinearLayout voteLayout;
    LinearLayout voteOptions;
    ImageView festivalAvatar;
    TextView rateCount;
    TextView rate;
    TextView rank;
    LinearLayout rateLayout;
    private TextView submitButton;

    /**
     * Read from the intent extras post_id and chat_id in onCreate; both go into the load query and
     * into the submit body.
     */
    private String postId;
    private String chatId;
    Typeface typeface;
    /**
     * Parsed rate data for this post; showPostVote and getCriteriaNames dereference it without a
     * null check, so it must be assigned before either runs.
     */
    FestivalPostVote postVote;
    private ImageView starImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.postId = getIntent().getStringExtra("post_id");
        this.chatId = getIntent().getStringExtra("chat_id");

        setContentView(R.layout.act_festival_vote);

        // Loaded once from assets and reused for the chart legend and axes in showPostVote.
        typeface = Typeface.createFromAsset(getAssets(), "IRANYekanMobileRegular.ttf");

        submitButton = findViewById(R.id.btnSubmitVote);
        chart = findViewById(R.id.chart);
        voteOptions = findViewById(R.id.lytVoteOptions);
        voteLayout = findViewById(R.id.lytVote);
        scrollView = findViewById(R.id.scrollView);
        LinearLayout detailLayout = findViewById(R.id.lytFestivalDetail);
        rateLayout = findViewById(R.id.lytRate);
        festivalDetailDesc = findViewById(R.id.txtFestivalDetailDesc);
        festivalName = findViewById(R.id.txtFestivalName);
        rateCount = findViewById(R.id.txtRateCount);
        festivalAvatar = findViewById(R.id.imgFestivalAvatar);
        rate = findViewById(R.id.txtRate);
        rank = findViewById(R.id.txtRank);
        starImage = findViewById(R.id.img_star);
        // loadVoteData is called only after every view field is bound, because showPostVote reads
        // those fields directly.
        submitButton.setOnClickListener(this);
        loadVoteData();

        // In right-to-left layouts the back button is turned 180 degrees so its arrow points the
        // other way.
        if (AppSettings.getInstance().isRtl())
            findViewById(R.id.btnBack).setRotation(180);

        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
        // Runs after the activity-wide regular face so the rank view ends with the bold face.
        PersianTextUtils.applyFontRecursive(rank, "IRANYekanMobileBold.ttf");

    }

    /**
     * Builds the path from the segments festival and 1 returned by listOfTwo, plus a third segment
     * carrying the rate query with chat_id and post_id, and hands it to getCached with a fresh
     * indicator and a callback bound to this activity.
     */
    final void loadVoteData() {

        ProgressIndicator prg = createCallback();
        String chat = chatId;
        String post = postId;
        FestivalVoteCallback callback = new FestivalVoteCallback(FestivalVoteActivity.this);
        // The list from listOfTwo must accept add, since the query segment is appended to it.
        List<String> roundParts = (List<String>) TextFormatter.listOfTwo((Object) "festival", (Object) "1");
        roundParts.add("rate?chat_id=" + chat + "&post_id=" + post);

        // A RuntimeException while issuing the request goes to handleException instead of ending
        // onCreate.
        try {
            ServerApi.getCached(prg, roundParts, null, callback);
        } catch (RuntimeException e) {
            TextFormatter.handleException(e);
        }
    }

    /**
     * Shows either the vote options or the post's rate result, then fills the chart.
     */
    static void showPostVote(FestivalVoteActivity activity) {
        // A rateable post shows only the voting options; otherwise the rate summary is shown. A
        // rateable post with a null or empty criteria list hides the vote layout and leaves the
        // rate layout untouched.
        if (activity.postVote.getCanRate()) {
            if (activity.postVote.getVote() != null && activity.postVote.getVote().size() > 0) {
                activity.voteLayout.setVisibility(View.VISIBLE);
                activity.rateLayout.setVisibility(View.GONE);
                // Old options are cleared first so a repeated call rebuilds the list instead of
                // adding a second set.
                activity.voteOptions.removeAllViews();
                for (Vote vote : activity.postVote.getVote()) {
                    AppCompatCheckBox checkBox = new AppCompatCheckBox(activity, null, R.attr.checkboxStyle);
                    checkBox.setText(vote.getCriteria());
                    // The view id is the criterion id, so a checked box can be traced back to its
                    // Vote.
                    checkBox.setId(vote.getId());
                    // The default check mark is removed and the festival selector is drawn on the
                    // right, over a stroked background.
                    checkBox.setButtonDrawable(null);
                    checkBox.setBackgroundResource(R.drawable.shape_strock_vote);
                    checkBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_check_box_festival_vote, 0);
                    checkBox.setCompoundDrawablePadding(ApiUtils.appDpToPixels(10));
                    checkBox.setTextColor(activity.getResources().getColor(R.color.color_text_lite));
                    checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
                    checkBox.setGravity(Gravity.CENTER);
                    checkBox.setLineSpacing(1.0F, 1.2F);
                    checkBox.setTag("rtl");
                    checkBox.setPadding(ApiUtils.appDpToPixels(30), ApiUtils.appDpToPixels(3), ApiUtils.appDpToPixels(5), ApiUtils.appDpToPixels(3));
                    // Fixed 230 by 35 dp box with 4 dp above and below each option.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ApiUtils.appDpToPixels(230), ApiUtils.appDpToPixels(35));
                    params.setMargins(0, ApiUtils.appDpToPixels(4), 0, ApiUtils.appDpToPixels(4));
                    checkBox.setLayoutParams(params);
                    checkBox.setOnCheckedChangeListener(new VoteCheckListener(activity));
                    PersianTextUtils.applyFontRecursive(checkBox, "IRANYekanMobileRegular.ttf");
                    activity.voteOptions.addView(checkBox);
                }
            } else {
                activity.voteLayout.setVisibility(View.GONE);
            }
        } else {
            activity.voteLayout.setVisibility(View.GONE);
            activity.rateLayout.setVisibility(View.VISIBLE);
            // Shown in place of any summary value the server left null.
            String noValue = " ? ";
            // the rank is only known once the festival reached state 6
            if (activity.postVote.getRank() != null && activity.postVote.getFestival().getState() == 6) {
                activity.rank.setText(PersianTextUtils.localizeIfNeeded("" + activity.postVote.getRank()));
            } else {
                activity.rank.setText(noValue);
            }
            if (activity.postVote.getTotalRate() != null) {
                activity.rate.setText(PersianTextUtils.localizeIfNeeded("" + activity.postVote.getTotalRate()));
            } else {
                activity.rate.setText(noValue);
            }
            if (activity.postVote.getRateCount() != null) {
                activity.rateCount.setText(PersianTextUtils.localizeIfNeeded("" + activity.postVote.getRateCount()));
            } else {
                activity.rateCount.setText(noValue);
            }
            // The template's date and count placeholders get the festival's public view date via
            // formatIranDate and its localized post count.
            String desc = StringUtils.formatWithMap(activity.getResources().getString(R.string.desc_festival_rate),
                    new String[]{"date", "count"},
                    new String[]{PersianTextUtils.formatIranDate(activity.postVote.getFestival().getPublicViewDate()),
                            PersianTextUtils.localizeIfNeeded("" + activity.postVote.getFestival().getPostCount())});
            activity.festivalDetailDesc.setText(desc);
        }
        // Chart setup runs in both branches, so the chart appears whether or not the post can be
        // rated.
        activity.chart.getDescription().setEnabled(false);
        activity.chart.setBackgroundColor(Color.WHITE);
        activity.chart.setDrawGridBackground(false);
        activity.chart.setDrawBarShadow(false);
        activity.chart.setDrawBorders(false);
        // Bars are drawn first and scatter points on top, so a point stays visible over its bar.
        activity.chart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.SCATTER});
        Legend legend = activity.chart.getLegend();
        legend.setDrawInside(false);
        legend.setTypeface(activity.typeface);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setWordWrapEnabled(false);
        legend.setTextSize(13.0F);
        YAxis rightAxis = activity.chart.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setTypeface(activity.typeface);
        YAxis leftAxis = activity.chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        // Rates are plotted from zero upward on the left axis; the right axis is disabled.
        leftAxis.setAxisMinimum(0.0F);
        leftAxis.setTypeface(activity.typeface);
        XAxis xAxis = activity.chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Replaced by 0.5 once the data is known.
        xAxis.setAxisMinimum(0.0F);
        xAxis.setTypeface(activity.typeface);
        xAxis.setDrawGridLines(false);
        // Granularity 1 gives one label per whole x value, one per criterion, rotated 90 degrees;
        // FestivalAxisFormatter produces each label.
        xAxis.setGranularity(1.0F);
        xAxis.setLabelRotationAngle(90.0F);
        xAxis.setGranularityEnabled(true);
        xAxis.setValueFormatter(new FestivalAxisFormatter(activity));
        CombinedData combinedData = new CombinedData();
        // one bar per criterion with this post's rate
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        // The null check is in the loop condition, so a null criteria list gives an empty bar set
        // rather than an exception. Criterion i sits at x = i + 1, e.g. three criteria give bars
        // at 1, 2 and 3.
        for (int i = 0; activity.postVote.getVote() != null && i < activity.postVote.getVote().size(); i++) {
            Vote vote = activity.postVote.getVote().get(i);
            barEntries.add(new BarEntry(i + 1.0F, vote.getNormalRate()));
        }
        // The second argument is the legend text for the bar set.
        BarDataSet barDataSet = new BarDataSet(barEntries,
                "\u0627\u0645\u062a\u06cc\u0627\u0632 \u067e\u0633\u062a \u062f\u0631 \u0647\u0631 \u0645\u0639\u06cc\u0627\u0631");
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        barDataSet.setColor(Color.rgb(255, 198, 0));
        BarData barData = new BarData(barDataSet);
        // Width 0.65 of one x unit leaves a 0.35 gap between neighbouring bars.
        barData.setBarWidth(0.65F);
        combinedData.setData(barData);
        // one point per criterion with the first post's rate, where known
        ScatterData scatterData = new ScatterData();
        ArrayList<Entry> scatterEntries = new ArrayList<>();
        for (int i = 0; activity.postVote.getVote() != null && i < activity.postVote.getVote().size(); i++) {
            Vote vote = activity.postVote.getVote().get(i);
            // Criteria without a first post are skipped, so there may be fewer points than bars,
            // but each point keeps its criterion's x.
            if (vote.getFirstPost() != null) {
                // The first post's rate is truncated by intValue, e.g. 4.6 is plotted as 4.
                scatterEntries.add(new BarEntry(i + 1.0F, vote.getFirstPost().getRate().intValue()));
            }
        }
        ScatterDataSet scatterDataSet = new ScatterDataSet(scatterEntries,
                "\u0627\u0645\u062a\u06cc\u0627\u0632 \u067e\u0633\u062a \u0627\u0648\u0644 \u062f\u0631 \u0647\u0631 \u0645\u0639\u06cc\u0627\u0631");
        scatterDataSet.setColors(new int[]{Color.rgb(0, 198, 0)});
        scatterDataSet.setScatterShapeSize(20.0F);
        scatterDataSet.setDrawValues(false);
        scatterDataSet.setValueTextSize(10.0F);
        scatterDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        scatterData.addDataSet(scatterDataSet);
        combinedData.setData(scatterData);
        // Half a unit of padding on each side centres the outer bars: with four criteria XMax is
        // 4, so the axis runs from 0.5 to 4.5.
        xAxis.setAxisMaximum(combinedData.getXMax() + 0.5F);
        xAxis.setAxisMinimum(0.5F);
        // Overrides the white background set during setup.
        activity.chart.setBackgroundColor(Color.TRANSPARENT);
        activity.chart.setDrawGridBackground(false);
        activity.chart.setVisibility(View.VISIBLE);
        activity.chart.setData(combinedData);
        // Only the y direction animates, over 1500 ms; the x duration is 0.
        activity.chart.animateXY(0, 1500);
        activity.chart.invalidate();
        PersianTextUtils.applyFontRecursive(activity.chart, "IRANYekanMobileRegular.ttf");
        activity.festivalName.setText(activity.postVote.getFestival().getTitle());
        // The bundled cover, cropped to a circle, shows as the thumbnail while the festival's
        // avatar URL loads into the same view.
        DrawableRequestBuilder<Integer> coverThumbnail = Glide.with(activity).load(Integer.valueOf(R.drawable.festival_cover))
                .bitmapTransform(new CircleCropTransform(activity));
        Glide.with(activity).load(activity.postVote.getFestival().getAvatar().url).bitmapTransform(new CircleCropTransform(activity))
                .thumbnail(coverThumbnail).into(activity.festivalAvatar);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.btnSubmitVote:
                ProgressIndicator prg = createCallback();
                String chat = chatId;
                String post = postId;
                ArrayList<SendVote> voteList = votes;
                FestivalVoteCallback2 callback = new FestivalVoteCallback2(FestivalVoteActivity.this);

                // Posts to the segments festival, 1 and rate.
                ArrayList<String> roundParts = (ArrayList<String>) TextFormatter.listOfThree((Object) "festival", (Object) "1", (Object) "rate");

                Gson gson = new Gson();

                try {
                    // Body shape is {post_id, chat_id, criteria_ids_rates: [{id, rate}, ...]}; a
                    // null votes list gives an empty array.
                    JSONArray votesJons = new JSONArray();
                    if (voteList!=null)
                        for (SendVote next : voteList) {
                            JSONObject voteJson = new JSONObject();
                            voteJson.put("id", next.getId());
                            voteJson.put("rate", next.getRate());
                            votesJons.put(voteJson);
                        }
                    JSONObject param = new JSONObject();
                    param.put("post_id", post);
                    param.put("chat_id", chat);
                    param.put("criteria_ids_rates", votesJons);
                    // Inside the try, so a JSONException from any put skips the request and goes
                    // to handleException.
                    ServerApi.postToServer(prg, roundParts, param, null, callback);
                } catch (JSONException e) {
                     TextFormatter.handleException(e);
                }
                break;

        }

    }

    /**
     * Returns criterion names in list order, so name i belongs to the bar at x = i + 1; a null
     * criteria list gives an empty list.
     */
    final ArrayList<String> getCriteriaNames() {
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; postVote.getVote() != null && i < postVote.getVote().size(); i++) {
            arrayList.add(i, postVote.getVote().get(i).getCriteria());
        }
        return arrayList;
    }

    /**
     * A new FestivalLoadingIndicator2 per call, so the load and the submit each get their own
     * indicator.
     */
    ProgressIndicator createCallback() {
        return new FestivalLoadingIndicator2(this);
    }
}
