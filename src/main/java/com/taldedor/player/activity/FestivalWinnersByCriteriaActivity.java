/*
 * Shows the ranked winners of one festival criterion in a grid and fetches them from the server
 * page by page. loadWinners builds a rank request path from the festival, chat and criteria ids in
 * the intent plus any next-page token, and sends it through ServerApi.getCached with this activity
 * as the callback. onSuccess appends parsed Winner objects to the shared list, then stores the
 * paging token or marks the end, and showWinners either builds the grid once or refreshes it.
 * notLoading is false while a request is pending, and loadWinners(true) restarts from the first
 * page.
 */
package com.taldedor.player.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.adapter.WinnerAdapter;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.Winner;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.google.gson.Gson;

import app.util.ApiUtils;
import common.util.text.format.TextFormatter;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FestivalWinnersByCriteriaActivity extends AvaaActivity implements ResponseCallback, View.OnClickListener {
    ImageView loadingImage;
    LinearLayoutManager layoutManager;
    /**
     * Set true when a response has no usable next token; only loadWinners(true) sets it back to
     * false.
     */
    boolean endReached = false;
    /**
     * False from the moment a request is sent until onSuccess or onError runs.
     */
    boolean notLoading = true;
    private ArrayList<Winner> winners = new ArrayList<>();
    private RecyclerView winnersList;
    private LinearLayout connectionLayout;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private WinnerAdapter adapter;
    private String festivalId;
    private int criteriaId;
    /**
     * Paging token from the last response's paging.next, added raw into the next request URL; null
     * means the first page is requested.
     */
    private String nextPage;
    private String chatId;
    private ImageView backButton;
    private TextView titleText;
    private String pageTitle;

    /**
     * With no network, only the connection panel is shown and no flags change. clear=true empties
     * the list, drops the adapter and token, and resets endReached, so the grid is rebuilt from
     * page one.
     */
    final void loadWinners(boolean clear) {
        if (!AppUtils.isNetworkConnected()) {
            this.connectionLayout.setVisibility(View.VISIBLE);
        } else {
            this.connectionLayout.setVisibility(View.GONE);
            if (clear) {
                this.endReached = false;
                this.clearWinners();
                this.nextPage = null;
            }

            this.notLoading = false;
            ProgressIndicator progresser = this.createProgressCallback();
            String festival = this.festivalId;
            String chat = this.chatId;
            int criteria = this.criteriaId;
            String next = this.nextPage;
            // The request path is a list of segments: "festival", "1", and then the rank query
            // built below.
            List path = TextFormatter.createList("festival", "1");
            StringBuilder builder;
            // Example: festival f1, chat c2, criteria 5 and no token give
            // rank?festival_id=f1&chat_id=c2&criteria_id=5; with token page=2 the result is
            // rank?festival_id=f1&chat_id=c2&page=2&criteria_id=5.
            if (StringUtils.isEmpty(next)) {
                builder = TextFormatter.concatToBuilder("rank?festival_id=", festival, "&chat_id=", chat, "&criteria_id=");
            } else {
                builder = TextFormatter.concatToBuilder("rank?festival_id=", festival, "&chat_id=", chat, "&");
                builder.append(next);
                builder.append("&criteria_id=");
            }
            path.add(builder.append(criteria).toString());

            try {
                // keeps the JSONException handler valid for the compiler
                if (false) {
                    throw (JSONException) null;
                }
                // The answer arrives in this activity's onSuccess or onError, and each of them
                // sets notLoading back to true.
                ServerApi.getCached(progresser, path, null, this);
            } catch (JSONException e) {
                TextFormatter.logError(e);
            }
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_festival_winner_list);
        chatId = getIntent().getStringExtra("private_festival_chat_id");
        // A missing criteria_id extra becomes 0.
        criteriaId = getIntent().getIntExtra("criteria_id", 0);
        festivalId = getIntent().getStringExtra("festival_id");
        pageTitle = getIntent().getStringExtra("page_title");
        winnersList = (RecyclerView) findViewById(R.id.rcyWinners);
        connectionLayout = (LinearLayout) findViewById(R.id.lytConnection);
        emptyLayout = (LinearLayout) findViewById(R.id.lytEmpty);
        emptyText = (TextView) findViewById(R.id.txtEmpty);
        Button retryButton = (Button) findViewById(R.id.btnRetry);
        loadingImage = (ImageView) findViewById(R.id.imgLoading);
        backButton = (ImageView) findViewById(R.id.btnBack);
        titleText = (TextView) findViewById(R.id.txtTitle);
        // The first load runs with clear=true before the scroll listener is attached.
        loadWinners(true);
        winnersList.addOnScrollListener(new EndlessScrollListener(this));
        // In right-to-left layouts the back arrow is turned 180 degrees.
        if (AppSettings.getInstance().isRtl())
            backButton.setRotation(180);

        titleText.setText(getResources().getString(R.string.top_rank_lbl) + " " + pageTitle);

        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
    }

    private void showWinners() {
        if (winners != null && winners.size() > 0) {
            winnersList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            if (adapter == null) {
                // The column count is the screen width divided by the pixel size of 120 dp, then
                // rounded; for example, a width of 1080 with 360 for 120 dp gives 3 columns.
                int cols = Math.round(ApiUtils.getScreenWidth() / ApiUtils.appDpToPixels(120));
                layoutManager = new RtlGridLayoutManager2(this, PlayerApp.getAppContext(), cols);
                winnersList.setHasFixedSize(true);
                winnersList.setLayoutManager(layoutManager);
                adapter = new WinnerAdapter(this, cols, winners);
                // The adapter is attached after a 100 ms delay, and the grid layout animation is
                // scheduled after that; later batches only call notifyDataSetChanged.
                winnersList.postDelayed(() -> {
                    winnersList.setAdapter(adapter);
                    LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.grid_animation);
                    winnersList.setLayoutAnimation(animation);
                    winnersList.scheduleLayoutAnimation();

                }, 100);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            // An empty list hides the grid and shows the empty message.
            winnersList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.public_msg_list_empty);
        }
    }

    /**
     * Setting adapter to null makes the next showWinners call create a new layout manager and
     * adapter.
     */
    public void clearWinners() {
        winners.clear();
        adapter = null;
        if (winnersList != null)
            winnersList.setAdapter(null);
    }

    ProgressIndicator createProgressCallback() {
        return new FestivalLoadingAnimation(this);
    }

    @Override
    public void onError(int number, String message) {
        PlayerApp.showShortToast(message);
        notLoading = true;
    }

    @Override
    public void onSuccess(JSONObject response) {
        notLoading = true;
        Gson gson = new Gson();
        try {
            int c;
            JSONArray jsonWinners = response.getJSONArray(("data"));
            // An empty page returns early without setting endReached or calling showWinners, and
            // shows the empty panel only if nothing has been loaded yet.
            if (jsonWinners.length() == 0) {
                if (winners == null || winners.size() <= 0) {
                    winnersList.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.public_msg_list_empty);
                }
                return;
            }

            emptyLayout.setVisibility(View.GONE);
            winnersList.setVisibility(View.VISIBLE);
            for (c = 0; c < jsonWinners.length(); c++) {
                Winner winner = gson.fromJson(jsonWinners.get(c).toString(), Winner.class);
                winners.add(winner);
            }

            if (response.has("paging")) {
                if (!response.isNull("paging")) {
                    JSONObject paging = response.getJSONObject("paging");
                    // A present, non-null next token is kept for the next request; an empty token,
                    // a missing or null next, or a missing or null paging object all set
                    // endReached.
                    if (paging.has("next") && !paging.isNull("next")) {
                        nextPage = paging.getString("next");
                        if (StringUtils.isEmpty(nextPage)) {
                            endReached = true;
                        }
                    } else {
                        endReached = true;
                    }
                } else {
                    endReached = true;
                }
            } else {
                endReached = true;
            }
            showWinners();
        } catch (JSONException e) {
            // Items parsed before the failure stay in winners, but the paging update and
            // showWinners are skipped.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick (View v) {
        // The base class handles the click first; only btnRetry starts a full reload.
        super.onClick(v);
        if (v.getId() == R.id.btnRetry)
            loadWinners(true);
    }
}
