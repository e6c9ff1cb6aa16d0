/*
 * Shows a paged list of festivals fetched from the server. onCreateView binds the views and
 * requests the first page. loadFestivals sends each request with this fragment as the
 * ResponseCallback, and onSuccess parses every item with Gson into the shared festivals list and
 * keeps the next page link. showFestivals builds the RecyclerView adapter when the first data
 * arrives and afterwards only notifies it. The loaded flag is cleared for each request and set
 * again by either callback, so pull-to-refresh restarts loading only after the previous request
 * has answered.
 */
package com.taldedor.player.activity.post;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.ApiUtils;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.adapter.FestivalAdapter;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.Festival;
import com.taldedor.player.utils.StringUtils;
import com.google.gson.Gson;

import ir.mehr.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFestivalsFragment extends Fragment implements ResponseCallback {

    ImageView loadingImage , waitingImage;
    private LinearLayout emptyView;
    /**
     * Changed in place by loadFestivals and onSuccess. This same object is given to
     * FestivalAdapter, and every change is followed by notifyDataSetChanged.
     */
    private ArrayList<Festival> festivals = new ArrayList<>();
    FestivalAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView festivalsList;
    LinearLayoutManager layoutManager;
    /**
     * Holds paging.next from the last response and is reset to null on a fresh load.
     */
    private String nextPageUrl;
    /**
     * loaded is false while a request is in flight and true once onSuccess or onError has run.
     */
    boolean hasMorePages , loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frg_profile_festivals, container, false);


        festivalsList = view.findViewById(R.id.rcyProfileFestivals);
        emptyView = view.findViewById(R.id.lytEmpty);
        TextView emptyTxt = view.findViewById(R.id.txtEmpty);
        loadingImage = view.findViewById(R.id.imgLoading);
        refreshLayout = view.findViewById(R.id.lytRefresh);
        waitingImage = view.findViewById(R.id.imgMainWaiting);

        refreshLayout.setColorSchemeResources(R.color.app_color);


        // refreshLayout must be bound before this call, because loadFestivals uses it.
        loadFestivals(true);

        festivalsList.addOnScrollListener(new ListScrollListener(this));

        refreshLayout.setProgressViewOffset(true, 150, 250);
        // While a request is still in flight, the gesture only cancels its own spinner, so no
        // second, overlapping request starts.
        refreshLayout.setOnRefreshListener(() -> {
            if (loaded)
                loadFestivals(true);
            else
                refreshLayout.setRefreshing(false);

        });

        return view;

    }

    void loadFestivals(boolean fresh) {

        // A fresh load empties the list and notifies the adapter at once, so old rows disappear
        // before new data arrives, and it drops the stored next-page link.
        if (fresh) {
            hasMorePages = false;
            festivals.clear();
            if (adapter != null)
                adapter.notifyDataSetChanged();
            nextPageUrl = null;
        }

        // The swipe spinner stops right away; the ListLoadingIndicator passed below receives the
        // progress instead.
        refreshLayout.setRefreshing(false);
        loaded = false;
        ApiUtils.loadFestivals(new ListLoadingIndicator(this), true,
                nextPageUrl, true, true, false, this);
    }

    private void showFestivals() {

        // The adapter is created only once there is at least one item. Until then an empty
        // response leaves the RecyclerView with no adapter.
        if (festivals != null && festivals.size() > 0) {

            if (adapter == null) {

                layoutManager = new LinearLayoutManager(PlayerApp.getAppContext(),
                        LinearLayoutManager.VERTICAL, false);
                festivalsList.setHasFixedSize(false);
                festivalsList.setLayoutManager(layoutManager);
                adapter = new FestivalAdapter(getContext(), festivals);
                festivalsList.setAdapter(adapter);
            } else
                adapter.notifyDataSetChanged();

        }

    }

    @Override
    public void onError(int error, String message) {
        loaded = true;
        PlayerApp.showLongToast(message);

    }

    @Override
    public void onSuccess(JSONObject response) {

        loaded = true;

        Gson gson = new Gson();
        JSONArray jsonArray;

        try {
            jsonArray = response.getJSONArray("data");

            if (jsonArray.length() == 0) {

                // An empty array shows the empty view only when nothing was loaded before, so an
                // empty later page keeps the rows already shown.
                if (festivals == null || festivals.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    festivalsList.setVisibility(View.GONE);
                }

            } else {

                emptyView.setVisibility(View.GONE);
                festivalsList.setVisibility(View.VISIBLE);

                // Each element is turned back into a JSON string and parsed by Gson into a
                // Festival. It is appended after the existing rows, so pages build up in order.
                for (int i = 0; i < jsonArray.length(); ++i) {
                    Festival festival = gson.fromJson(jsonArray.get(i).toString(),
                            Festival.class);
                    festivals.add(festival);
                }

                showFestivals();

            }


            if (!response.has("paging") || response.isNull("paging")) {
                hasMorePages = true;
            } else {

                JSONObject paging = response.getJSONObject("paging");

                if (!paging.has("next") || paging.isNull("next")) {
                    hasMorePages = true;
                } else {

                    // Kept for the next loadFestivals(false) call, which passes it to ApiUtils.
                    nextPageUrl = paging.getString("next");
                    if (StringUtils.isEmpty(nextPageUrl)) {
                        hasMorePages = true;
                    }
                }
            }

            if (hasMorePages) {
                // appDpToPixels converts 70dp into pixels for the list's bottom padding.
                festivalsList.setPadding(0, 0, 0, ApiUtils.appDpToPixels(70));
            }

        } catch (JSONException e) {
            // A parse error is only printed. Items added before the failure stay in the list, and
            // loaded is already true.
            e.printStackTrace();
        }


    }


}
