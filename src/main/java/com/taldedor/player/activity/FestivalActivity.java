/*
 * Shows festivals as a paged, snapping list of pairs and lets the user follow or unfollow festival
 * news. onCreate wires the views, starts the first load and adds a fixed banner. loadFestivals
 * sends the request with this activity as the ResponseCallback. onSuccess parses the reply into
 * DoubleFestival pairs kept in festivals, stores the next page link and follow state, then calls
 * refreshList and updateFollowButton. The festivals list, the adapter and nextPageUrl are shared
 * state: clearFestivals and a reset load empty them, so the next refreshList builds the recycler
 * again.
 */
package com.taldedor.player.activity;

import app.util.ApiUtils;
import androidx.core.view.ViewCompat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.adapter.FestivalListAdapter;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.DoubleFestival;
import com.taldedor.player.data_access.structure.Festival;
import com.taldedor.player.data_access.structure.ShopBandAds;
import com.taldedor.player.utils.AppLog;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.UserSession;
import androidx.core.widget.NestedScrollView;
import com.taldedor.player.utils.ui.AspectRatioRoundedImageView;
import com.taldedor.player.widget.ShopAdvertisementHolder;
import com.google.gson.Gson;

import common.util.text.format.TextFormatter;

import ir.mehr.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class handling appropriate activity for showing festivals list
 */
@SuppressWarnings("unchecked")
public class FestivalActivity extends AvaaActivity implements ResponseCallback, View.OnClickListener
{
    private LinearLayout connectionLayout;

    private ImageView backButton;
    ImageView loadingImage;
    private LinearLayout emptyLayout;

    private RecyclerView festivalRecycler;
    private LinearLayout festivalListLayout;
    private ImageView moreFestivalsButton;
    private FestivalListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private LinearLayout bannerLayout;
    /**
     * Each entry holds up to two festivals. This same list object is handed to the adapter, and it
     * is cleared in place rather than replaced.
     */
    private ArrayList<DoubleFestival> festivals = new ArrayList<>();
    private TextView retryButton;
    TextView followButton;
    /**
     * Set from extra_data.is_followed_service on each successful load that has data. It picks
     * between the follow and unfollow calls and sets the button style.
     */
    boolean isFollowed;
    private boolean isGuest;
    /**
     * Link to the next page, taken from the last reply's paging.next. A reset load sets it to
     * null, and a reply with no next link leaves it unchanged.
     */
    private String nextPageUrl;
    private ImageView starImage;

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onClick(View view)
    {
        // Retry starts over from the first page and drops any items already loaded.
        if (view.getId() == R.id.btnRetry)
        {
            loadFestivals(true);
        }
        else if (view.getId() == R.id.btnMoreFestivals)
        {
            Intent myAuthorActivity = new Intent(this, FestivalsListActivity.class);
            startActivity(myAuthorActivity);
        }
        else if (view.getId() == R.id.btnFollowFestivalNewsService)
        {
            // A logged-out user goes to login first. The result code 9632 is matched in
            // onActivityResult, which reloads the list so the follow state comes from the new
            // session.
            if (UserSession.isLoggedOut())
            {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 9632);
            }
            else
            {
                // The choice follows the state from the last load, and both calls use a loading
                // indicator from createCallback.
                if (!isFollowed)
                {
                    ApiUtils.followFestival(createCallback(), null, new FestivalFollowCallback2(this));
                }
                else
                {
                    ApiUtils.unfollowFestival(createCallback(), null, new FestivalUnfollowCallback(this));
                }
            }
        }
        // Runs for every click, after the branch for this view's id.
        super.onClick(view);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_festivals);

        backButton = (ImageView) findViewById(R.id.btnBack);
        NestedScrollView mainLayout = (NestedScrollView) findViewById(R.id.scroll);
        loadingImage = (ImageView) findViewById(R.id.imgLoading);
        festivalRecycler = (RecyclerView) findViewById(R.id.rcyFestival);
        connectionLayout = (LinearLayout) findViewById(R.id.lytConnection);
        festivalListLayout = (LinearLayout) findViewById(R.id.lytFestivalList);

        AspectRatioRoundedImageView bannerImage = (AspectRatioRoundedImageView) findViewById(R.id.imgBanner);

        emptyLayout = (LinearLayout) findViewById(R.id.lytEmpty);
        retryButton = (TextView) findViewById(R.id.btnRetry);
        TextView emptyText = (TextView) findViewById(R.id.txtEmpty);
        moreFestivalsButton = (ImageView) findViewById(R.id.btnMoreFestivals);
        followButton = (TextView) findViewById(R.id.btnFollowFestivalNewsService);
        RelativeLayout header = (RelativeLayout) findViewById(R.id.lytHeader);
        bannerLayout = (LinearLayout) findViewById(R.id.lytBanner);
        starImage = (ImageView) findViewById(R.id.img_star);

        retryButton.setOnClickListener(this);
        moreFestivalsButton.setOnClickListener(this);
        followButton.setOnClickListener(this);

        // In right-to-left layouts the back arrow is flipped to point the other way.
        if (AppSettings.getInstance().isRtl())
        {
            backButton.setRotation(180);
        }
        // The first load uses reset, so the list and the paging link start empty.
        loadFestivals(true);

        // Builds one fixed banner item and adds the holder's view to the banner container;
        // position 0 is passed to the holder.
        ShopBandAds item = new ShopBandAds("https://static.cdn.example/images/festivaltop.9.png");
        ShopAdvertisementHolder holder = new ShopAdvertisementHolder(this, 0);
        holder.bind(item);
        bannerLayout.addView(holder.itemView);

        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
    }

    /**
     * The first call after clearFestivals (adapter null) sets up the recycler, and later calls
     * only notify the existing adapter. Example: if onSuccess adds 3 pairs to an empty list, the
     * adapter is created; a second page adding 2 more only triggers notifyDataSetChanged.
     */
    private void refreshList()
    {
        if(festivals!=null && festivals.size() >0)
        {
            festivalListLayout.setVisibility(View.VISIBLE);
            //Set up recycler adapter
            if(adapter == null)
            {
                layoutManager = new FestivalLayoutManager(this, PlayerApp.getAppContext(), 0, AppSettings.getInstance().isRtl());
                // Nested scrolling is turned off so the recycler does not take vertical scroll
                // away from the enclosing NestedScrollView.
                ViewCompat.setNestedScrollingEnabled(festivalRecycler, false);
                festivalRecycler.setNestedScrollingEnabled(false);
                festivalRecycler.setLayoutManager(layoutManager);
                festivalRecycler.setHasFixedSize(false);
                adapter = new FestivalListAdapter(PlayerApp.getAppContext(), festivals);
                // Paging touch slop together with PagerSnapHelper makes a swipe settle on one item
                // instead of coasting past it.
                festivalRecycler.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING);
                festivalRecycler.setAdapter(adapter);
                PagerSnapHelper snapHelper = new PagerSnapHelper();
                snapHelper.attachToRecyclerView(festivalRecycler);
                festivalRecycler.setItemAnimator(new DefaultItemAnimator());
                festivalRecycler.getItemAnimator().setChangeDuration((long) 100);
            }
            else
            {
                adapter.notifyDataSetChanged();
            }
        }
        else
        {
            // With no pairs the whole list section is hidden.
            festivalListLayout.setVisibility(View.GONE);
        }
    }

    private void updateFollowButton()
    {
        if (isFollowed)
        {
            TextFormatter.setText(this, R.string.following_lbl_priv, followButton);
            followButton.setBackgroundResource(R.drawable.selector_btn_follow_strock_green);
            followButton.setTextColor(getResources().getColor(R.color.White));
        } else
        {
            TextFormatter.setText(this, R.string.follow_lbl, followButton);
            followButton.setBackgroundResource(R.drawable.selector_btn_follow_stroke);
            followButton.setTextColor(getResources().getColor(R.color.color_text_normal));
        }
    }

    private void loadFestivals(boolean reset)
    {
        if (UserSession.isLoggedOut())
            isGuest = false;
        else
            isGuest = true;

        // The network check comes before the reset, so going offline shows the connection notice
        // and keeps the items already loaded.
        if (!AppUtils.isNetworkConnected())
        {
            connectionLayout.setVisibility(View.VISIBLE);
            return;
        }
        else
        {
            connectionLayout.setVisibility(View.GONE);
        }
        // A reset empties the list and forgets the paging link, so the request is sent with a null
        // page URL.
        if (reset)
        {
            clearFestivals();
            nextPageUrl = null;
        }
        ApiUtils.loadFestivals(createCallback(), false, nextPageUrl, true, true, isGuest, this);
    }

    /**
     * Setting adapter to null and detaching it from the recycler makes refreshList build a fresh
     * adapter when the next data arrives.
     */
    public void clearFestivals()
    {
        festivals.clear();
        adapter = null;
        if (festivalRecycler != null)
            festivalRecycler.setAdapter(null);
    }

    /**
     * Each request gets its own FestivalLoadingCallback2 bound to this activity.
     */
    ProgressIndicator createCallback()
    {
        return new FestivalLoadingCallback2(this);
    }

    @Override
    public void onError(int errorCode, String message)
    {
        // An error only shows the message as a toast and leaves the visible list as it was.
        PlayerApp.showLongToast(message);
    }

    @SuppressWarnings("unused")
    @Override
    public void onSuccess(JSONObject jsonObject)
    {
        Gson gson = new Gson();
        try
        {
            // A missing data array throws JSONException, which is only printed, so nothing on
            // screen changes.
            JSONArray dataArray = jsonObject.getJSONArray("data");
            // An empty page hides the list only when nothing was loaded before, so an empty later
            // page keeps the earlier pairs visible.
            if (dataArray.length() == 0)
            {
                if (festivals == null || festivals.size() <= 0)
                {
                    festivalListLayout.setVisibility(View.GONE);
                }
            }
            else
            {
                emptyLayout.setVisibility(View.GONE);
                festivalListLayout.setVisibility(View.VISIBLE);
                // Items are paired in reply order. Example: 5 items give i = 0, 2, 4, so three
                // pairs, the last holding only a first item; 4 items give two full pairs.
                for (int i = 0; i < dataArray.length(); i += 2)
                {
                    DoubleFestival festivalPair = new DoubleFestival();
                    Festival companion = gson.fromJson(dataArray.get(i).toString(), Festival.class);
                    festivalPair.setFirstItem(companion);
                    if (i + 1 < dataArray.length())
                    {
                        companion = gson.fromJson(dataArray.get(i + 1).toString(), Festival.class);
                        festivalPair.setSecondItem(companion);
                    }
                    festivals.add(festivalPair);
                }
                // nextPageUrl is replaced only when paging.next is present and not null.
                if (jsonObject.has("paging") && !jsonObject.isNull("paging"))
                {
                    JSONObject paging = jsonObject.getJSONObject("paging");
                    if (paging.has("next") && !paging.isNull("next"))
                    {
                        nextPageUrl = paging.getString("next");
                        AppLog.debug(nextPageUrl);
                    }
                }

                // extra_data is read only when present; getBoolean throws JSONException if the
                // value is not a boolean.
                if (jsonObject.has("extra_data"))
                {
                    if (jsonObject.getJSONObject("extra_data").has("is_followed_service"))
                        isFollowed = jsonObject.getJSONObject("extra_data").getBoolean("is_followed_service");
                }
                // Both refreshes run after the new pairs and follow state are stored: the list
                // first, then the follow button.
                refreshList();
                updateFollowButton();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login reloads. It resets the list and starts again from the first
        // page.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 9632)
            {
                loadFestivals(true);
            }
        }
    }
}
