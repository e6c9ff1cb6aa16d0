/*
 * Shows one paged list of posts in a fragment. The kind of list is set by the PageType argument: a
 * home feed, a profile, a hashtag, a subject, a festival, a single post, or one of the review
 * queues. onCreate reads the arguments, or takes back a list stored in PostStore, and onCreateView
 * binds the views and shapes the layout for the page type. It then shows the connection notice or
 * the login prompt, or starts loadPosts. Each request passes this fragment as its
 * ResponseCallback. onSuccess parses the reply into Post objects and appends them to posts, then
 * keeps the next-page cursor in nextPageUrl or sets lastPageReached. showPosts then builds or
 * refreshes the adapter over that same list. The idle flag is false while a request runs, and
 * onPause hands the list to PostStore for a later onCreate to take back.
 */
package com.taldedor.player.activity.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.activity.LoginActivity;
import com.taldedor.player.activity.NewsSubjectsFilterActivity;
import com.taldedor.player.activity.SubjectSearchActivity;
import com.taldedor.player.adapter.PostAdapter;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.event.EventListener;
import com.taldedor.player.event.NavigationEvents;
import com.taldedor.player.event.UiEvents;
import com.taldedor.player.data_access.structure.LocationInformation;
import com.taldedor.player.data_access.structure.PageType;
import com.taldedor.player.data_access.structure.Post;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.PostStore;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.UserSession;
import app.model.Content2;
import app.util.ApiUtils;
import common.util.text.format.TextFormatter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the response callback for its list requests and as the click listener for the buttons
 * bound in onCreateView.
 */
public class PostsFragment extends Fragment implements ResponseCallback, View.OnClickListener {
	/**
	 * Only compared against zero before profile loads; the requests themselves are keyed by chat
	 * id.
	 */
	private long userId;
	LinearLayout loginProfileLayout;
	ImageView waitingImage;
	/**
	 * Set false when a load starts and true again in onSuccess or onError; pull-to-refresh only
	 * reloads while it is true.
	 */
	protected boolean idle = true;
	View rootView;
	RecyclerView postsList;
	/**
	 * Reset to 0 on refresh and restored from PostStore; showPosts scrolls to it once, and only
	 * while restorePosition is set.
	 */
	int scrollPosition;
	private TextView emptyText, emptyNewText, emptyNewButton;
	private ImageView refreshImage, emptyImage;
	private String hashtag;
	private FloatingActionButton registerButton;
	FloatingActionButton filterFab;
	private LinearLayout emptyLayout, emptyNewLayout, filterLayout, connectionLayout;
    /**
     * nextPageUrl holds the paging "next" text from the last reply and is appended to the next
     * request's query; null or empty means the first page.
     */
    private String userChatId, festivalId, nextPageUrl, postChatId, postId;
    private Button retryButton;

    private int postState;
	/**
	 * The adapter is built over this very list, so items appended later show up after a notify;
	 * onCreate may replace the reference only before any adapter exists.
	 */
	private ArrayList<Post> posts = new ArrayList<>();
	private Post currentPost;
	private boolean expanded;
	LinearLayoutManager layoutManager;
	PostAdapter adapter;
	private PageType pageType;
	private SwipeRefreshLayout refreshLayout;

    /**
     * Set by onSuccess when the reply has no usable next cursor, and cleared by every reset load.
     */
    boolean lastPageReached = false;
    private int subjectId;
    private String subjectIdString;
    private ArrayList<Content2> selectedSubjects;
	/**
	 * firstLoad is false only after a PostStore restore, and then onCreateView shows the restored
	 * list instead of requesting one; restorePosition stays true until showPosts has scrolled.
	 */
	private boolean firstLoad = true, restorePosition;
	/**
	 * Set in onSuccess for the page types that set an activity result, and it decides whether
	 * onPause saves to PostStore.
	 */
	boolean resultSet = false;

	boolean fromExtraPost = false;

	/**
	 * Registered in onAttach and removed in onDetach.
	 */
	EventListener connectionListener = new VisibilityCallback(this);
	EventListener refreshListener = new ContentActionListener(this);

	/**
	 * Requests one page of social/1/check_post limited to the given subject ids, and the reply
	 * goes to onSuccess. Without network it shows the connection layout and returns. An empty id
	 * string returns before any state changes, so idle and the list stay as they were.
	 */
	private void loadSubjectPosts(boolean reset, String subjectIds) {
		loginProfileLayout.setVisibility(View.GONE);
        if(!AppUtils.isNetworkConnected()) {
            connectionLayout.setVisibility(View.VISIBLE);
            return;
        }
		if(StringUtils.isEmpty(subjectIds))
			return;
		// A reset drops the posts, the adapter and the cursor, so the reply replaces the list
		// instead of being appended to it.
		if (reset) {
			lastPageReached = false;
			clearPosts();
			nextPageUrl = null;
			refreshLayout.setRefreshing(false);
		}
		idle = false;
		WaitingAnimation callback = new WaitingAnimation(this, rootView);
		String next = nextPageUrl;
		List<String> params = TextFormatter.listOf("social", "1");
		// The first page sends only the fixed flags and subject_ids. A later page inserts the
		// stored cursor between them: a cursor of page=2 gives
		// "check_post?waitings=true&include_resources=true&page=2&subject_ids=…".
		if (next == null)
			params.add(TextFormatter.concat("check_post?waitings=true&include_resources=true&subject_ids=", subjectIds));
		else
			params.add(TextFormatter.concat("check_post?waitings=true&include_resources=true&", next, "&subject_ids=", subjectIds));
		ServerApi.getCached(callback, params, null, this);
	}

	/**
	 * The PUT goes to social/1/check with the id and both flags true. The reply goes to
	 * ReviewPostCallback. A JSONException can come only from building the body and is passed to
	 * handleException.
	 */
	public void finishCheck(long id) {
		FragmentActivity activity = getActivity();
		ReviewPostCallback callback = new ReviewPostCallback(this);
		ArrayList<String> params = TextFormatter.listOf("social", "1", "check");
		try{
		JSONObject data = new JSONObject();
		data.put("id", id);
		data.put("finish", true);
		data.put("is_accepted", true);
		ServerApi.putToServer(PlayerApp.newWaitTask(activity), params, data, null, callback);
		}catch(JSONException e1){TextFormatter.handleException(e1);}
	}

	/**
	 * Binds the views, sends their clicks to onClick and adjusts the empty and filter layouts per
	 * page type. It then installs the refresh handler and picks the connection notice, the login
	 * prompt, or loading or showing posts. rootView is assigned only at the end, so the loadPosts
	 * call in here is handed view directly.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_posts, container, false);
		postsList = view.findViewById(R.id.rcyPosts);
		refreshLayout = view.findViewById(R.id.lytRefresh);
		refreshLayout.setColorSchemeResources(new int[]{R.color.app_color});
		emptyLayout = view.findViewById(R.id.lytEmpty);
		loginProfileLayout = view.findViewById(R.id.lytLoginProfile);
		emptyText = view.findViewById(R.id.txtEmpty);
		refreshImage = view.findViewById(R.id.btnRefresh);
		registerButton = view.findViewById(R.id.btnRegister);
		LinearLayout errorLayout = view.findViewById(R.id.lytError);
		TextView txtError = view.findViewById(R.id.txtError);
		filterFab = view.findViewById(R.id.fabFilter);
		filterLayout = view.findViewById(R.id.lytFilter);
		retryButton = view.findViewById(R.id.btnRetry);
		connectionLayout = view.findViewById(R.id.lytConnection);
		emptyNewLayout = view.findViewById(R.id.lytEmptyNew);
		emptyNewButton = view.findViewById(R.id.btnEmptyNew);
		emptyNewText = view.findViewById(R.id.txtEmptyNew);
		emptyImage = view.findViewById(R.id.imgEmpty);
		waitingImage = view.findViewById(R.id.imdWaiting);

		registerButton.setOnClickListener(this);
		refreshImage.setOnClickListener(this);
		filterFab.setOnClickListener(this);
		retryButton.setOnClickListener(this);
		emptyNewButton.setOnClickListener(this);

		loginProfileLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		emptyLayout.setGravity(Gravity.TOP);
		// By default the empty layout sits at the top under 150dp of padding; the branches below
		// switch most page types to centred with no padding.
		emptyLayout.setPadding(0, ApiUtils.appDpToPixels(150), 0, 0);
		filterLayout.setVisibility(View.GONE);
		if (pageType == PageType.homeFollowingPage || pageType == PageType.homeHashTagSubjectPage || pageType == PageType.homeFestivalPage) {
			emptyLayout.setVerticalGravity(Gravity.CENTER);
			emptyLayout.setPadding(0, 0, 0, 0);
            waitingImage.setPadding(0, 0, 0, ApiUtils.appDpToPixels(20));
		}
		else if (pageType == PageType.hashTagPage || pageType == PageType.subjects) {
			emptyLayout.setVerticalGravity(Gravity.CENTER);
			emptyLayout.setPadding(0, 0, 0, 0);
		}
		else if(pageType == PageType.publicReviewPage) {
			postsList.setPadding(0, ApiUtils.appDpToPixels(65), 0, 0);
			filterLayout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ApiUtils.dpToPixels(getContext(), 90));
			params.setMargins(ApiUtils.dpToPixels(getContext(), 3), ApiUtils.dpToPixels(getContext(), 3), ApiUtils.dpToPixels(getContext(), 3), ApiUtils.dpToPixels(getContext(), 15));
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			filterLayout.setLayoutParams(params);
		}
		else if(pageType == PageType.homeNewsPage) {
			filterLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVerticalGravity(Gravity.CENTER);
			emptyLayout.setPadding(0, 0, 0, 0);
			waitingImage.setPadding(0, 0, 0, ApiUtils.appDpToPixels(20));
		}
		else if (pageType == PageType.profile ||
				pageType == PageType.mineProfile ||
				pageType == PageType.newsPostsFestival ||
				pageType == PageType.postsFestival) {
			emptyLayout.setVerticalGravity(Gravity.CENTER);
			emptyLayout.setPadding(0, 0, 0, 0);
		}
		// The offsets are in pixels: the spinner moves from 150 to 350 and scales as it appears.
		refreshLayout.setProgressViewOffset(true, 150, 350);
		// While a request runs the gesture is dropped by clearing the spinner. Otherwise the
		// scroll position is reset and page one is reloaded, through the subject filter when the
		// public review page has subjects selected.
		refreshLayout.setOnRefreshListener(() -> {
            if (idle) {
                scrollPosition = 0;
                if(pageType == PageType.publicReviewPage && selectedSubjects != null && selectedSubjects.size() > 0)
                    loadSubjectPosts(true, subjectIdString);
                else
                    loadPosts(true, view);
            } else
                refreshLayout.setRefreshing(false);
        });
		if (!AppUtils.isNetworkConnected())
			connectionLayout.setVisibility(View.VISIBLE);
		else if ((UserSession.isLoggedOut() && pageType == PageType.mineProfile) ||
				(UserSession.isLoggedOut() && pageType == PageType.homeFollowingPage) ||
				(UserSession.isLoggedOut() && pageType == PageType.homeNewsPage) ||
				(UserSession.isLoggedOut() && pageType == PageType.homeFestivalPage) ||
				(UserSession.isLoggedOut() && pageType == PageType.homeHashTagSubjectPage)) {
			loginProfileLayout.setVisibility(View.VISIBLE);
		} else {
			postsList.addOnScrollListener(new ScrollVisibilityListener(this, view));
			// After a PostStore restore the saved posts are shown at once and no request is made.
			if (firstLoad) {
				loadPosts(true, view);
			} else {
				showPosts();
			}
		}
		PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");
		rootView = view;
		return view;
	}

	/**
	 * Sends a PUT to social/1/check with the id widened to long and uncatch set to true. The reply
	 * goes to ReviewPostResultCallback, and a JSONException from building the body goes to
	 * handleException.
	 */
	public void uncatchPost(int postId) {
		FragmentActivity activity = getActivity();
		ReviewPostResultCallback callback = new ReviewPostResultCallback(this);
		ArrayList<String> params = TextFormatter.listOf("social", "1", "check");
		try {
			JSONObject data = new JSONObject();
			data.put("id", (long) postId);
			data.put("uncatch", true);
			ServerApi.putToServer(PlayerApp.newWaitTask(activity), params, data, null, callback);
		} catch (JSONException e1) {
			TextFormatter.handleException(e1);
		}
	}

	/**
	 * Requests the next page for the current page type, or the first page when reset is true.
	 * Every branch passes nextPageUrl, or null for the "my" review pages, as the cursor and this
	 * fragment as the callback, so onSuccess appends whatever comes back.
	 */
	void loadPosts(boolean reset, View view) {
		loginProfileLayout.setVisibility(View.GONE);
		if(!AppUtils.isNetworkConnected()) {
			connectionLayout.setVisibility(View.VISIBLE);
			return;
		}
		// The connection notice is cleared only once the network check has passed.
		connectionLayout.setVisibility(View.GONE);
		// The filter button comes back for the news page on each load; showEmpty hides it again
		// when the list is empty.
		if(pageType == PageType.homeNewsPage)
			filterFab.setVisibility(View.VISIBLE);
		if (reset) {
			lastPageReached = false;
			clearPosts();
			nextPageUrl = null;
			refreshLayout.setRefreshing(false);
		}
		idle = false;
		if (pageType == PageType.homeFollowingPage)
            ApiUtils.loadHomePosts(new WaitingAnimation(this, view), nextPageUrl, PageType.homeFollowingPage, this);
        else if (pageType == PageType.homeFestivalPage)
            ApiUtils.loadHomePosts(new WaitingAnimation(this, view), nextPageUrl, PageType.homeFestivalPage, this);
        else if (pageType == PageType.homeHashTagSubjectPage)
            ApiUtils.loadHomePosts(new WaitingAnimation(this, view), nextPageUrl, PageType.homeHashTagSubjectPage, this);
        else if (pageType == PageType.homeNewsPage) {
			// Location range 100 sends only the country. Range 50 adds the province and leaves
			// city_id at 0, and any other range sends country, province and city. For example,
			// level 50 with province 7 yields "&province_id=7&city_id=0".
			int level = AppSettings.getInstance().getLocationRange();
		    // With no saved location JSON the news page sends no request.
		    if(!StringUtils.isEmpty(AppSettings.getInstance().getLocationJson())) {
                LocationInformation locationInformation = new Gson().fromJson(AppSettings.getInstance().getLocationJson(), LocationInformation.class);
                int province = 0, country = 0, city = 0;
                if(level == 100)
                    country = locationInformation.getCountryId();
                else {
                    province = locationInformation.getProvinceId();
                    if(level != 50)
                        city = locationInformation.getCityId();
                    country = locationInformation.getCountryId();
                }

                WaitingAnimation callback = new WaitingAnimation(this, view);
                String pageUrl = nextPageUrl;
                List<String> params = TextFormatter.listOf("citizen_reporter", "1");
				String subjectIds = AppSettings.getInstance().getSubjectIds();
				StringBuilder builder;
				// On a first page the query ends with the fixed include flags. On later pages a
				// trailing "&" and the stored cursor follow them, and subject_ids is added in both
				// cases when the settings hold any.
				if (StringUtils.isEmpty(pageUrl)) {
					if(!StringUtils.isEmpty(subjectIds)) {
						builder = TextFormatter.builderOf("post?country_id=", country, "&province_id=", province, "&city_id=");
						builder.append(city);
						builder.append("&subject_ids=");
						builder.append(subjectIds);
					} else {
						builder = TextFormatter.builderOf("post?country_id=", country, "&province_id=", province, "&city_id=");
						builder.append(city);
					}
					builder.append("&include_resources=true&include_meta=true&mine=false&include_location_title=true");
				} else {
					if(!StringUtils.isEmpty(subjectIds)) {
						builder = TextFormatter.builderOf("post?country_id=", country, "&province_id=", province, "&city_id=");
						builder.append(city);
						builder.append("&subject_ids=");
						builder.append(subjectIds);
					} else {
						builder = TextFormatter.builderOf("post?country_id=", country, "&province_id=", province, "&city_id=");
						builder.append(city);
					}
					builder.append("&include_resources=true&include_meta=true&mine=false&include_location_title=true&");
					builder.append(pageUrl);
				}
				params.add(builder.toString());
				ServerApi.getCached(callback, params, null, this);
            }
        }
		else if (pageType == PageType.hashTagPage)
			ApiUtils.loadHashtagPosts(new WaitingAnimation(this, view), hashtag, nextPageUrl, 0, this);
		else if (pageType == PageType.subjects)
			ApiUtils.loadSubjectPosts(new WaitingAnimation(this, view), subjectId, nextPageUrl, 0, this);
		else if (pageType == PageType.profile) {
			if (userId <= 0)
				return;
			ApiUtils.loadProfilePosts(new WaitingAnimation(this, view), userChatId, nextPageUrl, 0, false, this);
		} else if (pageType == PageType.mineProfile) {
			if (userId <= 0)
				return;
			ApiUtils.loadProfilePosts(new WaitingAnimation(this, view), UserSession.getChatId(), nextPageUrl, 0, true, this);
		} else if (pageType == PageType.onePost) {
			// A single post is fetched by id, chat id and state; onSuccess reads "data" as one
			// object and marks the last page.
			WaitingAnimation callback = new WaitingAnimation(this, view);
			String id = postChatId;
			String pid = postId;
			int state = postState;
			List<String> params = TextFormatter.listOf("social", "1");
			params.add(TextFormatter.builderOf("post?id=", pid, "&chat_id=", id, "&state=").append(state)
					.append("&include_meta=true&include_resources=true&include_user=true").toString());
			ServerApi.getCached(callback, params, null, this);
        }
		else if(pageType == PageType.newsPostsFestival)
			ApiUtils.loadPublicPosts(new WaitingAnimation(this, view), postChatId, nextPageUrl, 0, this);
		else if(pageType == PageType.postsFestival)
			ApiUtils.loadFestivalPosts(new WaitingAnimation(this, view), postChatId, nextPageUrl, 0, this);
		else if(pageType == PageType.myProfileNewsPage)
			ApiUtils.loadNewsProfilePosts(new WaitingAnimation(this, view), nextPageUrl, 0, this);
		else if(pageType == PageType.publicReviewPage || pageType == PageType.publicReviewAccepted || pageType == PageType.publicReviewRejected)
			ApiUtils.loadPublicReviewPosts(new WaitingAnimation(this, view), pageType, nextPageUrl, this);
		else if(pageType == PageType.festivalReviewAccepted || pageType == PageType.festivalReviewRejected || pageType == PageType.festivalReviewPage)
			ApiUtils.loadFestivalReviewPosts(new WaitingAnimation(this, view), festivalId, pageType, nextPageUrl, this);
		else if(pageType == PageType.newsReviewAccepted || pageType == PageType.newsReviewRejected || pageType == PageType.newsReviewPage)
			ApiUtils.loadReviewPosts(new WaitingAnimation(this, view), pageType, nextPageUrl, this);
		else if(pageType == PageType.myReviewsPage)
			ApiUtils.loadPublicReviewPosts(new WaitingAnimation(this, view), pageType, null, this);
		else if(pageType == PageType.myReviewFestivalPage)
			ApiUtils.loadFestivalReviewPosts(new WaitingAnimation(this, view), festivalId, pageType, null, this);
		else if(pageType == PageType.myNewsReviewPage)
			ApiUtils.loadReviewPosts(new WaitingAnimation(this, view), pageType, null, this);
	}

    /**
     * Packs every argument under the keys that onCreate reads back; arguments a page type does not
     * use may be null or 0.
     */
    public static PostsFragment newInstance(long userId, String userChatId, String hashTag, int subjectId, String postChatId, String postId, int postState, String festivalId, PageType pageType) {
		Bundle args = new Bundle();
		args.putLong("user_id", userId);
		args.putSerializable("pageType", pageType);
		args.putString("user_chat_id", userChatId);
		args.putString("festival_id", festivalId);
		args.putString("post_chat_id", postChatId);
		args.putString("post_id", postId);
		args.putInt("post_state", postState);
		args.putInt("subject_id", subjectId);
		args.putString("hashtag_string", hashTag);
		PostsFragment fragment = new PostsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Shows the list and hides the empty state when posts holds items; otherwise it hides the list
	 * and shows the page type's empty state.
	 */
	private void showPosts() {
		if (posts != null && posts.size() > 0) {
			postsList.setVisibility(View.VISIBLE);
			showEmpty(View.GONE);
			// The adapter is built once over the posts list itself. Later calls only notify it that
			// the data changed.
			if (adapter == null) {
				layoutManager = new PredictiveLinearLayoutManager(this, PlayerApp.getAppContext(), RecyclerView.VERTICAL, false);
				postsList.setLayoutManager(layoutManager);
				adapter = new PostAdapter(getContext(), posts, pageType, expanded, this);
				adapter.registerAdapterDataObserver(new EmptyStateObserver(this));
				postsList.setAdapter(adapter);
				postsList.setItemAnimator(new DefaultItemAnimator());
				postsList.getItemAnimator().setChangeDuration(100);
			} else {
				adapter.notifyDataSetChanged();
			}
			// Profile, hashtag, subject, festival and news-profile pages restored from PostStore
			// scroll once to the saved position with a 1px offset; the flag is then cleared, so
			// later pages do not jump.
			if ((pageType == PageType.hashTagPage || pageType == PageType.subjects || pageType == PageType.mineProfile
					|| pageType == PageType.profile || pageType == PageType.postsFestival || pageType == PageType.newsPostsFestival ||
					pageType == PageType.profileNewsPage || pageType == PageType.myProfileNewsPage) & scrollPosition > 0 && restorePosition) {
				layoutManager.scrollToPositionWithOffset(scrollPosition, 1);
				restorePosition = false;
			}
		} else {
			postsList.setVisibility(View.GONE);
			showEmpty(View.VISIBLE);
		}
	}

	/**
	 * A 404 shows the empty layout with the server's message. Every error shows the message as a
	 * toast and sets idle back to true, so refresh works again.
	 */
	@Override
	public void onError(int error, String message) {
		if (error == 404) {
			emptyLayout.setVisibility(View.VISIBLE);
			emptyText.setText(message);
		}
		PlayerApp.showShortToast(message);
		idle = true;
	}

	@Override
	public void onSuccess(JSONObject result) {
		idle = true;
		Gson gson = new Gson();
		try {
			if (pageType == PageType.onePost) {
				posts.add(gson.fromJson(result.getJSONObject("data").toString(), Post.class));
				showPosts();
				lastPageReached = true;
			} else {
				JSONArray postsArray = result.getJSONArray("data");
				// An empty reply shows the empty state only when nothing was loaded before, so an
				// empty later page leaves the current list on screen.
				if (postsArray.length() == 0) {
					if (posts == null || posts.size() <= 0) {
						showEmpty(View.VISIBLE);
						postsList.setVisibility(View.GONE);
					}
				} else {
					showEmpty(View.GONE);
					postsList.setVisibility(View.VISIBLE);
					// The two "my" review pages keep only the first element of the reply.
					if (pageType == PageType.myReviewsPage || pageType == PageType.myReviewFestivalPage) {
						currentPost = gson.fromJson(postsArray.get(0).toString(), Post.class);
						posts.add(currentPost);
					} else {
						for (int i = 0; i < postsArray.length(); i++) {
							currentPost = gson.fromJson(postsArray.get(i).toString(), Post.class);
							posts.add(currentPost);
						}
					}
					showPosts();
				}
				// A missing or null paging object, a missing or null next, or an empty next all
				// end paging. Otherwise next is stored as is: "next":"page=3" makes the next query
				// carry page=3.
				if (!result.has("paging") || result.isNull("paging"))
					lastPageReached = true;
				else {
					JSONObject paging = result.getJSONObject("paging");
					if (!paging.has("next") || paging.isNull("next"))
						lastPageReached = true;
					else {
						nextPageUrl = paging.getString("next");
						if (StringUtils.isEmpty(nextPageUrl))
							lastPageReached = true;
					}
				}
				// These are the page types that tell the host activity RESULT_OK, and resultSet
				// makes onPause save their list.
				if (pageType == PageType.mineProfile || pageType == PageType.profile || pageType == PageType.hashTagPage || pageType == PageType.subjects ||
						pageType == PageType.newsPostsFestival || pageType == PageType.postsFestival) {
					resultSet = true;
					getActivity().setResult(Activity.RESULT_OK);
				}
			}
			// Home pages get 55dp of bottom padding under the list once the last page is reached.
			if ((pageType == PageType.homeFollowingPage || pageType == PageType.homeHashTagSubjectPage ||
					pageType == PageType.homeFestivalPage || pageType == PageType.homeNewsPage) && lastPageReached)
			    postsList.setPadding(0, 0, 0, ApiUtils.appDpToPixels(55));
		} catch (JSONException e1) {
			// A malformed reply is only printed; idle was already set back to true.
			e1.printStackTrace();
		}
	}

	/**
	 * The adapter receives the flag only when showPosts constructs it; after that a change only
	 * triggers a data-change notice.
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Dropping the adapter makes the next showPosts build a fresh one. postsList is still null
	 * when onCreate calls this, before onCreateView has run.
	 */
	public void clearPosts() {
		posts.clear();
		adapter = null;
		if (postsList != null)
			postsList.setAdapter(null);
	}

	/**
	 * The argument is a visibility constant for the empty state, and the page's text is set even
	 * when hiding. The news page uses its own empty layout instead and shows the filter button
	 * only while that layout is not visible.
	 */
	public void showEmpty(int gone) {
		emptyLayout.setVisibility(gone);
		if(pageType == PageType.mineProfile)
			emptyText.setText(getResources().getString(R.string.posts_empty_lbl));
        else if(pageType == PageType.festivalReviewAccepted || pageType == PageType.festivalReviewPage || pageType == PageType.festivalReviewRejected)
			emptyText.setText(getResources().getString(R.string.posts_empty_festival_lbl_desc_pub));
		else if(pageType == PageType.profileNewsPage || pageType == PageType.myProfileNewsPage)
			emptyText.setText(getResources().getString(R.string.posts_empty_news_lbl_desc_pub));
		else if(pageType == PageType.homeNewsPage) {
			emptyLayout.setVisibility(View.GONE);
			emptyNewLayout.setVisibility(gone);
			emptyNewText.setText(getResources().getString(R.string.posts_empty_news_lbl));
			emptyNewButton.setVisibility(View.VISIBLE);
			filterFab.setVisibility(gone == View.VISIBLE ? View.GONE : View.VISIBLE);
			emptyImage.setImageResource(R.drawable.ic_empty_news);
		}
		else
			emptyText.setText(getResources().getString(R.string.posts_empty_lbl_desc_pub));
	}

	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Only RESULT_OK is handled. With code 9874 and an adapter present, a returned new_post
	 * replaces the entry with the same post id in place; without new_post the list reloads. Code
	 * 9877 comes back from the filter screens that onClick opens.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if(requestCode == 9874) {
				if(adapter != null) {
					if(data.hasExtra("new_post")) {
						Post post = (Post) data.getSerializableExtra("new_post");
						int position = 0;
						// Linear search by post id; if there is no match, position ends at
						// posts.size() and the list is left unchanged.
						while(position < posts.size()) {
							if (posts.get(position).getPostId().equals(post.getPostId()))
								break;
							position++;
						}
						if(position < posts.size()) {
							posts.remove(position);
							posts.add(position, post);
							adapter.notifyDataSetChanged();
						}
					}
					else
						loadPosts(true, rootView);
				}
			}
			else if (requestCode == 9877) {
			    if(pageType == PageType.publicReviewPage) {
                    // The selection and its id string are kept so that refresh reuses them and the
                    // next subject search opens with them preselected; an empty id string falls
                    // back to the plain review list.
                    selectedSubjects = (ArrayList<Content2>) data.getSerializableExtra("subjects");
                    subjectIdString = data.getStringExtra("subject_id_string");
                    if(!StringUtils.isEmpty(subjectIdString)) {
                        loadSubjectPosts(true, subjectIdString);
                        filterFab.setImageResource(R.drawable.ic_filter_filled);
                    } else {
                        loadPosts(true, rootView);
                        filterFab.setImageResource(R.drawable.ic_filter);
                    }
                } else
                    loadPosts(true, rootView);
			}
			// Code 7777 comes back from the login screen opened by the register button; both codes
			// reload from the first page.
			if(requestCode == 7777 || requestCode == 1563)
				loadPosts(true, rootView);
		}
	}

	@Override
	public void onAttach(Context context) {
		// Subscribes the visibility callback to UI event ids 0 and 1 and the content listener to
		// navigation event id 0, while onDetach unsubscribes them.
		super.onAttach(context);
		UiEvents.getInstance().addListener(connectionListener, new Integer[]{0, 1});
		NavigationEvents.getInstance().addListener(refreshListener, new Integer[]{0});
	}

	/**
	 * Retry loads without a reset, so it continues from the stored cursor. The filter button on
	 * the public review page opens the subject search with parent id 0 and the current selection.
	 * Every other filter tap opens the news subject filter, and both screens return under code
	 * 9877.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnRegister) {
			Intent i = new Intent(getContext(), LoginActivity.class);
			startActivityForResult(i, 7777);
		} else if (v.getId() == R.id.btnBack)
			getActivity().finish();
		else if(v.getId() == R.id.btnRetry)
			loadPosts(false, rootView);
		else if(v.getId() == R.id.fabFilter || v.getId() == R.id.btnEmptyNew) {
			Intent i;
			if(v.getId() == R.id.fabFilter && pageType == PageType.publicReviewPage) {
				i = new Intent(getContext(), SubjectSearchActivity.class);
				i.putExtra("subject_parent_id", 0);
				i.putExtra("subjects", selectedSubjects);
			}
			else
				i = new Intent(getContext(), NewsSubjectsFilterActivity.class);
			startActivityForResult(i, 9877);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any view exists, so this only empties the list.
		clearPosts();
		pageType = (PageType) getArguments().getSerializable("pageType");
		userId = getArguments().getLong("user_id");
		userChatId = getArguments().getString("user_chat_id");
		festivalId = getArguments().getString("festival_id");
		postChatId = getArguments().getString("post_chat_id");
		postId = getArguments().getString("post_id");
		postState = getArguments().getInt("post_state");
		subjectId = getArguments().getInt("subject_id");
		fromExtraPost = getActivity().getIntent().getBooleanExtra("read_from_extra_post", false);
		if (!StringUtils.isEmpty(getArguments().getString("hashtag_string")))
			hashtag = getArguments().getString("hashtag_string");
		// The read_from_extra_post extra is removed after the restore, so a later onCreate with
		// the same intent loads normally.
		if(fromExtraPost) {
			// Restore the list saved in onPause instead of loading it again
			posts = PostStore.posts != null ? PostStore.posts : new ArrayList<>();
			PostStore.posts = null;
			nextPageUrl = PostStore.nextPageUrl;
			scrollPosition = PostStore.scrollPosition;
			lastPageReached = PostStore.lastPageReached;
			firstLoad = false;
			restorePosition = true;
			getActivity().getIntent().removeExtra("read_from_extra_post");
		} else {
			// Without a restore, loading starts from the first page.
			nextPageUrl = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		// Mirrors onAttach; the navigation listener is removed for event id 0.
		UiEvents.getInstance().removeListener(connectionListener);
		NavigationEvents.getInstance().removeListener(refreshListener, 0);
		super.onDetach();
	}

	@Override
	public void onPause() {
		// Only pages that reached onSuccess's setResult branch save their list, cursor and
		// position. The saved position is the adapter's current position plus one, and onCreate
		// reads it back as the scroll position.
		if(resultSet) {
			PostStore.posts = posts;
			PostStore.lastPageReached = lastPageReached;
			PostStore.nextPageUrl = nextPageUrl;
			if (adapter != null)
				PostStore.scrollPosition = adapter.getCurrentPosition() + 1;
		}
		super.onPause();
	}

	/**
	 * Nothing is written to the bundle; the list carries over only through PostStore.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

	}
}
