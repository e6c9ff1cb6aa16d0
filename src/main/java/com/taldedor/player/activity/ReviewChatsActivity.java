/*
 * Lists chats awaiting review, fetched from the social/1/check_chat endpoint. Each onResume and
 * each tap on the retry button calls loadReviewChats, which shows the connection layout and stops
 * when offline, or else requests the data through ServerApi.getCached with this activity as the
 * callback. onSuccess maps the "data" array into reviewChats with Gson, and showReviewChats either
 * reveals the empty-state layout or builds the RecyclerView with a fresh layout manager and
 * adapter. The empty-state text and image are set once in onCreate to an access-denied message.
 */
package com.taldedor.player.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.adapter.ReviewChatAdapter;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.ReviewChat;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.google.gson.Gson;

import ir.mehr.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewChatsActivity extends AvaaActivity implements ResponseCallback, View.OnClickListener {
    private RecyclerView reviewChatList;
    private LinearLayout connectionLayout;
    private Button retryButton;
    ImageView loadingImage;
    LinearLayout emptyLayout;
    private TextView emptyText;
    private ImageView emptyImage;
    ArrayList<ReviewChat> reviewChats;
    private LinearLayoutManager layoutManager;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_review_cahts);
        reviewChatList = (RecyclerView)findViewById(R.id.rcyReviewChat);
        connectionLayout = (LinearLayout) findViewById(R.id.lytConnection);
        retryButton = (Button) findViewById(R.id.btnRetry);
        loadingImage = (ImageView) findViewById(R.id.imgLoading);
        emptyText = findViewById(R.id.txtEmptyNew);
        emptyLayout = findViewById(R.id.lytEmptyNew);
        emptyImage = findViewById(R.id.imgEmpty);
        retryButton.setOnClickListener(this);
        if (AppSettings.getInstance().isRtl()) {
            View backButton = findViewById(R.id.btnBack);
            backButton.setRotation(180);
        }
        emptyText.setText(getString(R.string.public_Inaccessibility_review_message));
        emptyImage.setImageResource(R.drawable.ic_acsess_dinay);

        PersianTextUtils.applyActivityFontFace(ReviewChatsActivity.this, "IRANYekanMobileRegular.ttf");
    }

    private void loadReviewChats() {
        if (!AppUtils.isNetworkConnected()) {
            connectionLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Hiding the connection layout before the request clears an earlier offline notice once
        // the network is back.
        connectionLayout.setVisibility(View.GONE);

        ProgressIndicator pi = createCallback();
        ArrayList<String> params = new ArrayList<>();
        params.add("social");
        params.add("1");
        params.add("check_chat");
        ServerApi.getCached(pi, params, null, ReviewChatsActivity.this);
    }

    private void showReviewChats() {
        // An empty or missing list shows the empty layout; a non-empty one rebuilds the layout
        // manager, adapter and item animator on every load, with a 100 ms change animation.
        if (reviewChats == null || reviewChats.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            layoutManager = new PredictiveLayoutManager(this, PlayerApp.getAppContext(), RecyclerView.VERTICAL, false);
            reviewChatList.setLayoutManager(layoutManager);
            ReviewChatAdapter adapter = new ReviewChatAdapter(PlayerApp.getAppContext(), reviewChats);
            // ReviewChatsAdapterObserver is registered so it is notified of the adapter's data
            // changes.
            adapter.registerAdapterDataObserver(new ReviewChatsAdapterObserver(ReviewChatsActivity.this));
            reviewChatList.setAdapter(adapter);
            reviewChatList.setItemAnimator(new DefaultItemAnimator());
            reviewChatList.getItemAnimator().setChangeDuration(100L);
        }

    }


    ProgressIndicator createCallback() {
        return new ReviewChatsProgressIndicator(ReviewChatsActivity.this);
    }

    @Override
    public void onError(int statusCode, String message) {
        // Errors are only reported as a long toast; the list and layouts keep their current state.
        PlayerApp.showLongToast(message);
    }

    @Override
    public void onSuccess(JSONObject data) {
        Gson gson = new Gson();
        // reviewChats is replaced rather than appended to, so each load reflects only the latest
        // response; each array entry is turned back into a JSON string and mapped onto ReviewChat.
        // A missing or non-array "data" key is caught and nothing is shown.
        reviewChats = new ArrayList<>();
        try {
            JSONArray dataArray = data.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                ReviewChat reviewChat = gson.fromJson(dataArray.get(i).toString(), ReviewChat.class);
                reviewChats.add(reviewChat);
            }
            showReviewChats();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRetry)
            loadReviewChats();

        // The base handler runs after the retry check, for every click.
        super.onClick(v);
    }

    /**
     * Loading here instead of in onCreate refreshes the list each time the screen comes back to
     * the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadReviewChats();
    }
}
