/*
 * Shows pending follow requests in a vertical list, fetched ten at a time. loadRequests passes the
 * current next token to ApiUtils.loadFollowRequests with this activity as the callback. onSuccess
 * appends PostUser items and records the next token or endReached, and showRequests creates the
 * adapter once and refreshes it on later results. A FollowRequestEmptyObserver built on this
 * activity is registered on the adapter when the adapter is created.
 */
package com.taldedor.player.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.adapter.FollowRequestAdapter;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.PostUser;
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

public class FollowRequestActivity extends AvaaActivity implements ResponseCallback {
    ImageView loadingImage;
    LinearLayoutManager layoutManager;
    FollowRequestAdapter adapter;
    RecyclerView requestsList;
    LinearLayout emptyLayout;
    /**
     * Both flags start false. onSuccess and onError set notLoading back to true.
     */
    boolean endReached;
    boolean notLoading;
    private ArrayList<PostUser> requests = new ArrayList<>();
    private TextView emptyText;
    private String nextPage;
    private ImageView backButton;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_follow_request);

        requestsList = (RecyclerView) findViewById(R.id.rcyFollowRequest);
        loadingImage = (ImageView) findViewById(R.id.imgLoading);
        emptyText = (TextView) findViewById(R.id.txtEmpty);
        emptyLayout = (LinearLayout) findViewById(R.id.lytEmpty);
        backButton = (ImageView) findViewById(R.id.btnBack);

        if (AppSettings.getInstance().isRtl())
            backButton.setRotation(180);

        TextFormatter.setTextResource(this, R.string.follow_request_empty_message, emptyText);

        loadRequests(true);

        requestsList.addOnScrollListener(new FollowRequestScrollListener(this));

        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
    }

    /**
     * This method makes no network check, and clear=true keeps the adapter, so the cleared list
     * shows new rows through notifyDataSetChanged when the next non-empty result arrives.
     */
    final void loadRequests(boolean clear) {
        if (clear) {
            endReached = false;
            requests.clear();
            nextPage = null;
        }
        notLoading = false;
        // The page size is fixed at 10; a null nextPage requests the first page.
        ApiUtils.loadFollowRequests(createProgressCallback(), nextPage, 10, this);
    }

    private void showRequests() {
        // An empty list shows the empty panel, and in this branch the existing adapter is not
        // notified.
        if (requests == null || requests.size() <= 0){
            emptyLayout.setVisibility(View.VISIBLE);
            requestsList.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            requestsList.setVisibility(View.VISIBLE);
            if (adapter == null) {
                layoutManager = new LinearLayoutManager(PlayerApp.getAppContext(), RecyclerView.VERTICAL, false);
                requestsList.setHasFixedSize(false);
                requestsList.setLayoutManager(layoutManager);
                adapter = new FollowRequestAdapter(this, requests);
                requestsList.setAdapter(adapter);
                // The observer is registered only once, when the adapter is first created.
                adapter.registerAdapterDataObserver(new FollowRequestEmptyObserver(this));
                requestsList.setAdapter(adapter);
                requestsList.setItemAnimator(new DefaultItemAnimator());
                // Change animations on the list run for 100 ms.
                requestsList.getItemAnimator().setChangeDuration(100);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    ProgressIndicator createProgressCallback() {
        return new FollowRequestLoadingCallback(this);
    }

    @Override
    public void onError(int number, String message) {
        // The paging state stays as it is on error.
        notLoading = true;
        PlayerApp.showShortToast(message);
    }

    @Override
    public void onSuccess(JSONObject response) {
        notLoading = true;
        try {
            Gson gson = new Gson();
            JSONArray array_data = response.getJSONArray(("data"));
            // An empty data array still goes on to the paging check and showRequests, which then
            // shows the empty panel if no requests are held.
            for (int i = 0; i < array_data.length(); i++) {
                JSONObject item = array_data.getJSONObject(i);
                PostUser requestPage = gson.fromJson(item.toString(), PostUser.class);
                requests.add(requestPage);
            }

            if (response.has("paging")) {
                if (!response.isNull("paging")) {
                    JSONObject paging = response.getJSONObject("paging");
                    if (paging.has("next") && !paging.isNull("next")) {
                        nextPage = paging.getString("next");
                        // An empty next token ends paging but is still stored in nextPage.
                        if (StringUtils.isEmpty(nextPage))
                            endReached = true;
                    } else
                        endReached = true;
                } else
                    endReached = true;
            } else
                endReached = true;

            showRequests();

        } catch (JSONException e) {
            // Items parsed before a JSONException remain in the list, but showRequests is skipped.
            e.printStackTrace();
        }
    }
}
