/*
 * Lists festivals, optionally only the user's own, in a vertical list that grows page by page.
 * loadFestivals passes the mine flag and the current next token to ApiUtils.loadFestivals with
 * this activity as the callback. onSuccess parses Festival items into the shared list and updates
 * the token or endReached, and showFestivals builds the adapter once and refreshes it after that.
 * notLoading is false while a request is pending, and loadFestivals(true) restarts from the first
 * page.
 */
package com.taldedor.player.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.adapter.FestivalAdapter2;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.Festival;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.google.gson.Gson;

import app.util.ApiUtils;
import common.util.text.format.TextFormatter;

import ir.mehr.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FestivalsListActivity extends AvaaActivity implements View.OnClickListener, ResponseCallback {
    ImageView loadingImage;
    LinearLayoutManager layoutManager;
    boolean endReached = false;
    boolean notLoading = true;
    private ArrayList<Festival> festivals = new ArrayList<>();
    private RecyclerView festivalsList;
    private LinearLayout connectionLayout, emptyLayout;
    private FestivalAdapter2 adapter;
    private TextView retryButton, emptyText;
    private String nextPage;
    private boolean mineOnly;
    private ImageView backButton;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView; a missing mine_festival extra defaults to false.
        mineOnly = getIntent().getBooleanExtra("mine_festival", false);
        setContentView(R.layout.act_festival_list);
        backButton = (ImageView) findViewById(R.id.btnBack);
        loadingImage = (ImageView) findViewById(R.id.imgLoading);
        festivalsList = (RecyclerView) findViewById(R.id.rcyFestivals);
        connectionLayout = (LinearLayout) findViewById(R.id.lytConnection);
        emptyLayout = (LinearLayout) findViewById(R.id.lytEmpty);
        retryButton = (TextView) findViewById(R.id.btnRetry);
        emptyText = (TextView) findViewById(R.id.txtEmpty);
        TextFormatter.setTextResource(this, R.string.festival_list_empty, emptyText);
        // The retry control is wired to this activity, whose onClick reloads from scratch.
        retryButton.setOnClickListener(this);
        if (AppSettings.getInstance().isRtl())
            backButton.setRotation(180);
        // The first load runs before the scroll listener is attached.
        loadFestivals(true);
        festivalsList.addOnScrollListener(new FestivalsListScrollListener(this));
        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
    }

    private void showFestivals() {
        if (festivals != null && festivals.size() > 0) {
            festivalsList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            if (adapter == null) {
                // Built only while adapter is null, which means on the first non-empty result
                // after a clear.
                layoutManager = new PredictiveLinearLayoutManager2(this, PlayerApp.getAppContext(), RecyclerView.VERTICAL, false);
                festivalsList.setLayoutManager(layoutManager);
                festivalsList.setHasFixedSize(false);
                adapter = new FestivalAdapter2(this, festivals);
                festivalsList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            festivalsList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When offline, only the connection panel is shown and no request is sent; clear=true also
     * resets endReached, the list and the token.
     */
    final void loadFestivals(boolean clear) {
        if (!AppUtils.isNetworkConnected()) {
            this.connectionLayout.setVisibility(View.VISIBLE);
        } else {
            this.connectionLayout.setVisibility(View.GONE);
            if (clear) {
                this.endReached = false;
                this.clearFestivals();
                this.nextPage = null;
            }

            this.notLoading = false;
            // After a clear, nextPage is null, so the first page is requested; the result arrives
            // in onSuccess or onError.
            ApiUtils.loadFestivals(this.createProgressCallback(), this.mineOnly, this.nextPage, true, true, false, this);
        }
    }

    /**
     * Setting adapter to null forces showFestivals to create a new layout manager and adapter on
     * the next result.
     */
    public void clearFestivals() {
        this.festivals.clear();
        this.adapter = null;
        if (this.festivalsList != null) {
            this.festivalsList.setAdapter(null);
        }

    }

    ProgressIndicator createProgressCallback() {
        return new FestivalsProgressListener(this);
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
            JSONArray jsonfestivals = response.getJSONArray(("data"));
            // An empty data array returns early without changing nextPage or endReached, and shows
            // the empty panel only when nothing is loaded yet.
            if (jsonfestivals.length() == 0) {
                if (festivals == null || festivals.size() <= 0) {
                    festivalsList.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                return;
            }
            emptyLayout.setVisibility(View.GONE);
            festivalsList.setVisibility(View.VISIBLE);
            for (c = 0; c < jsonfestivals.length(); c++) {
                Festival festival = gson.fromJson(jsonfestivals.get(c).toString(), Festival.class);
                festivals.add(festival);
            }

            if (response.has("paging")) {
                if (!response.isNull("paging")) {
                    JSONObject paging = response.getJSONObject("paging");
                    // Example: paging {"next":"p=2"} stores p=2, while {"next":""}, {"next":null},
                    // a missing next, a null paging or a missing paging all mark the end.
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
            showFestivals();
        } catch (JSONException e) {
            // On a parse error, rows added so far stay in the list, but the paging update and
            // showFestivals are skipped.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick (View v) {
        // Retry reloads from page one before the base class sees the click.
        if (v.getId() == R.id.btnRetry)
            loadFestivals(true);
        super.onClick(v);
    }
}
