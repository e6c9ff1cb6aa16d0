/*
 * Shows a grid of channels loaded from the server path in the content_list_full_list_uri extra,
 * following the server's next-page token. onCreate reads the extras, binds the views and calls
 * loadChannels(true). loadChannels sends the path plus any stored token through
 * ServerApi.getCached with this activity as callback. onSuccess parses each channel with Gson,
 * stores the next token or marks the end, and showChannels creates or refreshes the grid adapter.
 */
package com.taldedor.player.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.adapter.ChannelGridAdapter;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.Channel;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.google.gson.Gson;

import app.util.ApiUtils;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * در این کلاس فهرست کانال ها را نشان می دهیم
 */
public class ShopListChannelActivity extends AvaaActivity implements View.OnClickListener, ResponseCallback {

    private RecyclerView channelList;
    private LinearLayout emptyLayout;
    private LinearLayout connectionLayout;
    private TextView emptyText;
    private TextView titleText;
    private Button retryButton;
    ImageView loadingImage;

    GridLayoutManager gridLayoutManager;
    private ChannelGridAdapter channelAdapter;

    private String contentListTitle;
    /**
     * Query fragment from paging.next, appended to the path after "&"; cleared on reset.
     */
    private String nextPaging;
    /**
     * Requests are sent only when this path is non-empty and starts with "/".
     */
    private String fullListUri;

    protected boolean endReached = false;
    protected boolean loadFinished = true;
    ArrayList<Channel> channels = new ArrayList<>();


    protected void loadChannels(boolean reset) {

        boolean ok = AppUtils.isNetworkConnected();
        if (!ok) {
            connectionLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            connectionLayout.setVisibility(View.GONE);
        }

        if (reset) {
            endReached = false;
            // Clearing does not notify the adapter; old rows remain until showChannels runs again.
            clearChannels();
        }

        loadFinished = false;
        if (!StringUtils.isEmpty(fullListUri)) {
            if (fullListUri.startsWith("/")) {
                ProgressIndicator callback = createCallback();
                String url = fullListUri;
                String nextPageUrl = nextPaging;

                List<String> segments = new ArrayList<String>();

                // For path "/channels?type=2" and token "page=3" the single segment is
                // "channels?type=2&page=3"; without a token it is "channels?type=2".
                if (StringUtils.isEmpty(nextPageUrl)) {
                    nextPageUrl = url.substring(1);
                } else {
                    nextPageUrl = url.substring(1) + "&" + nextPageUrl;
                }

                segments.add(nextPageUrl);

                ServerApi.getCached(callback, segments, null, this);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before setContentView so the title is ready once the views are bound.
        if (getIntent().hasExtra("content_list_full_list_uri"))
            fullListUri = getIntent().getStringExtra("content_list_full_list_uri");


        if (getIntent().hasExtra("content_list_title"))
            contentListTitle = getIntent().getStringExtra("content_list_title");

        setContentView(R.layout.act_shop_list_channel);

        channelList = findViewById(R.id.rcyChannels);
        emptyLayout = findViewById(R.id.lytEmpty);
        connectionLayout = findViewById(R.id.lytConnection);
        emptyText = findViewById(R.id.txtEmpty);
        titleText = findViewById(R.id.txtTitle);
        retryButton = findViewById(R.id.btnRetry);

        loadingImage = findViewById(R.id.imgLoading);

        emptyText.setText(getString(R.string.empty_channel_massege));

        retryButton.setOnClickListener(this);

        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");

        titleText.setText(contentListTitle);

        if (AppSettings.getInstance().isRtl())
            findViewById(R.id.btnBack).setRotation(180);


        /**
         * load channels
         */
        loadChannels(true);

        channelList.addOnScrollListener(new ChannelListScrollListener(this));

    }

    /**
     * این متد کانالهارا به کاربر نشان خواهد داد
     */
    private void showChannels() {

        if (channels != null && channels.size() > 0) {
            channelList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            if (channelAdapter == null) {

                int widthDevice = ApiUtils.getScreenWidth();
                // Column count is the number of 130dp cells that fit across the screen width.
                int colCount = Math.round(widthDevice / ApiUtils.appDpToPixels(130));

                gridLayoutManager = new RtlGridLayoutManager(this, this, colCount);
                {
                    channelList.setHasFixedSize(false);
                    channelList.setNestedScrollingEnabled(false);
                    channelList.setLayoutManager(gridLayoutManager);
                }

                channelAdapter = new ChannelGridAdapter(this, colCount, channels);
                // The adapter is attached 100 ms later on the list's message queue, after the
                // layout manager has been set.
                channelList.postDelayed(() -> channelList.setAdapter(channelAdapter), 100);

            }else {
                channelAdapter.notifyDataSetChanged();
            }
        } else {
            channelList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    public void clearChannels() {
        channels.clear();
        nextPaging = null;
    }

    /**
     * Each request gets a fresh loading indicator bound to this activity.
     */
    ProgressIndicator createCallback() {
        return new ShopListLoadingIndicator(this);
    }

    @Override
    public void onError(int i, String errorDescription) {
        // Only shows a long toast; loadFinished is not changed here.
        PlayerApp.showLongToast(errorDescription);
    }

    @Override
    public void onSuccess(JSONObject response) {

        loadFinished = true;
        try {

            //آیا داده ای وجود دارد؟
            JSONArray data = response.getJSONArray("data");
            // An empty page ends paging and shows the empty panel but skips showChannels, so the
            // grid keeps any earlier rows.
            if (data.length() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                endReached = true;
                return;
            } else {

                // تجزیه محتویات
                Gson gson = new Gson();

                for (int index = 0; index < data.length(); index++) {
                    // Each array element is turned back into JSON text and mapped onto Channel by
                    // Gson.
                    Channel channel = gson.fromJson(data.get(index).toString(), Channel.class);
                    channels.add(channel);
                }

                //پیجینگ
                if (response.has("paging") && !response.isNull("paging")) {
                    JSONObject paging = response.getJSONObject("paging");
                    if (paging.has("next") && !paging.isNull("next")) {
                        nextPaging = paging.getString("next");
                        if (StringUtils.isEmpty(nextPaging)) {
                            endReached = true;
                        }
                    } else
                        endReached = true;
                } else
                    endReached = true;

                showChannels();

            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Channels parsed before the failure stay in the list but are not shown until
            // showChannels next runs.
            endReached = true;
        }
    }

    /**
     * آداپتر دوباره ساخته می شود تا تعداد ستون ها با پیکربندی جدید هماهنگ شود
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (channelAdapter != null) {
            // With no adapter, showChannels takes its first-time branch, recomputing the column
            // count for the new width and building a new layout manager; if no channels are loaded
            // the grid is simply hidden.
            channelAdapter = null;
        }
        channelList.setAdapter(null);

        showChannels();

    }
}
