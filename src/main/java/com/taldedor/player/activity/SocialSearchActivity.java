/*
 * Runs a paged social search. Five tab views set searchType and start a fresh search, and helper
 * classes reach search through access$2900. search drops the call when offline or when the input
 * is empty, and tags each request with a generation number so that only the latest success is
 * applied. onSuccess appends the "data" items to results, reads paging.next as the next-page
 * cursor or marks that no pages are left, and then calls showResults. showResults builds the
 * adapter over the shared results list once and afterwards only notifies it.
 */
package com.taldedor.player.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.adapter.SocialSearchAdapter;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.SocialSearchModel;
import com.taldedor.player.data_access.structure.SocialSearchType;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.google.gson.Gson;

import app.util.ApiUtils;

import ir.mehr.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialSearchActivity extends AvaaActivity implements View.OnClickListener, ResponseCallback {
    /**
     * Handed to the adapter itself, so items appended here show up after notifyDataSetChanged.
     */
    private ArrayList<SocialSearchModel> results = new ArrayList<>();
    RecyclerView resultsList;
    EditText searchInput;
    LinearLayoutManager layoutManager;
    private TextView allTab, tagsTab, peopleTab, postsTab, contentTab;
    boolean responseReceived;
    /**
     * Set to true when a reply has no paging, no next, or an empty next, and reset only by a
     * search with reset true.
     */
    boolean noMorePages;
    ImageView loadingImage;
    LinearLayout emptyLayout;
    TextView emptyText;
    SocialSearchAdapter adapter;
    /**
     * Holds the last paging.next value, which is sent only while results is non-empty. When a
     * reply has no next, the old value is kept.
     */
    private String nextPageUrl;
    // Incremented per request, so only the latest request's response is applied.
    private int searchGeneration;
    private SocialSearchType searchType = SocialSearchType.all;

    Handler handler = new Handler();
    Runnable searchRunnable = new SocialSearchRunnable(this);


    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btnPepole) {
            peopleTab.setSelected(true);
            postsTab.setSelected(false);
            tagsTab.setSelected(false);
            allTab.setSelected(false);
            contentTab.setSelected(false);
            peopleTab.setTextColor(getColor(R.color.White));
            tagsTab.setTextColor(getColor(R.color.gray_dark));
            postsTab.setTextColor(getColor(R.color.gray_dark));
            allTab.setTextColor(getColor(R.color.gray_dark));
            contentTab.setTextColor(getColor(R.color.gray_dark));
            searchType = SocialSearchType.user;
            search(true,searchInput.getText().toString());
        } else if (view.getId() == R.id.btnTags) {
            peopleTab.setSelected(false);
            postsTab.setSelected(false);
            tagsTab.setSelected(true);
            allTab.setSelected(false);
            contentTab.setSelected(false);
            peopleTab.setTextColor(getColor(R.color.gray_dark));
            tagsTab.setTextColor(getColor(R.color.White));
            postsTab.setTextColor(getColor(R.color.gray_dark));
            allTab.setTextColor(getColor(R.color.gray_dark));
            contentTab.setTextColor(getColor(R.color.gray_dark));
            searchType = SocialSearchType.hashtag;
            search(true,searchInput.getText().toString());
        } else if (view.getId() == R.id.btnAll) {
            peopleTab.setSelected(false);
            contentTab.setSelected(false);
            postsTab.setSelected(false);
            tagsTab.setSelected(false);
            allTab.setSelected(true);
            peopleTab.setTextColor(getColor(R.color.gray_dark));
            tagsTab.setTextColor(getColor(R.color.gray_dark));
            postsTab.setTextColor(getColor(R.color.gray_dark));
            allTab.setTextColor(getColor(R.color.White));
            contentTab.setTextColor(getColor(R.color.gray_dark));
            searchType = SocialSearchType.all;
            search(true,searchInput.getText().toString());
        } else if (view.getId() == R.id.btnContent) {
            peopleTab.setSelected(false);
            postsTab.setSelected(false);
            tagsTab.setSelected(false);
            allTab.setSelected(false);
            contentTab.setSelected(true);
            contentTab.setTextColor(getColor(R.color.White));
            tagsTab.setTextColor(getColor(R.color.gray_dark));
            postsTab.setTextColor(getColor(R.color.gray_dark));
            allTab.setTextColor(getColor(R.color.gray_dark));
            peopleTab.setTextColor(getColor(R.color.gray_dark));
            searchType = SocialSearchType.content;
            search(true,searchInput.getText().toString());
        } else if (view.getId() == R.id.btnPosts) {
            peopleTab.setSelected(false);
            postsTab.setSelected(true);
            tagsTab.setSelected(false);
            allTab.setSelected(false);
            contentTab.setSelected(false);
            postsTab.setTextColor(getColor(R.color.White));
            peopleTab.setTextColor(getColor(R.color.gray_dark));
            tagsTab.setTextColor(getColor(R.color.gray_dark));
            contentTab.setTextColor(getColor(R.color.gray_dark));
            allTab.setTextColor(getColor(R.color.gray_dark));
            searchType = SocialSearchType.post;
            search(true,searchInput.getText().toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_social_search);
        resultsList = (RecyclerView) findViewById(R.id.rcyMainSearch);
        searchInput = (EditText) findViewById(R.id.edtSearch);
        allTab = (TextView) findViewById(R.id.btnAll);
        tagsTab = (TextView) findViewById(R.id.btnTags);
        peopleTab = (TextView) findViewById(R.id.btnPepole);
        postsTab = (TextView) findViewById(R.id.btnPosts);
        contentTab = (TextView) findViewById(R.id.btnContent);
        loadingImage = (ImageView) findViewById(R.id.imgLoading);
        emptyLayout = (LinearLayout) findViewById(R.id.lytEmpty);
        emptyText = (TextView) findViewById(R.id.txtEmpty);

        allTab.setOnClickListener(this);
        tagsTab.setOnClickListener(this);
        peopleTab.setOnClickListener(this);
        postsTab.setOnClickListener(this);
        contentTab.setOnClickListener(this);
        // Preselected to match the initial searchType, all.
        allTab.setSelected(true);

        allTab.setTextColor(getColor(R.color.White));

        resultsList.addOnScrollListener(new SocialSearchScrollListener(this));
        searchInput.addTextChangedListener(new SocialSearchTextWatcher(this));

        // Hidden until showResults finds nothing.
        emptyLayout.setVisibility(View.GONE);

        // Rotates the back arrow for right-to-left layouts.
        if (AppSettings.getInstance().isRtl())
            findViewById(R.id.btnBack).setRotation(180);
        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(allTab, "IRANYekanMobileLight.ttf");
        PersianTextUtils.applyFontRecursive(peopleTab, "IRANYekanMobileLight.ttf");
        PersianTextUtils.applyFontRecursive(postsTab, "IRANYekanMobileLight.ttf");
        PersianTextUtils.applyFontRecursive(tagsTab, "IRANYekanMobileLight.ttf");
    }


    /**
     * On the first call with items, it creates the layout manager and the adapter, fixing the type
     * and the input text as they are at that moment. Because clearResults nulls the adapter, each
     * reset search gets a new adapter with the current tab. An empty list hides the list and shows
     * the not-found text.
     */
    private void showResults() {
        if (results != null && results.size() > 0) {
            resultsList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            if (adapter == null) {
                layoutManager = new LinearLayoutManager(PlayerApp.getAppContext(), LinearLayoutManager.VERTICAL, false);
                resultsList.setHasFixedSize(false);
                resultsList.setLayoutManager(layoutManager);
                adapter = new SocialSearchAdapter(this, results, searchType, searchInput.getText().toString());
                adapter.registerAdapterDataObserver(new SocialSearchEmptyObserver(this));
                resultsList.setAdapter(adapter);
            } else
                adapter.notifyDataSetChanged();
        } else {
            resultsList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.search_not_found_lbl);
        }
    }

    // Lets the activity's helper classes start a search.
    static void access$2900(SocialSearchActivity activity, boolean reset, String searchTerm) {
        activity.search(reset, searchTerm);
    }

    void search(boolean reset,String searchTerm) {
        // Offline, the call returns silently: no request is sent and the old results stay.
        if (!AppUtils.isNetworkConnected())
            return;

        // The check uses the input field's text, not searchTerm.
        if(StringUtils.isEmpty(searchInput.getText().toString())){
            return;
        }

        if (reset) {
            noMorePages = false;
            clearResults();
        }
        // Stays false until the latest request's onSuccess or onError runs.
        responseReceived = false;
        // For example, if two quick searches get generations 1 and 2 and reply 1 arrives last, 1
        // != 2, so its success is dropped. Its error is still toasted, but it does not set
        // responseReceived.
        final int generation = ++searchGeneration;
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                if (generation == searchGeneration)
                    responseReceived = true;
                SocialSearchActivity.this.onError(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (generation == searchGeneration)
                    SocialSearchActivity.this.onSuccess(response);
            }
        };

        // After a reset, results is empty, so the first page is requested with a null cursor.
        // Later calls pass nextPageUrl to get the next page.
        if (results.size() > 0)
            ApiUtils.searchSocial(createCallback(), searchTerm, searchType, nextPageUrl, callback);
        else
            ApiUtils.searchSocial(createCallback(), searchTerm, searchType, null, callback);

    }

    /**
     * Nulling the adapter makes showResults build a new one, and setAdapter(null) detaches the old
     * one. The null check covers calls made before onCreate has found the list.
     */
    public void clearResults() {
        results.clear();
        adapter = null;
        if (resultsList != null)
            resultsList.setAdapter(null);
    }

    /**
     * Builds a new indicator bound to this activity for each request.
     */
    ProgressIndicator createCallback() {
        return new SocialSearchLoadingIndicator(this);
    }

    @Override   // ResponseCallback
    public void onError(int errorCode, String errorMessage) {
        PlayerApp.showLongToast(errorMessage);
    }

    @Override   // ResponseCallback
    public void onSuccess(JSONObject response) {
        Gson gson = new Gson();
        responseReceived = true;
        try {

            JSONArray items = response.getJSONArray("data");
            for (int i = 0; i < items.length(); i++) {
                SocialSearchModel search = gson.fromJson(items.get(i).toString(), SocialSearchModel.class);
                results.add(search);
            }
            if (!response.has("paging") || response.isNull("paging"))
                noMorePages = true;
            else {
                JSONObject pagination = response.getJSONObject("paging");
                if (!pagination.has("next") || pagination.isNull("next"))
                    noMorePages = true;
                else {
                    nextPageUrl = pagination.getString("next");
                    if (StringUtils.isEmpty(nextPageUrl))
                        noMorePages = true;
                }
            }
            showResults();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

}
