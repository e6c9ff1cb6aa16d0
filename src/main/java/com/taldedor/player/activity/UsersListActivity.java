/*
 * Shows one paged list of users, chosen by the "status" extra: 1 lists who liked a post in a chat,
 * and 2 and 3 call ApiUtils.followUser or loadFollowing for a user id. loadData sends the request
 * with this activity as ResponseCallback, passing the saved paging cursor once the list already
 * has entries. onSuccess parses the "data" array with Gson into PostUser or Follow entries, stores
 * the next cursor or marks the end, and builds or refreshes the matching adapter. The loading and
 * endReached flags are package-private, and UsersListScrollListener is given this activity.
 */
package com.taldedor.player.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.adapter.FollowListAdapter;
import com.taldedor.player.adapter.LikedUsersAdapter;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.Follow;
import com.taldedor.player.data_access.structure.PostUser;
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

public class UsersListActivity extends AvaaActivity implements ResponseCallback{

    private String chatId;
    private String postId;
    /**
     * Selects the list: 1, 2 or 3. Without the extra it stays 0 and loadData sends no request.
     */
    private int status;
    /**
     * 0 means no user id was passed; lists 2 and 3 then load nothing.
     */
    private long userId;
    private String pageTitle;
    private TextView titleView;
    private ImageView backButton;
    /**
     * The cursor from paging.next of the last response; null requests the first page.
     */
    private String nextPage;
    ImageView loadingView;
    private RecyclerView recyclerView;

    private LikedUsersAdapter likedUserAdapter;
    private FollowListAdapter followAdapter;

    private ArrayList<PostUser> users = new ArrayList<>();
    private ArrayList<Follow> follows = new ArrayList<>();


    /**
     * Set to false when a request is sent and to true when a response is parsed.
     */
    boolean loading;
    /**
     * Set once the server gives no further cursor, and reset by loadData(true).
     */
    boolean endReached;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_liked_user_list);
        recyclerView = (RecyclerView) findViewById(R.id.rcyLikedUser);
        loadingView = (ImageView) findViewById(R.id.imgLoading);
        backButton = findViewById(R.id.btnBack);
        titleView = findViewById(R.id.txtTitle);
        if (AppSettings.getInstance().isRtl())
            backButton.setRotation(180);

        if (getIntent().hasExtra("chat_id"))
            chatId = getIntent().getStringExtra("chat_id");
        if (getIntent().hasExtra("post_id"))
            postId = getIntent().getStringExtra("post_id");
        if (getIntent().hasExtra("status"))
            status = getIntent().getIntExtra("status", 0);
        if (getIntent().hasExtra("user_id"))
            userId = getIntent().getLongExtra("user_id", 0L);
        if (getIntent().hasExtra("page_title"))
            pageTitle = getIntent().getStringExtra("page_title");

        recyclerView.addOnScrollListener(new UsersListScrollListener(this));

        loadData(true);
        // Status 1 uses a fixed label; the other lists show the page_title extra, which stays null
        // when that extra is absent.
        titleView.setText(status == 1 ? getResources().getString(R.string.public_lbl_Liked) : pageTitle);

        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");

    }

    /**
     * clear resets the cursor, the end flag and the liked users before loading. The cursor is sent
     * only once the relevant list has entries, so the first page always goes out with null; for
     * example, after a page of 20 follows with next "p2", the following call passes "p2".
     */
    final void loadData(boolean clear) {
        if (clear) {
            endReached = false;
            users.clear();
            nextPage = null;
        }
        if (status == 1) {
            loading = false;
            if (users.size() > 0)
                ApiUtils.likePost(createCallback(), chatId, postId, nextPage, this);
            else
                ApiUtils.likePost(createCallback(), chatId, postId, null, this);
        } else if (status == 2) {
            if (userId == 0L)
                return;
            loading = false;
            if (follows.size() > 0)
                ApiUtils.followUser(createCallback(), userId, nextPage, this);
            else
                ApiUtils.followUser(createCallback(), userId, null, this);
        } else if (status == 3) {
            if (userId == 0L)
                return;
            loading = false;
            if (follows.size() > 0)
                ApiUtils.loadFollowing(createCallback(), userId, nextPage, this);
            else
                ApiUtils.loadFollowing(createCallback(), userId, null, this);
        }
    }

    /**
     * Each adapter is built once, together with its layout manager; later pages only call
     * notifyDataSetChanged.
     */
    private void setupAdapter() {
        if (users == null && users.size() < 0)
            return;

        if (status == 1) {
            if (likedUserAdapter == null) {
                layoutManager = new LinearLayoutManager(PlayerApp.getAppContext(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setHasFixedSize(false);
                recyclerView.setLayoutManager(layoutManager);
                likedUserAdapter = new LikedUsersAdapter(getBaseContext(), users);
                recyclerView.setAdapter(likedUserAdapter);
            } else
                likedUserAdapter.notifyDataSetChanged();
        } else {
            if (followAdapter == null) {
                layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setHasFixedSize(false);
                recyclerView.setLayoutManager(layoutManager);
                followAdapter = new FollowListAdapter(getBaseContext(), follows);
                recyclerView.setAdapter(followAdapter);
            } else
                followAdapter.notifyDataSetChanged();
        }


    }

    /**
     * A new UsersListProgress bound to this activity is made for each request and handed to
     * ApiUtils alongside this activity as the ResponseCallback.
     */
    ProgressIndicator createCallback() {
        return new UsersListProgress(this);
    }

    LinearLayoutManager layoutManager;

    @Override
    public void onError(int errorCode, String errorText) {
        // Only a toast is shown; loading keeps the false that loadData set.
        PlayerApp.showShortToast(errorText);
    }

    @Override
    public void onSuccess(JSONObject result) {
        loading = true;
        try {
            Gson gson = new Gson();
            // Expects a "data" array and an optional "paging" object; each element becomes a
            // PostUser for status 1 and a Follow otherwise.
            JSONArray object = result.getJSONArray("data");
            for (int i = 0; i < object.length(); i++) {
                if (status == 1) {
                    PostUser post = gson.fromJson(object.getJSONObject(i).toString(), PostUser.class);
                    users.add(post);
                } else {
                    Follow follow = gson.fromJson(object.getJSONObject(i).toString(), Follow.class);
                    follows.add(follow);
                }
            }
            // endReached is set when paging is absent or null, when next is absent or null, or
            // when next is empty. For example, {"next":""} stores "" and ends the list, while a
            // missing next keeps the old cursor but also ends it.
            if (result.has("paging") && !result.isNull("paging")) {
                JSONObject paging = result.getJSONObject("paging");
                if (paging.has("next") && !paging.isNull("next")) {
                    nextPage = paging.getString("next");
                    if (StringUtils.isEmpty(nextPage))
                        endReached = true;
                } else
                    endReached = true;
            } else
                endReached = true;
            setupAdapter();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
