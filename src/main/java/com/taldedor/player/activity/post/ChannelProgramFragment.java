/*
 * Shows one channel's programs for a single date in a grid. onCreate reads the date and channel_id
 * that newInstance put in the arguments, and onCreateView starts the first load. The fragment
 * itself receives the API response, turns each JSON item into a ChannelProgram with Gson, appends
 * it to the shared programs list and redraws. PagingScrollListener and
 * ProgressBarAnimationListener are handed this fragment, so they share the programs list, the
 * views and the endReached and idle flags.
 */
package com.taldedor.player.activity.post;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ApiUtils;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.adapter.ChannelProgramPlayListAdapter;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.ChannelProgram;
import com.taldedor.player.utils.PersianTextUtils;
import com.google.gson.Gson;

import ir.mehr.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelProgramFragment extends Fragment implements ResponseCallback {

    RecyclerView programsView;
    Date date;
    GridLayoutManager layoutManager;
    ArrayList<ChannelProgram> programs = new ArrayList<>();
    ImageView loadingImage;
    boolean endReached = false;
    boolean idle = true;
    private String channelId;
    private LinearLayout emptyView;
    private ChannelProgramPlayListAdapter adapter;

    /**
     * A first load clears the list and endReached; any later call appends to what is already held.
     * The date goes out as yyyy-MM-dd with Locale.US so its digits stay ASCII whatever the device
     * locale.
     */
    protected void loadPrograms(final boolean first) {
        if (first) {
            endReached = false;
            programs.clear();
        }
        idle = false;
        String activityDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
        ApiUtils.loadChannelPosts(new ProgressBarAnimationListener(this), activityDate, channelId, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView =
                inflater.inflate(R.layout.frg_channel_play_list, container, false);

        programsView = rootView.findViewById(R.id.rcyPrograms);
        loadingImage = rootView.findViewById(R.id.imgLoading);
        emptyView = rootView.findViewById(R.id.lytEmpty);
        // Loading starts before the scroll listener is attached.
        loadPrograms(true);
        programsView.addOnScrollListener(new PagingScrollListener(this));
        PersianTextUtils.applyFontRecursive(rootView, "IRANYekanMobileRegular.ttf");

        return rootView;
    }

    public static ChannelProgramFragment newInstance(Date date, String channelId) {
        Bundle args = new Bundle();
        args.putSerializable("date", date);
        args.putString("channel_id", channelId);
        ChannelProgramFragment fragment = new ChannelProgramFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showPrograms() {

        // An empty list shows emptyView instead of the grid.
        if (programs != null && programs.size() > 0) {
            programsView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            if (adapter == null) {
                // The column count is how many 130 dp cells fit across the screen, e.g. a 1040 px
                // wide screen where 130 dp is 260 px gives 4 columns.
                int colCount =
                        Math.round(ApiUtils.getScreenWidth() / ApiUtils.appDpToPixels(130));
                layoutManager = new RtlGridLayoutManagerAlt(this, getContext(), colCount);

                programsView.setHasFixedSize(false);
                programsView.setLayoutManager(layoutManager);
                // The adapter is built once and keeps a reference to the same programs list, so
                // later pages only need notifyDataSetChanged.
                adapter = new ChannelProgramPlayListAdapter(getContext(), colCount, programs);
                // The adapter is attached to the RecyclerView 100 ms later, posted on the view's
                // own queue.
                programsView.postDelayed(() -> {
                    programsView.setAdapter(adapter);
                }, 100);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            programsView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(int errorCode, String msg) {
        PlayerApp.showLongToast(msg);
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            Gson gson = new Gson();
            JSONArray array = response.getJSONArray("data");
            // An empty page shows the empty view and leaves the list as it is.
            if (array.length() == 0) {
                programsView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                for (int i = 0; i < array.length(); i++) {
                    // Each array item is turned back into a JSON string so Gson can map it onto
                    // ChannelProgram.
                    ChannelProgram p = gson.fromJson(array.get(i).toString(), ChannelProgram.class);
                    programs.add(p);
                }
                showPrograms();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dropping the adapter makes showPrograms build a new layout manager and adapter, so the
        // column count is worked out again for the new screen width.
        if (adapter != null)
            adapter = null;
        programsView.setAdapter(null);
        showPrograms();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come from the arguments set by newInstance, so the fragment has to be
        // created through that factory.
        date = (Date) getArguments().getSerializable("date");
        channelId = getArguments().getString("channel_id");
    }
}
