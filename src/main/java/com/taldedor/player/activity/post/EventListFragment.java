/*
 * Shows the user's event feed. loadEvents sends a cached request for the current page. onSuccess
 * parses the reply into the shared events list, records the next-page link and then asks for
 * follow requests. showEvents builds or refreshes the RecyclerView adapter over that same list,
 * and the adapter field also marks the first build: loadEvents nulls it on refresh so that
 * showEvents rebuilds it and re-inserts the follow-request header. A login-state listener is
 * registered with the UiEvents singleton while the fragment is attached, and with no network a
 * retry view replaces the list.
 */
package com.taldedor.player.activity.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.activity.LoginActivity;
import com.taldedor.player.adapter.EventFeedAdapter;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.event.EventListener;
import com.taldedor.player.event.UiEvents;
import com.taldedor.player.data_access.structure.Event;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.UserSession;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.ApiUtils;
import common.util.text.format.TextFormatter;
import com.taldedor.player.utils.StringUtils;

public class EventListFragment extends Fragment implements ResponseCallback, View.OnClickListener {
    EventFeedAdapter adapter;
    /**
     * Shared by reference with the adapter, so appending here and notifying the adapter is enough
     * to show new items.
     */
    ArrayList<Event> events = new ArrayList<>();
    /**
     * Handed to the follow-request header by reference and cleared on refresh.
     */
    ArrayList<String> userNames = new ArrayList<>();
    RecyclerView eventRecycler;
    LinearLayoutManager layoutManager;
    ImageView loadingImage;
    LinearLayout emptyView;
    private ImageView emptyImage;
    private LinearLayout connectionView;
    LinearLayout loginProfileView;
    EventListener loginStateListener = new LoadingIndicatorListener(this);
    int badgeCount = 0;
    /**
     * loaded is false while a request is in flight and true once a success arrives; noMorePages is
     * set when the server gives no next link and is reset only by a refresh.
     */
    boolean loaded, noMorePages;
    /**
     * Null means the next request fetches the first page.
     */
    private String nextPageUrl;
    private TextView emptyText;
    private Button retryButton;
    private FloatingActionButton registerButton;

    // Shows the loaded events; when the list is first built a follow request entry is put on top.
    static void showEvents(EventListFragment fragment) {
        // The header is built only while the adapter is null, which is on the first showEvents
        // after onCreateView or a refresh, so later pages do not duplicate it; it gets the
        // userNames list itself and the badge count as of this call.
        if (fragment.adapter == null && !UserSession.isLoggedOut()) {
            Event event = new Event();
            event.setActionId(0);
            event.setBandType("follow_request");
            event.setTitle("");
            event.setPostId("");
            event.setUserAvatar(null);
            event.setChatId("");
            event.setPostImage(null);
            event.setState(0);
            event.setFollowRequestAvatarUrl(fragment.userNames);
            event.setFollowRequestCount(fragment.badgeCount);
            fragment.events.add(0, event);
        }
        // On a first build for a logged-in user the header keeps the list non-empty, so the empty
        // view is reached only when no header was added and no events were loaded.
        if (fragment.events.size() <= 0) {
            fragment.emptyView.setVisibility(View.VISIBLE);
            fragment.eventRecycler.setVisibility(View.GONE);
        } else {
            fragment.emptyView.setVisibility(View.GONE);
            fragment.eventRecycler.setVisibility(View.VISIBLE);
            // The layout manager and adapter are created once per refresh; later pages only notify
            // the existing adapter, which already holds the same list.
            if (fragment.adapter == null) {
                fragment.layoutManager = new LinearLayoutManager(PlayerApp.getAppContext(), LinearLayoutManager.VERTICAL, false);
                fragment.eventRecycler.setHasFixedSize(false);
                fragment.eventRecycler.setLayoutManager(fragment.layoutManager);
                fragment.adapter = new EventFeedAdapter(fragment.getActivity(), fragment.events, fragment);
                fragment.eventRecycler.setAdapter(fragment.adapter);
            } else {
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSuccess(JSONObject body) {
        // Set before parsing, so loaded is true even when the body turns out to be malformed.
        loaded = true;
        try {
            Gson gson = new Gson();
            JSONArray jEvents = body.getJSONArray("data");
            Event event;
            // Each element of data is appended in server order with no deduplication, so a page
            // fetched twice adds its events twice.
            for (int i = 0; i < jEvents.length(); i++) {

                event = gson.fromJson(jEvents.get(i).toString(), Event.class);
                events.add(event);

            }
            // Paging ends when paging is absent or null, when next is absent or null, or when next
            // is empty; otherwise nextPageUrl keeps the link for the next loadEvents. For example,
            // a body with two data items and paging.next "u" appends two events, stores u and
            // leaves noMorePages unchanged.
            if (body.has("paging") && !body.isNull("paging")) {
                JSONObject paging = body.getJSONObject("paging");
                if (paging.has("next") && !paging.isNull("next")) {
                    nextPageUrl = paging.getString("next");
                    if (StringUtils.isEmpty(nextPageUrl))
                        noMorePages = true;
                } else noMorePages = true;
            } else noMorePages = true;


            // Follow requests are fetched after every page, with a fresh progress callback, and
            // PostsResponseHandler receives that response.
            ApiUtils.loadFollowRequests(createEventCallback(), null, 3, new PostsResponseHandler(this));

        } catch (JSONException e) {
            // On a parse failure the stack trace is printed and any events already appended stay
            // in the list.
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_event, container, false);
        super.onCreate(savedInstanceState);


        // All views are looked up before loadEvents(true), because it touches the recycler, login,
        // connection and button views.
        eventRecycler = (RecyclerView) view.findViewById(R.id.rcyEvent);
        loadingImage = (ImageView) view.findViewById(R.id.imgLoading);
        emptyView = (LinearLayout) view.findViewById(R.id.lytEmptyNew);
        emptyImage = (ImageView) view.findViewById(R.id.imgEmpty);
        connectionView = (LinearLayout) view.findViewById(R.id.lytConnection);
        loginProfileView = (LinearLayout) view.findViewById(R.id.lytLoginProfile);
        emptyText = (TextView) view.findViewById(R.id.txtEmptyNew);
        retryButton = (Button) view.findViewById(R.id.btnRetry);
        registerButton = (FloatingActionButton) view.findViewById(R.id.btnRegister);

        // The first load is a refresh, which resets paging state.
        loadEvents(true);
        emptyText.setText(getActivity().getResources().getString(R.string.empty_event_message));
        emptyImage.setImageResource(R.drawable.ic_bell);
        eventRecycler.addOnScrollListener(new PostsScrollListener(this));

        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");

        // In right-to-left layouts the back button is turned half a circle to point the other way.
        if (AppSettings.getInstance().isRtl()) {
            view.findViewById(R.id.btnBack).setRotation(180);
        }

        return view;

    }


    private void loadEvents(boolean refresh) {


        // Offline, no request is made: the connection view with its retry button replaces the
        // list.
        if (AppUtils.isNetworkConnected()) {
            // A logged-out user still gets the request, with the login prompt shown and the
            // register button wired to onClick.
            if (UserSession.isLoggedOut()) {
                loginProfileView.setVisibility(View.VISIBLE);
                registerButton.setOnClickListener(this);
            }
            // Refresh resets paging and empties the shared list, then notifies the still-attached
            // adapter so the recycler stops showing items the list no longer holds; nulling the
            // adapter makes showEvents rebuild it and add a fresh header.
            if (refresh) {
                noMorePages = false;
                events.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                nextPageUrl = null;
                adapter = null;
                userNames.clear();
            }
            eventRecycler.setVisibility(View.VISIBLE);
            connectionView.setVisibility(View.GONE);


            // Marks a request as in flight; onSuccess sets it back to true.
            loaded = false;

            ProgressIndicator animationIndicator = createEventCallback();
            try {
                // The first page uses the plain event query; later pages pass the stored next link
                // to appendQuery, together with the same query ending in an ampersand. The
                // segments social and 1 come before it.
                String url = nextPageUrl;
                List<String> fragments = TextFormatter.listOf("social", "1");
                fragments.add(url != null ? TextFormatter.appendQuery("event?post_likes=true&comments=true&post_states=true&festival_states=true&", url) : "event?post_likes=true&comments=true&post_states=true&festival_states=true");
                ServerApi.getCached(animationIndicator, fragments, null, this);
            } catch (RuntimeException e) {
                TextFormatter.logError(e);
            }
        } else {
            connectionView.setVisibility(View.VISIBLE);
            eventRecycler.setVisibility(View.GONE);
            retryButton.setOnClickListener(this);

        }

    }

    /**
     * Static entry point so other classes in this package can reach the private loadEvents.
     */
    static void reloadEvents(EventListFragment fragment, boolean refresh) {
        fragment.loadEvents(refresh);
    }

    @Override
    public void onError(int statusCode, String type) {
        // The failure's type string is shown directly as a toast; loaded stays false and the list
        // is unchanged.
        PlayerApp.showShortToast(type);
    }

    /**
     * Returns a new AnimationProgressListener bound to this fragment on each call; both the event
     * request and the follow-request request use it.
     */
    ProgressIndicator createEventCallback() {
        return new AnimationProgressListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful return for request 5835 reloads from the first
        // page.
        if (resultCode == Activity.RESULT_OK && requestCode == 5835)
            loadEvents(true);
    }

    @Override
    public void onAttach(Context context) {
        // Pairs with the removal in onDetach, so the UiEvents singleton stops referencing the
        // fragment once it detaches.
        UiEvents.getInstance().addListener(loginStateListener, 0, 1);
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // Retry reloads from the first page, and register opens LoginActivity.
        if (v.getId() == R.id.btnRetry) {
            loadEvents(true);
        } else if (v.getId() == R.id.btnRegister) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Override
    public void onDetach() {
        UiEvents.getInstance().removeListener(loginStateListener);
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
