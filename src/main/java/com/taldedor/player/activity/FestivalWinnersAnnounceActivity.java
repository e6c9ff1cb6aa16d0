/*
 * Shows a festival's winners, or a countdown while results are pending. onCreate reads the
 * festival state, result date, festival id and private chat id from the intent, then calls
 * refreshContent. Without a network only the connection layout changes. In state 6 the ranking is
 * requested with this activity as the ResponseCallback; any other state counts down to the result
 * date. onSuccess parses the data array into winners and calls showWinners, which builds a podium
 * for criteria id 0 and a scrollable row for each other criterion. Taps open the by-criteria list,
 * a winner's profile or the post's vote screen, and retry calls refreshContent again.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import cn.iwgang.countdownview.CountdownView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.adapter.CriteriaWinnerAdapter;
import com.taldedor.player.data_access.structure.FestivalWinner;
import com.taldedor.player.data_access.structure.Winner;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ui.CircleCropTransform;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import app.util.ApiUtils;

import ir.mehr.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.util.text.format.TextFormatter;

public class FestivalWinnersAnnounceActivity extends AvaaActivity implements ResponseCallback, View.OnClickListener {

    private LinearLayout mainLayout;
    private LinearLayout timerLayout;
    private LinearLayout rankOneLayout;
    private LinearLayout rankTwoThreeLayout;
    private LinearLayout criteriaLayout;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private TextView totalAllButton;
    private CountdownView countdownView;
    ImageView loadingImage;
    /**
     * Festival state from the intent, 0 when absent; only 6 leads to the ranking request.
     */
    private int festivalState;
    /**
     * Result date from show_result_date, parsed as yyyy-MM-dd for the countdown.
     */
    private String resultDate;
    private String festivalId;
    /**
     * Chat id sent with the ranking request and passed on to the by-criteria and vote screens.
     */
    private String privateChatId;
    private LinearLayout connectionLayout;
    /**
     * Filled by onSuccess in response order and read by showWinners and the total-all button.
     */
    private ArrayList<FestivalWinner> winners = new ArrayList<>();
    private ImageView starImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        festivalState = getIntent().getIntExtra("festival_state", 0);
        resultDate = getIntent().getStringExtra("show_result_date");
        festivalId = getIntent().getStringExtra("festival_id");
        privateChatId = getIntent().getStringExtra("festival_private_chat_id");

        setContentView(R.layout.act_festival_awards_announce);

        mainLayout = findViewById(R.id.lytMain);
        loadingImage = findViewById(R.id.imgLoading);
        countdownView = findViewById(R.id.cvTimer);
        timerLayout = findViewById(R.id.lytTimer);
        rankTwoThreeLayout = findViewById(R.id.lytRankTowTree);
        rankOneLayout = findViewById(R.id.lytRankOne);
        connectionLayout = findViewById(R.id.lytConnection);
        Button retry = findViewById(R.id.btnRetry);
        retry.setOnClickListener(this);
        emptyLayout = findViewById(R.id.lytEmpty);
        emptyText = findViewById(R.id.txtEmpty);
        criteriaLayout = findViewById(R.id.lytRankByCriteria);
        totalAllButton = findViewById(R.id.btnTotalAll);
        RelativeLayout header = findViewById(R.id.lytHeader);
        View footer = findViewById(R.id.footer);
        starImage = findViewById(R.id.img_star);

        totalAllButton.setOnClickListener(this);
        // Called after every view field and the total-all listener are set, since each branch
        // touches those views.
        refreshContent();
        if (AppSettings.getInstance().isRtl()) {
            findViewById(R.id.btnBack).setRotation(180);
        }
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FestivalWinnersAnnounceActivity.this.finish();
            }
        });
        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
    }

    private void refreshContent() {
        // Only the connection layout is shown; btnRetry calls this method again.
        if (!AppUtils.isNetworkConnected()) {
            connectionLayout.setVisibility(View.VISIBLE);
        } else {
            connectionLayout.setVisibility(View.GONE);
            // results are available in state 6, otherwise count down to the result date
            if (festivalState == 6) {
                mainLayout.setVisibility(View.VISIBLE);
                timerLayout.setVisibility(View.GONE);
                ProgressIndicator prg = createCallback();
                String festival = festivalId;
                String chat = privateChatId;
                ResponseCallback callback = this;

                // Segments festival and 1 plus a rank query asking for the top 10; "" + true is
                // concatenated as the text true.
                ArrayList<String> roundParts = (ArrayList<String>) TextFormatter.listOfTwo((Object) "festival", (Object) "1");
                roundParts.add("rank?festival_id=" + festival + "&chat_id=" + chat + "&get_tops=" + true + "&top=" + 10);
                try {
                    // A RuntimeException while issuing the request goes to handleException; the
                    // response arrives through onSuccess or onError.
                    ServerApi.getCached(prg, roundParts, null, callback);
                } catch (RuntimeException e) {
                    TextFormatter.handleException(e);
                }
            } else {
                timerLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
                // The date parses to local midnight of that day, and the countdown is its distance
                // from now in milliseconds, e.g. a result date of tomorrow at 18:00 today gives 6
                // hours, 21,600,000 ms.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date = format.parse(resultDate);
                    Date todayDate = Calendar.getInstance().getTime();
                    long diff = date.getTime() - todayDate.getTime();
                    countdownView.start(diff);
                } catch (ParseException e) {
                    Log.v("Exception", e.getLocalizedMessage());
                }
            }
        }
    }

    private void showWinners() {
        // All three containers are emptied first so a redraw does not stack rows.
        rankTwoThreeLayout.removeAllViews();
        rankOneLayout.removeAllViews();
        criteriaLayout.removeAllViews();
        if (winners != null && winners.size() != 0) {
            for (int i = 0; i < winners.size(); i++) {
                final FestivalWinner winner = winners.get(i);
                // criteria id 0 is the overall ranking: rank 1 in its own row, rank 3 and rank 2 side by side
                if (winner.getCriteriaId() == 0) {
                    // A 50 by 10 dp spacer, placed between ranks 3 and 2 only when both exist.
                    View divider = new View(FestivalWinnersAnnounceActivity.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ApiUtils.appDpToPixels(50), ApiUtils.appDpToPixels(10));
                    divider.setLayoutParams(params);
                    View rankThree = null;
                    View rankTwo = null;
                    // Rank 1 rows are added at once. Ranks 2 and 3 are held so they can be added
                    // in a fixed order after the loop; if several entries share rank 2 or 3 only
                    // the last is kept, and other ranks are ignored.
                    for (int j = 0; j < winner.getWinners().size(); j++) {
                        Winner singleWinner = winner.getWinners().get(j);
                        if (singleWinner.getRank() == 1) {
                            rankOneLayout.addView(createWinnerRow(R.drawable.ic_cup_rank1, singleWinner));
                        } else if (singleWinner.getRank() == 2) {
                            rankTwo = createWinnerRow(R.drawable.ic_cup_rank2, singleWinner);
                        } else if (singleWinner.getRank() == 3) {
                            rankThree = createWinnerRow(R.drawable.ic_cup_rank3, singleWinner);
                        }
                    }
                    // Final order in the row is rank 3, divider, rank 2.
                    if (rankThree != null) {
                        rankTwoThreeLayout.addView(rankThree);
                    }
                    if (rankTwo != null) {
                        if (rankThree != null) {
                            rankTwoThreeLayout.addView(divider);
                        }
                        rankTwoThreeLayout.addView(rankTwo);
                    }
                } else {
                    // Each other criterion gets an inflated row with its name, a list of its
                    // winners and a more button.
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View view = inflater.inflate(R.layout.row_winner_by_criteria, null);
                    ImageView more = view.findViewById(R.id.btnMore);
                    TextView title = view.findViewById(R.id.txtTitle);
                    RecyclerView content = view.findViewById(R.id.rcyContent);
                    title.setText(winner.getCriteriaName());
                    ArrayList<Winner> winnerList = winner.getWinners();
                    // The list is set up only when the criterion has winners; otherwise the row is
                    // added with just its title and more button.
                    if (winnerList != null && winnerList.size() > 0) {
                        final PredictiveLinearLayoutManager layoutManager = new PredictiveLinearLayoutManager(FestivalWinnersAnnounceActivity.this, PlayerApp.getAppContext(), 0, AppSettings.getInstance().isRtl());
                        content.setLayoutManager(layoutManager);
                        content.setHasFixedSize(false);
                        final CriteriaWinnerAdapter adapter = new CriteriaWinnerAdapter(FestivalWinnersAnnounceActivity.this, winnerList);
                        // Touch slop 1 lets the list start scrolling after a very small drag.
                        content.setScrollingTouchSlop(1);
                        adapter.registerAdapterDataObserver(new FestivalAdapterObserver(this));
                        content.setAdapter(adapter);
                        content.setItemAnimator(new DefaultItemAnimator());
                        content.getItemAnimator().setChangeDuration(100);
                        content.setFocusable(false);
                        content.setFocusableInTouchMode(false);
                    }

                    criteriaLayout.addView(view);
                    // Opens the full list for this criterion, passing its id, its name, the
                    // festival id and the private chat id.
                    more.setOnClickListener(v -> {
                        Intent in = new Intent(this, FestivalWinnersByCriteriaActivity.class);
                        in.putExtra("private_festival_chat_id", privateChatId);
                        in.putExtra("criteria_id", winner.getCriteriaId());
                        in.putExtra("festival_id", festivalId);
                        in.putExtra("page_title", winner.getCriteriaName());
                        startActivity(in);
                    });
                    PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");
                }
            }
        }
    }

    /**
     * Builds one podium row with the given cup drawable. Tapping the avatar opens the user's
     * profile, and tapping show post opens the post's vote screen (FestivalVoteActivity) with chat_id and post_id.
     */
    private View createWinnerRow(int cup, Winner winner) {

        View item = LayoutInflater.from(FestivalWinnersAnnounceActivity.this).inflate(R.layout.row_winner, null);

        ImageView itemImgCup = item.findViewById(R.id.imgCup);
        TextView itemTxtName = item.findViewById(R.id.txtName);
        TextView itemTxtDetail = item.findViewById(R.id.txtDetail);
        TextView itemTxtRank = item.findViewById(R.id.txtRank);
        TextView txtShowPost = item.findViewById(R.id.txtShowPost);
        ImageView itemImgAvatar = item.findViewById(R.id.imgAvatar);

        // One vector placeholder serves both while the avatar loads and when it fails.
        VectorDrawableCompat placeholder = VectorDrawableCompat.create(getResources(), R.drawable.ic_avatar_unknown, FestivalWinnersAnnounceActivity.this.getTheme());

        itemImgCup.setImageResource(cup);
        itemTxtName.setText(winner.getUser().userName);
        // The rate label, a colon and the localized rate, e.g. a rate of 87 appends ": 87" after
        // localizeIfNeeded.
        String rateText = getResources().getString(R.string.product_lbl_rate) + ": " + PersianTextUtils.localizeIfNeeded(winner.getRate() + "");
        itemTxtDetail.setText(rateText);
        Glide.with(FestivalWinnersAnnounceActivity.this)
                .load(winner.getUser().avatar.url)
                .asBitmap()
                .transform(new CircleCropTransform(FestivalWinnersAnnounceActivity.this))
                .placeholder(placeholder)
                .error(placeholder)
                .into(itemImgAvatar);
        itemImgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new WinnerProfileClickListener is built for each tap and its onClick called
                // directly.
                new WinnerProfileClickListener(FestivalWinnersAnnounceActivity.this, winner).onClick(v);
            }
        });
        txtShowPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goToVoteActivity = new Intent(FestivalWinnersAnnounceActivity.this, FestivalVoteActivity.class);
                goToVoteActivity.putExtra("chat_id", privateChatId);
                goToVoteActivity.putExtra("post_id", winner.getPostId());
                FestivalWinnersAnnounceActivity.this.startActivity(goToVoteActivity);
            }
        });
        PersianTextUtils.applyFontRecursive(item, "IRANYekanMobileRegular.ttf");
        return item;
    }

    /**
     * Each call returns a new FestivalLoadingIndicator3 for the request being made.
     */
    ProgressIndicator createCallback() {
        ProgressIndicator l = new FestivalLoadingIndicator3(this);
        return l;
    }

    @Override
    public void onError(int httpCode, String errorMessage) {
        // Only a long toast with the message; the layouts stay as they were.
        PlayerApp.showLongToast(errorMessage);

    }

    @Override
    public void onSuccess(JSONObject jo) {
        // An empty data array shows the empty layout with the empty-winners text and skips
        // showWinners. Otherwise each element is parsed by Gson into a FestivalWinner and appended
        // before a single showWinners call. A JSONException, e.g. when data is missing, is only
        // printed.
        try {
            JSONArray dataArray = jo.getJSONArray("data");
            if (dataArray.length() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText(getResources().getString(R.string.empty_winners));
            } else {
                Gson gson = new Gson();
                for (int i = 0; i < dataArray.length(); i++) {
                    FestivalWinner winner = gson.fromJson(dataArray.get(i).toString(), FestivalWinner.class);
                    winners.add(winner);
                }
                showWinners();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The total-all button does nothing until winners are loaded; it opens the overall list
        // with criteria id given as the string "0" and takes the page title from winners.get(0).
        if (v.getId() == R.id.btnTotalAll && !winners.isEmpty()) {
            Intent in = new Intent(this, FestivalWinnersByCriteriaActivity.class);
            in.putExtra("private_festival_chat_id", privateChatId);
            in.putExtra("page_title", winners.get(0).getCriteriaName());
            in.putExtra("criteria_id", "0");
            in.putExtra("festival_id", festivalId);
            startActivity(in);
        } else if (v.getId() == R.id.btnRetry) {
            refreshContent();
        }
    }
}
