/*
 * Shows a shop as a vertical list of bands under a title and a style-colored indicator.
 * refreshData is the shared entry point for creation, the refresh button and the retry button, and
 * it is handed to SwipeRefreshListener. With no saved shop id it first loads viewer data through
 * ShopInfoCallback; otherwise loadShop requests the layout for LayoutLoadCallback. bindShop turns
 * shopLayout into the list. The idle flag is shared with these callbacks to keep a single request
 * in flight.
 */
package com.taldedor.player.activity.post;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.adapter.ShopBandAdapter;
import com.taldedor.player.data_access.structure.FilterData;
import com.taldedor.player.data_access.structure.ShopBand;
import com.taldedor.player.data_access.structure.ShopBandEmpty;
import com.taldedor.player.data_access.structure.ShopLayout;
import com.taldedor.player.data_access.structure.Subject;
import com.taldedor.player.event.SessionManager;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;

import app.util.ApiUtils;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ShopFragment extends Fragment {
    /**
     * Static, so it is shared by every instance. bindShop draws nothing while it is false.
     */
    public static boolean active = true;

    public ShopLayout shopLayout;
    /*package-private*/ LinearLayout errorLayout;
    /*package-private*/ LinearLayout connectionLayout;
    /*package-private*/ ImageView loadingImage;

    public ArrayList<Subject> subjects = null;
    /*package-private*/ ArrayList<FilterData> filterList;

    /*package-private*/ boolean idle = true;
    private int tabColor;
    /*package-private*/ String shopId = "";
    /*package-private*/ int tabIndex;

    private boolean showBackButton;
    private ImageView windowButton;
    /*package-private*/ ImageView categoryButton;
    private ImageView searchButton;
    private TextView titleText;
    private Button retryButton;
    private RecyclerView bandsList;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * idle is cleared before the request starts, so calls made while a request is still out
     * only toggle the connection banner. The response callbacks set it again, after which the next
     * call loads again.
     */
    final void refreshData(final View rootView) {
        // Without a network only the banner shows. idle stays as it is, so a later call can still
        // load.
        if (!AppUtils.isNetworkConnected()) {
            connectionLayout.setVisibility(View.VISIBLE);
        } else {
            connectionLayout.setVisibility(View.GONE);
            if (idle) {
                idle = false;
                // An empty shop id means viewer data must be fetched first. rootView is passed
                // along so the callback can continue with it.
                if (AppSettings.getInstance().getShopId().equals("")) {
                    ApiUtils.loadViewer(new LoadingAnimationController(this), new ShopInfoCallback(this, rootView));
                } else {
                    loadShop(rootView);
                }
            }
        }
    }

    private void loadShop(View rootView) {
        LoadingAnimationController loadingController = new LoadingAnimationController(this);
        LayoutLoadCallback layoutCallback = new LayoutLoadCallback(this, rootView);
        List<String> params = new ArrayList<>();
        params.add("faraketab-user");
        params.add("3");
        // For shop id "7", a tabIndex of -1 gives "shop?id=7&top=20&layout=1&filters=1", while a
        // tabIndex of 0 gives "...&top=20&tab=1&filters=1".
        params.add("shop?id=" + AppSettings.getInstance().getShopId() + "&top=" + 20 + (tabIndex < 0 ? "&layout=1" : "&tab=" + (tabIndex + 1)) + "&filters=1");
        try {
            ServerApi.getCached(loadingController, params, null, layoutCallback);
        } catch (RuntimeException e) {
            PlayerApp.showLongToast(e.getMessage());
            e.getMessage();
            e.fillInStackTrace();
            PlayerApp.reservedNoArg();
        }
    }

    /**
     * The tabIndex parameter hides the field of the same name, so the field is never read here. -1
     * hides the category button and dispatches event 5 with no data; other values load that tab's
     * subjects.
     */
    void loadTab(int tabIndex) {
        if (tabIndex == -1) {
            categoryButton.setVisibility(View.GONE);
            SessionManager.getInstance().dispatch(5, null);
            return;
        }
        ApiUtils.loadSubjects(new LoadingAnimationController(this), tabIndex, new SubjectLoadCallback(this));
    }

    /**
     * Returns without drawing when the fragment is inactive or no layout has arrived yet.
     */
    final void bindShop(View v) {
        if (!active) {
            return;
        }

        if (shopLayout == null) {
            return;
        }

        titleText.setText(shopLayout.title);
        // The style picks the accent: "book", "audio" and "video" have their own colors, and
        // anything else, including null or empty, uses app_color.
        String tabStyle = shopLayout.style;
        if (!StringUtils.isEmpty(tabStyle)) {
            if (tabStyle.equals("book")) {
                tabColor = R.color.book_color;
            } else if (tabStyle.equals("audio")) {
                tabColor = R.color.music_color;
            } else if (tabStyle.equals("video")) {
                tabColor = R.color.purple;
            } else {
                tabColor = R.color.app_color;
            }
        } else {
            tabColor = R.color.app_color;
        }
        v.findViewById(R.id.pageIndicator).setBackgroundColor(ContextCompat.getColor(getContext(), tabColor));
        swipeRefresh.setColorSchemeResources(new int[]{tabColor});

        ArrayList<ShopBand> bands = shopLayout.getBands();
        // Without bands, the list and error layout are left as they are.
        if (bands == null || bands.size() <= 0) {
            return;
        }
        errorLayout.setVisibility(View.GONE);

        // Spacer bands are inserted directly into the list returned by getBands: ShopBandEmpty(60)
        // first and ShopBandEmpty(80) last.
        bands.add(0, new ShopBandEmpty(60));
        bands.add(new ShopBandEmpty(80));

        ShopBandAdapter shopBandAdapter = new ShopBandAdapter(getActivity(), bands, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        bandsList.setLayoutManager(layoutManager);
        bandsList.setScrollingTouchSlop(1);
        bandsList.setHasFixedSize(false);
        // Stops the pull-to-refresh spinner once there is content to show.
        swipeRefresh.setRefreshing(false);
        bandsList.setAdapter(shopBandAdapter);
    }

    /**
     * The arguments are required, because onCreate calls getArguments() without a null check.
     */
    public static ShopFragment newInstance(int selectedTab, boolean showBackButton) {
        Bundle args = new Bundle();
        args.putInt("tabIndex", selectedTab);
        args.putBoolean("showBackButton", showBackButton);
        ShopFragment fragment = new ShopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // A missing tabIndex reads as 0 and a missing showBackButton as false.
        tabIndex = getArguments().getInt("tabIndex");
        showBackButton = getArguments().getBoolean("showBackButton", false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle state) {
        final View rootView = inflater.inflate(R.layout.frg_shop, container, false);

        // In right-to-left mode the back arrow is turned 180 degrees to point the right way.
        if (AppSettings.getInstance().isRtl()) {
            rootView.findViewById(R.id.btnBack).setRotation(180);
        }

        setupNavigationButtons(rootView);
        setupHeaderViews(rootView);
        setupSwipeRefresh(rootView);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.lytError);
        connectionLayout = (LinearLayout) rootView.findViewById(R.id.lytConnection);
        retryButton = (Button) rootView.findViewById(R.id.btnRetry);
        errorLayout.setVisibility(View.GONE);
        // Behaves like the retry button. refreshData repeats the network check and sets the banner
        // itself.
        rootView.findViewById(R.id.btnRefresh).setOnClickListener(v -> {
            if (!AppUtils.isNetworkConnected()) {
                connectionLayout.setVisibility(View.VISIBLE);
            } else {
                refreshData(rootView);
                connectionLayout.setVisibility(View.GONE);
            }
        });

        loadingImage = (ImageView) rootView.findViewById(R.id.imgPageLoading);
        loadingImage.setVisibility(View.GONE);
        bandsList = (RecyclerView) rootView.findViewById(R.id.lstBands);

        // Must come after connectionLayout is bound, which refreshData uses. The callbacks later
        // need bandsList and the header views, which are also bound by now.
        refreshData(rootView);
        retryButton.setOnClickListener(v -> {
            if (!AppUtils.isNetworkConnected()) {
                connectionLayout.setVisibility(View.VISIBLE);
            } else {
                refreshData(rootView);
                connectionLayout.setVisibility(View.GONE);
            }
        });
        PersianTextUtils.applyFontRecursive(rootView, "IRANYekanMobileRegular.ttf");
        // The refresh spinner travels from 0 to 200 pixels from the top.
        swipeRefresh.setProgressViewOffset(false, 0, 200);
        return rootView;
    }

    private void setupNavigationButtons(View rootView) {
        windowButton = (ImageView) rootView.findViewById(R.id.btnWindow);
        // Back-button mode replaces the menu and window buttons with a back arrow.
        if (showBackButton) {
            rootView.findViewById(R.id.btnMenu).setVisibility(View.GONE);
            windowButton.setVisibility(View.GONE);
            rootView.findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.btnMenu).setVisibility(View.VISIBLE);
            windowButton.setOnClickListener(new ShowDialogClickListener(this));
        }
    }

    private void setupHeaderViews(View rootView) {
        categoryButton = (ImageView) rootView.findViewById(R.id.btnCat);
        searchButton = (ImageView) rootView.findViewById(R.id.imgSearchGlassBookTab);
        titleText = (TextView) rootView.findViewById(R.id.txtTitle);

        searchButton.setOnClickListener(new ShopListClickListener(this));
    }

    private void setupSwipeRefresh(View rootView) {
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshListener(this, rootView));
    }
}
