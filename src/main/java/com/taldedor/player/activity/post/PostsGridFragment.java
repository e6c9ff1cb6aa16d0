/*
 * Shows a paged grid of posts for one of several page types, such as profiles, hashtags, subjects,
 * festival and news pages. Each page is loaded from the server into one shared list that feeds a
 * grid adapter. onCreate reads the arguments set by newInstance and works out the module type and
 * whether an add-post entry is shown; onCreateView then checks the network and the login state and
 * starts the first load. onSuccess appends posts and advances the nextPage cursor. A click on a
 * post passes the list and cursor through PostStore to PostsListActivity, and onActivityResult
 * takes them back.
 */
package com.taldedor.player.activity.post;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.player.control.PermissionItem;
import app.player.control.PermissionRequester;

import app.util.ApiUtils;

import com.taldedor.player.IntCallback;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.activity.CreatePostActivity;
import com.taldedor.player.activity.PostsListActivity;
import com.taldedor.player.adapter.PostGridAdapter;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.ModuleType;
import com.taldedor.player.data_access.structure.PageType;
import com.taldedor.player.data_access.structure.Post;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.PostStore;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.UserSession;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, the response callback for every posts request and the
 * adapter's item-click callback, so all three paths share the fields below.
 */
public class PostsGridFragment extends Fragment
        implements View.OnClickListener, ResponseCallback, IntCallback {
    /**
     * Created only together with the adapter, in showPosts.
     */
    LinearLayoutManager layoutManager;
    /**
     * Null means showPosts must build a new layout manager and adapter; reset, a configuration
     * change and a 1372 result all set it back to null.
     */
    PostGridAdapter adapter;
    private long userId;
    /**
     * The single list shared with the adapter and PostStore; a 1372 result can replace it with the
     * list PostStore hands back.
     */
    private ArrayList<Post> posts = new ArrayList<>();
    private RecyclerView postsRecycler;
    /**
     * Read once in onCreate. It decides which request is sent, which empty layout is shown and
     * which extras go into intents.
     */
    PageType pageType;
    private View rootView;
    /**
     * Set when paging carries no usable next cursor; cleared only at the start of a reset load or
     * restored from PostStore.
     */
    boolean lastPageReached;
    private FloatingActionButton registerButton;
    ImageView waitingImage;
    ImageView mainWaitingImage;
    private LinearLayout emptyLayout;
    private LinearLayout connectionLayout;
    private LinearLayout loginLayout;
    private TextView emptyText;
    private Button retryButton;
    /**
     * False while a request is pending. Only onSuccess sets it back to true; onError does not.
     */
    boolean loaded;
    /**
     * Set only when the argument is non-empty, so otherwise it stays null.
     */
    String hashTag;
    /**
     * The server's paging.next string; null makes the next request fetch the first page.
     */
    private String nextPage;
    SwipeRefreshLayout refreshLayout;
    private int subjectId;
    private String subjectTitle;
    private FloatingActionButton addPostButton;
    private RelativeLayout addPostLayout;
    private FloatingActionButton addFestivalPostButton;
    private ModuleType moduleType;
    /**
     * Read from the arguments; three of its bits decide isFestival in onCreate.
     */
    private long permission;
    private LinearLayout emptyFestivalLayout;
    private TextView emptyFestivalText;
    private TextView emptyNewText;
    private ImageView emptyImage;
    private LinearLayout emptyNewLayout;
    private String chatId;
    /**
     * Controls the add-post buttons in setEmptyVisibility and the position shift in onInt.
     */
    private boolean isFestival;
    /**
     * Holds only the last post parsed by onSuccess.
     */
    private Post post;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreate has already read pageType and the other arguments by now, so the branches below
        // can rely on them.
        View view = inflater.inflate(R.layout.frg_grid_post, container, false);
        postsRecycler = view.findViewById(R.id.rcyGridPosts);
        TextView txtError = view.findViewById(R.id.txtError);
        emptyText = view.findViewById(R.id.txtEmpty);
        emptyLayout = view.findViewById(R.id.lytEmpty);
        connectionLayout = view.findViewById(R.id.lytConnection);
        LinearLayout errorLayout = view.findViewById(R.id.lytError);
        refreshLayout = view.findViewById(R.id.lytRefresh);
        refreshLayout.setColorSchemeResources(R.color.app_color);
        // The spinner is drawn with scaling and moves between 150 and 250 pixels from the top.
        refreshLayout.setProgressViewOffset(true, 150, 250);
        mainWaitingImage = view.findViewById(R.id.imgMainWaiting);
        waitingImage = view.findViewById(R.id.imgWaiting);
        emptyImage = view.findViewById(R.id.imgEmpty);
        emptyNewLayout = view.findViewById(R.id.lytEmptyNew);
        emptyNewText = view.findViewById(R.id.txtEmptyNew);
        loginLayout = view.findViewById(R.id.lytLoginProfile);
        registerButton = view.findViewById(R.id.btnRegister);
        addPostLayout = view.findViewById(R.id.lytAddPost);
        retryButton = view.findViewById(R.id.btnRetry);
        emptyFestivalLayout = view.findViewById(R.id.lytEmptyFestival);
        emptyFestivalText = view.findViewById(R.id.txtEmptyFestival);
        addPostButton = view.findViewById(R.id.btnAddPost);
        addFestivalPostButton = view.findViewById(R.id.btnAddFestivalPost);
        TextView emptyFestivalDesc = view.findViewById(R.id.txtEmptyFestivalDesc);

        // The generic empty layout starts pinned to the top with 150 dp padding; on add-post pages
        // setEmptyVisibility changes this to 100 dp.
        emptyLayout.setGravity(Gravity.TOP);
        emptyLayout.setPadding(0, ApiUtils.appDpToPixels(150), 0, 0);


        // All four buttons go to onClick, which tells them apart by view id.
        registerButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        addPostButton.setOnClickListener(this);
        addFestivalPostButton.setOnClickListener(this);

        // Scrolling near the end is handled by LoadMoreScrollListener, which is given this
        // fragment and the root view.
        postsRecycler.addOnScrollListener(new LoadMoreScrollListener(this, view));
        // Pull-to-refresh reloads from the first page once the previous load has finished.
        refreshLayout.setOnRefreshListener(new SwipeRefreshListener2(this, view));

        // Lets items scroll under the padding that is set below for own-profile pages.
        postsRecycler.setClipToPadding(false);

        // Without a network only the connection layout shows. A logged-out user on the own profile
        // or the following page sees the login layout, and no request is sent.
        if (!AppUtils.isNetworkConnected()) {
            connectionLayout.setVisibility(View.VISIBLE);
        } else if ((UserSession.isLoggedOut() && pageType == PageType.mineProfile) || (UserSession.isLoggedOut() && pageType == PageType.homeFollowingPage)) {
            loginLayout.setVisibility(View.VISIBLE);
        } else {
            postsRecycler.addOnScrollListener(new LoadMoreScrollListener(this, view));
            // true makes this a first-page load, which clears the list and the cursor before the
            // request.
            loadPosts(true);
        }

        // Own-profile pages pad the list by 65 dp at top and bottom and lift the waiting image by
        // 65 dp.
        if (pageType == PageType.mineProfile || pageType == PageType.myProfileNewsPage) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ApiUtils.appDpToPixels(30)
            );

            params.setMargins(0, 0, 0, ApiUtils.appDpToPixels(65));
            postsRecycler.setPadding(
                    ApiUtils.appDpToPixels(6),
                    ApiUtils.appDpToPixels(65),
                    ApiUtils.appDpToPixels(6),
                    ApiUtils.appDpToPixels(65)
            );
            waitingImage.setLayoutParams(params);
        }

        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");

        rootView = view;
        return view;
    }

    /**
     * These argument keys are read back in onCreate, so a renamed key must change in both places.
     */
    public static PostsGridFragment newInstance(long userId, String chatId, int festivalState, String hashTagString, int subjectId, String subjectName, long permission, PageType pageType) {
        Bundle args = new Bundle();
        PostsGridFragment fragment = new PostsGridFragment();

        args.putLong("extrauserid", userId);
        // The page type is stored as a Serializable and cast back in onCreate; a null value leaves
        // the field null.
        args.putSerializable("page_type", pageType);
        args.putString("extrachatid", chatId);
        args.putInt("subject_id", subjectId);
        args.putString("hashtag_string", hashTagString);
        args.putString("subject_title", subjectName);
        args.putInt("festival_state", festivalState);
        args.putLong("permission", permission);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The create screen opens once location is granted; blocked permissions open nothing.
     */
    private void requestLocationPermission(Activity context, Intent intent) {
        List<PermissionItem> requestedPermissions = new ArrayList<>();
        requestedPermissions.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, true));

        // The request goes through PermissionRequester and this method returns at once;
        // PermissionResultListener2 holds the prepared intent and handles the outcome.
        PermissionRequester.requestPermissions(context,
                requestedPermissions,
                new PermissionResultListener2(this, intent));
    }

    private void showPosts() {
        // The grid is shown only when at least one post exists; otherwise the else branch shows
        // the empty state.
        if (posts != null && posts.size() > 0) {
            postsRecycler.setVisibility(View.VISIBLE);
            setEmptyVisibility(View.GONE);
            if (adapter == null) {
                // One column per 120 dp of screen width. For example, a 1080 px screen where 120
                // dp is 360 px gives 3 columns.
                int columnCount = Math.round(ApiUtils.getScreenWidth() / ApiUtils.appDpToPixels(120));
                // The layout manager also receives this fragment. The column count stays fixed
                // until the adapter is dropped and rebuilt.
                layoutManager = new RtlGridLayoutManager2(
                        this,
                        getContext(),
                        columnCount
                );
                // The list is told its own size does not depend on its contents.
                postsRecycler.setHasFixedSize(true);
                postsRecycler.setLayoutManager(layoutManager);
                // The adapter holds the same posts list, so appends later need only a notify, and
                // it calls onInt with the clicked position.
                adapter = new PostGridAdapter(posts, getActivity(), columnCount, pageType, permission, this);
                // The adapter is attached 100 ms later, not at once; anything that scrolls right
                // after showPosts must wait at least as long.
                postsRecycler.postDelayed(() -> postsRecycler.setAdapter(adapter), 100);
            } else {
                // New rows are announced by notifying the adapter rather than rebuilding it.
                adapter.notifyDataSetChanged();
            }

        } else {
            // With no posts, the list is hidden and the page type's empty state is shown.
            postsRecycler.setVisibility(View.GONE);
            setEmptyVisibility(View.VISIBLE);
        }
    }

    /**
     * Handle item clicks
     */
    @Override
    public void onInt(int position) {
        // The list and paging state go through the static PostStore, not the intent. They come
        // back in onActivityResult under request code 1372.
        PostStore.posts = posts;
        PostStore.lastPageReached = lastPageReached;
        PostStore.scrollPosition = position;
        PostStore.nextPageUrl = nextPage;

        // When isFestival is set outside postsFestival, position 0 is an add-post tile rather than
        // a post, so it opens the create screen.
        if (position == 0 && isFestival && pageType != PageType.postsFestival) {
            // The create screen receives the chat id, permission and module type. The request code
            // decides what happens on return: 1258 reloads the grid, and 1563 opens the list
            // screen.
            Intent intent = new Intent(getActivity(), CreatePostActivity.class);
            intent.putExtra("extrachatid", chatId);
            intent.putExtra("permission", permission);
            intent.putExtra("module_type", moduleType);
            if (moduleType == ModuleType.Festival) {
                startActivityForResult(intent, 1258);
            } else if (moduleType == ModuleType.News) {
                requestLocationPermission(
                        getActivity(),
                        intent
                );
            } else {
                startActivityForResult(intent, 1563);
            }

        } else {
            Intent postInt = new Intent(getActivity(), PostsListActivity.class);
            // The add-post tile shifts every post by one, so the index handed on is position minus
            // one.
            if (isFestival && pageType != PageType.postsFestival)
                PostStore.scrollPosition = position - 1;

            // Each page type adds the extras for its own source: the hashtag, the subject, the
            // user and chat id, or the chat id alone.
            if (pageType == PageType.hashTagPage) {
                postInt.putExtra("hashtag_string", hashTag);
            } else if (pageType == PageType.subjects) {
                postInt.putExtra("subject_id", subjectId);
                postInt.putExtra("subject_title", subjectTitle);
            } else if (pageType == PageType.profile
                    || pageType == PageType.mineProfile) {
                postInt.putExtra("extrauserid", userId);
                postInt.putExtra("user_chat_id", chatId);
            } else if (pageType == PageType.newsPostsFestival
                    || pageType == PageType.postsFestival
                    || pageType == PageType.profileNewsPage) {
                postInt.putExtra("user_chat_id", chatId);
            }
            postInt.putExtra("read_from_extra_post", true);
            postInt.putExtra("page_type", pageType);

            // The result comes back under 1372, where onActivityResult restores the list and
            // cursor from PostStore.
            startActivityForResult(postInt, 1372);
        }
    }

    /**
     * Errors only show a toast. The current list and the empty state stay as they are.
     */
    @Override
    public void onError(int errorCode, String errorMessage) {
        // loaded stays false after a failed request, because only onSuccess sets it.
        PlayerApp.showShortToast(errorMessage);
    }

    /**
     * Handle posts received from server
     */
    @Override
    public void onSuccess(JSONObject response) {
        // Set before parsing, so a malformed response still counts as loaded.
        loaded = true;
        try {
            // A missing data array throws here and skips every update below, paging included.
            JSONArray array = response.getJSONArray("data");
            if (array.length() == 0) {
                // An empty page shows the empty state only when nothing is loaded yet. An empty
                // later page keeps the current list.
                if (posts == null || posts.size() <= 0) {
                    setEmptyVisibility(View.VISIBLE);
                    postsRecycler.setVisibility(View.GONE);
                }
            } else {
                // The empty state is hidden before showPosts, so a later page never leaves it
                // visible.
                setEmptyVisibility(View.GONE);
                postsRecycler.setVisibility(View.VISIBLE);

                Gson gson = new Gson();
                for (int i = 0; i < array.length(); i++) {
                    // Each element is turned back into a JSON string and mapped to Post by Gson.
                    // The field keeps the last post parsed.
                    post = gson.fromJson(array.get(i).toString(), Post.class);
                    posts.add(post);
                }

                // Called once after the whole page is appended, so the adapter is notified once
                // per page.
                showPosts();

                // nextPage changes only when paging.next is present and not null. Otherwise the
                // previous cursor stays.
                if (response.has("paging") && !response.isNull("paging")) {
                    JSONObject paging = response.getJSONObject("paging");
                    if (paging.has("next") && !paging.isNull("next")) {
                        nextPage = paging.getString("next");
                        if (StringUtils.isEmpty(nextPage)) {
                            lastPageReached = true;
                        }
                    } else {
                        // Paging without a next value, or no paging object at all, marks the last
                        // page. For example, {"paging":{"next":null}} sets lastPageReached and
                        // keeps the old cursor.
                        lastPageReached = true;
                    }
                } else {
                    lastPageReached = true;
                }
            }
        } catch (JSONException e) {
            // A parse error partway through the array keeps the posts already added but skips
            // showPosts, so they stay hidden until the next successful page.
            e.printStackTrace();
        }

    }

    public void setEmptyVisibility(int visibility) {
        // Each page type has its own empty layout and text. Page types not listed here change no
        // empty layout.
        if (pageType == PageType.mineProfile || pageType == PageType.myProfileNewsPage) {
            // Own-profile pages keep the layout's default text unless the isFestival block below
            // replaces it.
            emptyLayout.setVisibility(visibility);
        } else if (pageType == PageType.profile) {
            emptyLayout.setVisibility(visibility);
            emptyText.setText(getActivity().getResources().getString(R.string.posts_empty_lbl_desc_pub));
        } else if (pageType == PageType.subjects) {
            emptyLayout.setVisibility(visibility);
            emptyText.setText(getString(R.string.posts_empty_subject_lbl));
        } else if (pageType == PageType.hashTagPage) {
            emptyLayout.setVisibility(visibility);
            emptyText.setText(getString(R.string.posts_empty_hashtag_lbl));
        } else if (pageType == PageType.postsFestival) {
            emptyFestivalText.setText(getContext().getResources().getString(R.string.empty_festival_lbl));
            emptyFestivalLayout.setVisibility(visibility);
        } else if (pageType == PageType.newsPostsFestival) {
            emptyFestivalLayout.setVisibility(visibility);
            emptyFestivalText.setText(getContext().getResources().getString(R.string.posts_empty_festival_lbl_public));
        } else if (pageType == PageType.profileNewsPage) {
            emptyNewLayout.setVisibility(visibility);
            emptyNewText.setText(getContext().getResources().getString(R.string.posts_empty_news_lbl));
            // Only profileNewsPage swaps the empty image and pins its layout 200 dp from the top.
            emptyImage.setImageResource(R.drawable.ic_empty_news);
            emptyNewLayout.setGravity(Gravity.TOP);
            emptyNewLayout.setPadding(0, ApiUtils.appDpToPixels(200), 0, 0);
        }

        // This block runs after the page-type branch above and overwrites some of the texts set
        // there, so the order matters.
        if (isFestival) {
            // This block ignores the visibility argument, so the add-post entry shows whether the
            // empty state is being shown or hidden. With newsPostsFestival only the festival
            // button appears.
            if (pageType == PageType.newsPostsFestival) {
                addFestivalPostButton.setVisibility(View.VISIBLE);
                emptyFestivalText.setText(getContext().getResources().getString(R.string.posts_empty_festival_lbl));
            } else {
                if (pageType == PageType.myProfileNewsPage) {
                    addPostLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(getActivity().getResources().getString(R.string.posts_empty_news_lbl_2));
                } else {
                    addPostLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(getActivity().getResources().getString(R.string.posts_empty_lbl_2));
                }

                // With add-post shown, the empty text and layout are pinned to the top, leaving
                // room for the add-post layout.
                emptyText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                emptyText.setPadding(0, ApiUtils.appDpToPixels(40), 0, 0);
                emptyLayout.setGravity(Gravity.TOP);
                emptyLayout.setPadding(0, ApiUtils.appDpToPixels(100), 0, 0);
            }
        } else {
            // Without the add-post permission bits, the add-post layout is hidden whatever the
            // page type.
            addPostLayout.setVisibility(View.GONE);
        }
    }

    /**
     * postsRecycler is null when this is called from onCreate, before the view exists.
     */
    public void reset() {
        // The list is cleared in place, so anything else holding the same list sees it empty too.
        posts.clear();
        adapter = null;
        if (postsRecycler != null) {
            // Detaching the old adapter means showPosts builds a new one for the next posts.
            postsRecycler.setAdapter(null);
        }
        // A null cursor makes the next request fetch the first page. lastPageReached is left alone
        // here, and loadPosts clears it itself.
        nextPage = null;
    }

    /**
     * Each call returns a new LoadingAnimationListener bound to this fragment, one per request.
     */
    ProgressIndicator createLoadCallback() {
        return new LoadingAnimationListener(this);
    }

    /**
     * Delegates to loadPosts with the same reset flag.
     */
    void loadMoreItems(boolean reset, View loadingView) {
        loadPosts(reset);
    }

    private void loadPosts(boolean reset) {

        // When offline, the connection layout shows and the list and cursor are left untouched,
        // even for a reset.
        if (!AppUtils.isNetworkConnected()) {
            connectionLayout.setVisibility(View.VISIBLE);
            return;
        }

        // A reset clears the list, the adapter and nextPage so the first page is requested. The
        // swipe spinner is stopped because the request shows its own progress indicator.
        if (reset) {
            lastPageReached = false;
            reset();
            refreshLayout.setRefreshing(false);
        }

        // Both notices are hidden before every request, including requests for later pages.
        connectionLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.GONE);

        // loaded stays false until onSuccess runs.
        loaded = false;

        // Page types with no branch below send no request from here, and loaded stays false.
        if (pageType == PageType.mineProfile) {
            // Profile pages with no positive userId send no request.
            if (userId <= 0) return;
            // Each request asks for 25 posts after the current cursor and reports to this
            // fragment's onSuccess or onError. userId is only tested, and the request itself
            // carries chatId.
            ApiUtils.loadProfilePosts(createLoadCallback(), chatId, nextPage, 25, true, this);
        } else if (pageType == PageType.profile) {
            if (userId <= 0) return;
            ApiUtils.loadProfilePosts(createLoadCallback(), chatId, nextPage, 25, false, this);
        } else if (pageType == PageType.hashTagPage) {
            ApiUtils.loadHashtagPosts(createLoadCallback(), hashTag, nextPage, 25, this);
        } else if (pageType == PageType.subjects) {
            ApiUtils.loadSubjectPosts(createLoadCallback(), subjectId, nextPage, 25, this);
        } else if (pageType == PageType.newsPostsFestival) {
            ApiUtils.loadPublicPosts(createLoadCallback(), chatId, nextPage, 25, this);
        } else if (pageType == PageType.postsFestival) {
            ApiUtils.loadFestivalPosts(createLoadCallback(), chatId, nextPage, 25, this);
        } else if (pageType == PageType.myProfileNewsPage) {
            ApiUtils.loadNewsProfilePosts(createLoadCallback(), nextPage, 25, this);
        } else if (pageType == PageType.profileNewsPage) {
            ProgressIndicator progress = createLoadCallback();
            String profileId = chatId;
            String next = nextPage;
            ResponseCallback response = this;

            List<String> pathSegments = new ArrayList<>();
            pathSegments.add("social");
            pathSegments.add("1");
            JSONObject json = null;
            String param = "&top=" + 25;
            // The first page sends no cursor. Later pages insert the server's next string after
            // "&", before the fixed top=25.
            String queryTemp = StringUtils.isEmpty(next)
                    ? "profile_post?chat_id=" + profileId + "&news_posts=" + true + "&include_resources=true&include_meta=true&include_location_title=true" + param
                    : "profile_post?chat_id=" + profileId + "&news_posts=" + true + "&include_resources=true&include_meta=true&include_location_title=true" + "&" + next + param;
            // For example, chat id 42 with cursor after=X gives
            // profile_post?chat_id=42&news_posts=true&include_resources=true&include_meta=true&include_location_title=true&after=X&top=25.
            pathSegments.add(queryTemp);

            try {
                ServerApi.get(
                        progress,
                        pathSegments,
                        null,
                        response
                );
            } catch (RuntimeException e) {
                // A runtime failure while sending is reported through PlayerApp rather than thrown
                // out of the fragment.
                PlayerApp.reportError(e.getMessage());
                PlayerApp.reservedNoArg();
            }
        }
    }

    @Override
    public void onClick(View v) {

        Intent intent;

        // btnAddPost opens the create screen for this page's module type and asks for location
        // first for news posts; its result returns as 1563.
        if (v.getId() == R.id.btnAddPost) {
            intent = new Intent(getActivity(), CreatePostActivity.class);
            intent.putExtra("permission", permission);
            intent.putExtra("extrachatid", chatId);
            intent.putExtra("module_type", moduleType);
            if (moduleType == ModuleType.News) {
                requestLocationPermission(
                        getActivity(),
                        intent
                );
            } else {
                startActivityForResult(intent, 1563);
            }
        } else if (v.getId() == R.id.btnAddFestivalPost) {
            // The festival button always uses 1258, which reloads the grid from the first page
            // after a post is created.
            intent = new Intent(getActivity(), CreatePostActivity.class);
            intent.putExtra("permission", permission);
            intent.putExtra("extrachatid", chatId);
            intent.putExtra("module_type", moduleType);
            startActivityForResult(intent, 1258);
        } else if (v.getId() == R.id.btnRetry) {
            // Retry starts again from the first page.
            loadPosts(true);
        }
    }

    /**
     * The adapter is dropped so showPosts recomputes the column count for the new screen width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adapter = null;
        // showPosts rebuilds the adapter only when posts exist; otherwise it shows the empty
        // state. For example, going from 1080 to 1920 px wide at 360 px per 120 dp changes the
        // grid from 3 columns to 5.
        showPosts();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK, including a cancelled create screen, change nothing.
        if (resultCode != Activity.RESULT_OK) return;

        // A newly created post is shown in PostsListActivity. Its result returns under 1372 and is
        // handled below.
        if (requestCode == 1563) {
            // Unlike onInt, nothing is put into PostStore before this launch.
            Intent intent = new Intent(getActivity(), PostsListActivity.class);
            intent.putExtra("new_post", true);
            startActivityForResult(intent, 1372);
        }

        // Request codes 1259 and 1258 both reload from the first page.
        if (requestCode == 1259) {
            loadPosts(true);
        }

        if (requestCode == 1258) {
            loadPosts(true);
        }


        if (requestCode == 1372) {
            // Takes back the list and cursor that PostsListActivity may have extended. The store
            // is then emptied so a later return does not reuse this state.
            posts = PostStore.posts;
            // These values are read before the store is cleared below, so the order of these steps
            // matters.
            int scrollPosition = PostStore.scrollPosition;
            lastPageReached = PostStore.lastPageReached;
            nextPage = PostStore.nextPageUrl;

            PostStore.posts = null;
            PostStore.scrollPosition = 0;
            PostStore.nextPageUrl = null;
            PostStore.lastPageReached = false;

            // Clearing the adapter makes showPosts build a new layout manager and adapter for the
            // restored list, instead of notifying the old one.
            adapter = null;

            // If nothing came back through PostStore, the first page is fetched again.
            if (posts != null && posts.size() != 0) {
                showPosts();
                // Scrolling is posted with the same 100 ms delay as setAdapter in showPosts, so it
                // runs after the rebuilt adapter is attached; scrolling earlier would have no
                // items to move to.
                postsRecycler.postDelayed(
                        new ScrollToPositionRunnable(
                                this,
                                scrollPosition
                        ),
                        100
                );

            } else {
                // A fresh list replaces the null value because reset, which loadPosts calls,
                // clears this list in place.
                posts = new ArrayList<>();
                loadPosts(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list starts empty and the cursor null for every new instance.
        reset();
        // Each argument is copied only when it is present or positive, so otherwise the field
        // keeps its default.
        if (!StringUtils.isEmpty(getArguments().getString("hashtag_string"))) {
            hashTag = getArguments().getString("hashtag_string");
        }
        // A subject_id of 0 or less leaves subjectId at 0.
        if (getArguments().getInt("subject_id") > 0) {
            subjectId = getArguments().getInt("subject_id");
        }
        if (getArguments().getSerializable("page_type") != null) {
            // pageType must be set here, before onCreateView, which branches on it.
            pageType = (PageType) getArguments().getSerializable("page_type");
        }
        if (getArguments().getSerializable("subject_title") != null) {
            subjectTitle = getArguments().getString("subject_title");
        }
        if (getArguments().getSerializable("extrauserid") != null) {
            userId = getArguments().getLong("extrauserid");
        }
        if (getArguments().getSerializable("extrachatid") != null) {
            chatId = getArguments().getString("extrachatid");
        }
        if (getArguments().getSerializable("permission") != null) {
            // The permission value decides isFestival below. For example, 12 has bits 8 and 4 set
            // and enables it, while 2 or 32 does not.
            permission = getArguments().getLong("permission");
        }

        // Festival page types create festival posts and myProfileNewsPage creates news posts.
        // Every other page type creates social posts.
        moduleType = (pageType == PageType.postsFestival
                || pageType == PageType.newsPostsFestival)
                ? ModuleType.Festival
                : pageType == PageType.myProfileNewsPage
                ? ModuleType.News
                : ModuleType.Social;

        getArguments().getInt("festivalState", 0);

        // any of these permission bits enables the add-post entry
        isFestival = ((permission & 8L) > 0)
                || ((permission & 0x10L) > 0)
                || ((permission & 4L) > 0);
    }
}
