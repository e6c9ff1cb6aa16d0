/*
 * Searches social content from a text box, with a row of tabs choosing the result category, and
 * shows the matches in a paged vertical list. A query goes to search, which calls
 * ApiUtils.searchSocial with this fragment as the callback. onSuccess appends each returned item
 * to results, records the next-page cursor or marks the last page, and then updateResults builds
 * or refreshes the adapter. results, nextPage, lastPage and requestDone carry state from one
 * request to the next. Network state is checked when the view is created, before each search and
 * on retry, and it toggles the connection layout and the search box.
 */
package com.taldedor.player.activity.post;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ApiUtils;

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
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import ir.mehr.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialSearchFragment extends Fragment implements View.OnClickListener, ResponseCallback {
    /**
     * Holds results gathered across pages; a reset search or cancel empties it, and its size
     * decides whether the next request sends the cursor.
     */
    ArrayList<SocialSearchModel> results = new ArrayList();

    ImageView loadingImage;

    TextView emptyText;

    LinearLayout emptyLayout;

    private LinearLayout connectionLayout;

    ImageView cancelSearchButton;

    RecyclerView resultsRecycler;

    LinearLayoutManager layoutManager;

    /**
     * The result category sent with each request and given to a newly built adapter; it starts as
     * all.
     */
    SocialSearchType searchType = SocialSearchType.all;

    /**
     * The cursor taken from the response's paging.next; it is sent only while results already
     * holds items.
     */
    private String nextPage;

    EditText searchEdit;

    /**
     * Set false when a request is sent and true as soon as onSuccess runs, even if parsing then
     * fails; onError leaves it false.
     */
    boolean requestDone;

    /**
     * Set when a response has no usable next cursor; only a reset search clears it.
     */
    boolean lastPage;

    TabLayout searchTabs;

    SocialSearchAdapter adapter;

    /**
     * The handler is bound to the looper of the thread that constructs the fragment.
     */
    Handler handler = new Handler();

    Runnable searchRunnable = new SearchRunnable(this);

    /**
     * Sends one request for the query, or for its next page when results already holds items and
     * reset is false. Without a network only the connection layout is shown. The emptiness check
     * reads the text box rather than query, so an empty box sends nothing even when query has
     * text.
     */
    void search(boolean reset, String query) {
        LinearLayout linearLayout;
        if (!AppUtils.isNetworkConnected()) {
            this.connectionLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (StringUtils.isEmpty(this.searchEdit.getText().toString())) {
            // With an empty box no request is made, and each tab view in the strip gets a
            // NoOpTouchListener instead.
            linearLayout = (LinearLayout) this.searchTabs.getChildAt(0);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                linearLayout.getChildAt(i).setOnTouchListener(new NoOpTouchListener(this));
            }
        } else {
            this.connectionLayout.setVisibility(View.GONE);
            // A reset drops earlier pages and the adapter, so the size check below finds no
            // results and the first page is requested.
            if (reset) {
                this.lastPage = false;
                clearResults();
            }
            this.requestDone = false;
            ProgressIndicator indicator;
            // Example: with 20 results from page one and reset false, nextPage is sent; after a
            // reset results is empty and null is sent.
            if (this.results.size() > 0) {
                indicator = createLoadingIndicator();
                ApiUtils.searchSocial(indicator, query, this.searchType, this.nextPage, this);
            } else {
                indicator = createLoadingIndicator();
                ApiUtils.searchSocial(indicator, query, this.searchType, null, this);
            }
        }
    }

    /**
     * Inflates the layout, finds its views, builds the six category tabs, and attaches the tab,
     * scroll and text listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_social_serach, container, false);
        this.resultsRecycler = (RecyclerView) rootView.findViewById(R.id.rcyMainSearch);
        this.searchEdit = (EditText) rootView.findViewById(R.id.edtSearch);
        TextView allButton = (TextView) rootView.findViewById(R.id.btnAll);
        TextView tagsButton = (TextView) rootView.findViewById(R.id.btnTags);
        TextView peopleButton = (TextView) rootView.findViewById(R.id.btnPepole);
        TextView postsButton = (TextView) rootView.findViewById(R.id.btnPosts);
        TextView contentButton = (TextView) rootView.findViewById(R.id.btnContent);
        this.loadingImage = (ImageView) rootView.findViewById(R.id.imgLoading);
        this.emptyLayout = (LinearLayout) rootView.findViewById(R.id.lytEmpty);
        this.emptyText = (TextView) rootView.findViewById(R.id.txtEmpty);
        Button button = (Button) rootView.findViewById(R.id.btnRetry);
        // The layout may have no retry button, and the check keeps the click listener from being
        // set on null.
        if (button != null) {
            button.setOnClickListener(this);
        }
        TextView festivalButton = (TextView) rootView.findViewById(R.id.btnFestival);
        this.connectionLayout = (LinearLayout) rootView.findViewById(R.id.lytConnection);
        this.cancelSearchButton = (ImageView) rootView.findViewById(R.id.btnCancelSearch);
        this.cancelSearchButton.setOnClickListener(this);
        this.searchTabs = (TabLayout) rootView.findViewById(R.id.searchTab);
        this.searchTabs.setSelectedTabIndicatorColor(getResources().getColor(R.color.app_color));
        // The indicator height is 2 dp converted to pixels; at a density of 3.0 that is 6 px.
        this.searchTabs.setSelectedTabIndicatorHeight((int) (2.0f * getResources().getDisplayMetrics().density));
        this.searchTabs.setTabTextColors(getResources().getColor(R.color.color_text_lite), getResources().getColor(R.color.app_color));
        PersianTextUtils.applyFontRecursive(this.searchTabs, "IRANYekanMobileRegular.ttf");
        // The order of the labels fixes the tab positions before any RTL mirroring.
        String[] tabLabels = new String[]{getContext().getResources().getString(R.string.public_all_lbl), getContext().getResources().getString(R.string.tags_label), getContext().getResources().getString(R.string.posts_tab_lbl), getContext().getResources().getString(R.string.public_pepole_lbl), getContext().getResources().getString(R.string.content_label), getContext().getResources().getString(R.string.festivals_lbl)};
        int i = 0;
        while (true) {
            int i2 = i;
            if (i2 >= tabLabels.length) {
                break;
            }
            // tabs are added in reverse order for right-to-left layouts
            i = AppSettings.getInstance().isRtl() ? (tabLabels.length - 1) - i2 : i2;
            // In RTL with six labels, i2 = 0 adds tabLabels[5] and i2 = 5 adds tabLabels[0].
            TabLayout.Tab newTab = this.searchTabs.newTab();
            newTab.setText(tabLabels[i]);
            // The label is also stored as the tab's tag, so a tab carries its own label text.
            newTab.setTag(tabLabels[i]);
            this.searchTabs.addTab(newTab);
            // i is rebuilt from i2 here because it was overwritten with the mirrored index above.
            i = i2 + 1;
        }
        this.searchTabs.addOnTabSelectedListener(new SocialSearchTabListener(this));
        // In RTL the strip is scrolled toward its end and SelectTabRunnable is posted 100 ms
        // later; in LTR the first tab is selected at once.
        if (AppSettings.getInstance().isRtl()) {
            this.searchTabs.setScrollX(this.searchTabs.getWidth());
            new Handler().postDelayed(new SelectTabRunnable(this), 100);
        } else {
            this.searchTabs.getTabAt(0).select();
        }
        this.resultsRecycler.addOnScrollListener(new SearchScrollListener(this));
        this.searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        this.emptyLayout.setVisibility(View.GONE);
        // The empty-state layout gets a bottom padding of 150 dp, converted to pixels.
        this.emptyLayout.setPadding(0, 0, 0, ApiUtils.appDpToPixels(150));
        if (AppSettings.getInstance().isRtl()) {
            rootView.findViewById(R.id.btnBack).setRotation(180.0f);
        }
        // Without a network the search box stays disabled until retry finds a connection.
        if (AppUtils.isNetworkConnected()) {
            this.connectionLayout.setVisibility(View.GONE);
            this.searchEdit.setEnabled(true);
        } else {
            this.connectionLayout.setVisibility(View.VISIBLE);
            this.searchEdit.setEnabled(false);
        }
        // The font is applied to the whole view tree, which by now includes the tab texts added
        // above.
        PersianTextUtils.applyFontRecursive(rootView, "IRANYekanMobileRegular.ttf");
        return rootView;
    }

    /**
     * Shows the server message and gives every tab view a PassThroughTouchListener; results,
     * paging and requestDone stay as they were.
     */
    @Override
    public void onError(int resultCode, String errorMessage) {
        PlayerApp.showLongToast(errorMessage);
        LinearLayout v = (LinearLayout) this.searchTabs.getChildAt(0);
        for (int i = 0; i < v.getChildCount(); i++) {
            v.getChildAt(i).setOnTouchListener(new PassThroughTouchListener(this));
        }
    }

    /**
     * Appends each item of the data array as a SocialSearchModel, then works out the paging state.
     */
    @Override
    public void onSuccess(JSONObject response) {
        Gson gson = new Gson();
        this.requestDone = true;
        try {
            JSONArray jsonArray = response.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                this.results.add(gson.fromJson(jsonArray.get(i).toString(), SocialSearchModel.class));
            }
            // Example: a paging object that is absent or null, a next field that is missing or
            // null, or an empty next each set lastPage; a next of "p2" makes p2 the cursor and
            // leaves lastPage as it was.
            if (!response.has("paging") || response.isNull("paging")) {
                this.lastPage = true;
            } else {
                JSONObject paging = response.getJSONObject("paging");
                if (!paging.has("next") || paging.isNull("next")) {
                    this.lastPage = true;
                } else {
                    this.nextPage = paging.getString("next");
                    if (StringUtils.isEmpty(this.nextPage)) {
                        this.lastPage = true;
                    }
                }
            }
            // The list is redrawn only after the paging state is updated, and then the tab views
            // get a NoOpTouchListener2.
            updateResults();
            LinearLayout v = (LinearLayout) this.searchTabs.getChildAt(0);
            for (int i2 = 0; i2 < v.getChildCount(); i2++) {
                v.getChildAt(i2).setOnTouchListener(new NoOpTouchListener2(this));
            }
        } catch (JSONException e) {
            // After a parse error the list is not redrawn, items appended before the failure stay
            // in results, and the tabs get a ReturnFalseTouchListener.
            e.printStackTrace();
            LinearLayout v = (LinearLayout) this.searchTabs.getChildAt(0);
            for (int i = 0; i < v.getChildCount(); i++) {
                v.getChildAt(i).setOnTouchListener(new ReturnFalseTouchListener(this));
            }
        }
    }

    /**
     * An empty list hides the recycler and shows the not-found text. The first non-empty response
     * builds a vertical LinearLayoutManager and an adapter from the current search type and query
     * text. Later pages only notify the existing adapter that its data changed.
     */
    private void updateResults() {
        if (this.results == null || this.results.size() <= 0) {
            this.resultsRecycler.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.emptyText.setText(R.string.search_not_found_lbl);
            return;
        }
        this.resultsRecycler.setVisibility(View.VISIBLE);
        this.emptyLayout.setVisibility(View.GONE);
        if (this.adapter == null) {
            // Orientation 1 is vertical, and false keeps the list in normal order.
            this.layoutManager = new LinearLayoutManager(PlayerApp.getAppContext(), 1, false);
            this.resultsRecycler.setHasFixedSize(false);
            this.resultsRecycler.setLayoutManager(this.layoutManager);
            this.adapter = new SocialSearchAdapter(getContext(), this.results, this.searchType, this.searchEdit.getText().toString());
            // SearchEmptyObserver is registered once per adapter, because a new adapter is built
            // only after clearResults or cancel sets it to null.
            this.adapter.registerAdapterDataObserver(new SearchEmptyObserver(this));
            this.resultsRecycler.setAdapter(this.adapter);
            return;
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Empties results and drops the adapter, so the next non-empty response builds a fresh adapter
     * with the search type and query current at that time.
     */
    public void clearResults() {
        this.results.clear();
        this.adapter = null;
        // The recycler is null before onCreateView, so this can run earlier without touching any
        // view.
        if (this.resultsRecycler != null) {
            this.resultsRecycler.setAdapter(null);
        }
    }

    /**
     * Each request gets its own AnimationProgressListener2 bound to this fragment.
     */
    ProgressIndicator createLoadingIndicator() {
        return new AnimationProgressListener2(this);
    }

    @Override
    public void onClick(View view) {
        // Cancel empties the box and the results and detaches the adapter, so a later response
        // builds a new one.
        if (view.getId() == R.id.btnCancelSearch) {
            this.searchEdit.setText("");
            this.results.clear();
            if (this.adapter != null) {
                this.adapter = null;
            }
            this.resultsRecycler.setAdapter(null);
        } else if (view.getId() == R.id.btnRetry) {
            if (!AppUtils.isNetworkConnected()) {
                this.connectionLayout.setVisibility(View.VISIBLE);
                this.searchEdit.setEnabled(false);
                return;
            }
            this.connectionLayout.setVisibility(View.GONE);
            this.searchEdit.setEnabled(true);
        }
    }
}
