/*
 * Shows store content filtered by content type, subject, query and search text, and fetches it one
 * page of 20 at a time. onCreate and onNewIntent bind the views, reset the search fields and then
 * read the intent extras, or a category path in the intent data. loadItems sends the request
 * through ShopApi with this activity as callback, and onSuccess or onError appends parsed items
 * and updates the empty, connection and header views. loadFinished marks a request in flight,
 * endReached and pageNumber track paging, and FilterStore supplies shared filter titles for the
 * header and is reset on back.
 */
package com.taldedor.player.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.FilterDialog;
import com.taldedor.player.adapter.ShopListAdapter;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.FilterData;
import com.taldedor.player.data_access.structure.ShopItem;
import com.taldedor.player.filter.FilterStore;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;
import com.taldedor.player.utils.StringUtils;

import app.util.ApiUtils;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * فهرست محتواهای فروشگاه را بر اساس نوع محتوا، موضوع و متن جستجو صفحه به صفحه نمایش می دهد
 */
public class ShopListActivity extends AvaaActivity implements ProgressIndicator, ResponseCallback {
    protected TextView emptyText;
    protected LinearLayout emptyLayout;
    protected LinearLayout errorLayout;
    protected Button retryButton;
    protected LinearLayout connectionLayout;
    protected TextView searchTextView;
    protected ImageView showSearchButton;
    protected RecyclerView contentList;
    protected ShopListAdapter adapter;
    protected ContentType contentType;
    private int subjectIndex;
    protected String contentListTitle = "";
    /**
     * Set when a page comes back empty or without a paging cursor; only loadItems(true) clears it.
     */
    protected boolean endReached = false;
    /**
     * False from the moment a request is sent until onSuccess or onError runs; retry and onResume
     * reload only when it is true.
     */
    protected boolean loadFinished = true;
    protected ArrayList<ShopItem> items = new ArrayList<>();
    protected String query = "";
    protected boolean filterEnabled = true;
    /**
     * Counts successful responses in non-cursor mode and is sent as the page to fetch;
     * loadItems(true) resets it to 0.
     */
    protected int pageNumber;
    LinearLayoutManager layoutManager;
    public ImageView lazyLoadingImage;
    public TextView errorText;
    private ImageView backButton;
    private String requestParams = "";
    String searchText = "";
    private boolean searchMyContent = false;

    /**
     * When true, onSuccess reads the end of the list from the response's paging.last cursor
     * instead of counting pages.
     */
    private boolean usePaging = false;
    /**
     * Cursor taken from paging.last in cursor mode; clearItems drops it so a reset starts over.
     */
    private String pagingLast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shop_list);

        initViews();

        if (AppSettings.getInstance().isRtl())
            backButton.setRotation(180);

        contentList.addOnScrollListener(new ShopListScrollListener(this));
        // Defaults must be set before readIntentExtras, because each extra only overrides a field
        // when present; the first load comes from onResume, since loadFinished starts true.
        resetSearchState();
        readIntentExtras();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes readIntentExtras and getSearchText read the new extras
        // rather than the launching ones.
        setIntent(intent);
        initViews();
        contentList.addOnScrollListener(new ShopListScrollListener(this));
        resetSearchState();
        readIntentExtras();
        // Sets loadFinished to false before onResume runs, so that resume does not send a second
        // request.
        loadItems(true);
    }

    private void initViews() {
        lazyLoadingImage = (ImageView) findViewById(R.id.imgLazyLoading);
        contentList = (RecyclerView) findViewById(R.id.lstContents);
        searchTextView = (TextView) findViewById(R.id.txtSearchText);
        errorLayout = (LinearLayout) findViewById(R.id.lytError);
        connectionLayout = (LinearLayout) findViewById(R.id.lytConnection);
        retryButton = (Button) findViewById(R.id.btnRetry);
        errorText = (TextView) findViewById(R.id.txtError);
        emptyText = (TextView) findViewById(R.id.txtEmpty);
        emptyLayout = (LinearLayout) findViewById(R.id.lytEmpty);
        ImageView refreshButton = (ImageView) findViewById(R.id.btnRefresh);
        showSearchButton = (ImageView) findViewById(R.id.btnShowSearch);
        backButton = (ImageView) findViewById(R.id.btnBack);

        retryButton.setOnClickListener(this);

        // The empty view stays hidden until a response or error shows that nothing was loaded.
        emptyLayout.setVisibility(View.GONE);

        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
    }

    /**
     * The adapter wraps this same list, so clearing it must be followed by a notify, or the
     * RecyclerView would still bind removed rows.
     */
    public void clearItems() {
        items.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        if (usePaging)
            pagingLast = null;
    }

    /**
     * Touches searchTextView and showSearchButton, so initViews must have run first.
     */
    protected void resetSearchState() {
        subjectIndex = 0;
        contentType = ContentType.Unknown;
        query = "";
        searchText = "";
        searchTextView.setText("");
        showSearchButton.setImageResource(R.drawable.ic_magnifying_glass_gery);
        contentListTitle = "";
    }

    /**
     * Joins the titles of filters that have a non-empty title and a positive id, each prefixed by
     * " - ", appends the list title the same way, then drops the first two characters. For filters
     * "A" (id 3) and "B" (id 0) with title "New", " - A - New" becomes " A - New"; with no filters
     * and no title the result is "".
     */
    protected String buildFilterSubtitle() {
        String filterText = "";
        String result = "";

        List<FilterData> filters = FilterStore.getInstance().getFilters();
        for (FilterData filter : filters) {
            if (filter.getTitle() != null && !"".equals(filter.getTitle()) && filter.getId() > 0)
                result = result + " - " + filter.getTitle();
        }

        filterText = result.length() > 0 ? result : filterText;

        if (!contentListTitle.equals(""))
            filterText = filterText + " - " + contentListTitle;

        String subTitle = filterText.length() > 3 ? filterText.substring(2) : "";
        return subTitle;
    }

    protected void readIntentExtras() {
        if (getIntent().hasExtra("query"))
            query = getIntent().getStringExtra("query");

        if (getIntent().hasExtra("content_list_title"))
            contentListTitle = getIntent().getStringExtra("content_list_title");

        if (getIntent().hasExtra("content_list_request_params"))
            requestParams = getIntent().getStringExtra("content_list_request_params");

        if (getIntent().hasExtra("content_list_full_list_uri"))
            getIntent().getStringExtra("content_list_full_list_uri");

        // An explicit subject_index wins; the intent's data URI is parsed only when that extra is
        // absent.
        if (getIntent().hasExtra("subject_index"))
            subjectIndex = getIntent().getIntExtra("subject_index", 0);
        else
            parseCategoryPath();

        if (getIntent().hasExtra("search_text"))
            searchText = getIntent().getStringExtra("search_text");

        // The extra must hold a ContentType; its ordinal is what loadItems sends.
        if (getIntent().hasExtra("content_type"))
            contentType = (ContentType) getIntent().getSerializableExtra("content_type");

        // Chooses the cloud-content endpoint in loadItems instead of the shop endpoint.
        searchMyContent = getIntent().getBooleanExtra("searchMyContent", false);
    }

    /**
     * Reads the current intent, not the searchText field, and returns "" when the extra is absent.
     */
    public String getSearchText() {
        if (getIntent().hasExtra("search_text")) {
            return getIntent().getStringExtra("search_text");
        }
        return "";
    }

    // شناسه موضوع و عنوان را از مسیر /category/<id>/<title> داده ورودی می خواند
    protected void parseCategoryPath() {
        Uri uri = getIntent().getData();
        if (uri != null) {

            String path = uri.getPath();
            if (path.contains("/category")) {
                // Cuts everything up to and including "category/". "/shop/category/12/new-books"
                // becomes "12/new-books", giving title "new books" and subject 12. For "/category"
                // the index runs one past the end, so Math.min yields "".
                path = path.substring(Math.min(path.length(), path.indexOf("category") + "category".length() + 1));

                if (path.contains("/")) {
                    contentListTitle = path.substring(path.lastIndexOf("/") + 1);
                    contentListTitle = contentListTitle.replaceAll("-", " ");
                    path = path.substring(0, path.lastIndexOf("/"));
                }

                // Only the last segment is taken as the title. A missing id, an extra segment or a
                // non-numeric id leaves subjectIndex 0, the whole list.
                try {
                    subjectIndex = Integer.parseInt(path);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the adapter and layout manager on the first non-empty data and only notifies
     * afterwards. An empty list changes nothing, so an empty first page leaves the RecyclerView
     * without an adapter.
     */
    protected void updateAdapter() {
        if (items != null && items.size() > 0) {
            if (adapter == null) {
                adapter = new ShopListAdapter(this, items, false);

                //لیست محتوا
                layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

                {
                    contentList.setHasFixedSize(false);
                    contentList.setLayoutManager(layoutManager);
                    contentList.setAdapter(adapter);
                }

            } else
                adapter.notifyDataSetChanged();

        }

    }

    protected void updateSearchHeader() {

        String filterText = buildFilterSubtitle();
        // The header shows search text and filter subtitle joined by " - " inside parentheses,
        // e.g. "(x - A)"; with neither, it is hidden and given the plain list click listener.
        if ((searchText.length() > 0) || (filterText.length() > 0)) {
            searchTextView.setVisibility(View.VISIBLE);

            String subTitle = "";
            subTitle = subTitle + (searchText.length() > 0 ? searchText : "");
            subTitle = subTitle + (searchText.length() > 0 && filterText.length() > 0 ? " - " : "");
            subTitle = subTitle + (filterText.length() > 0 ? filterText : "");

            searchTextView.setText("(" + subTitle + ")");
            searchTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            searchTextView.setSingleLine(true);
            searchTextView.setMarqueeRepeatLimit(5);
            // A marquee only scrolls on a single-line view that is selected.
            searchTextView.setSelected(true);

            searchTextView.setOnClickListener(new ShopFilterClickListener(this));

        } else {
            showSearchButton.setImageResource(R.drawable.ic_magnifying_glass_gery);
            searchTextView.setVisibility(View.INVISIBLE);
            searchTextView.setText("");
            searchTextView.setOnClickListener(new ShopListClickListener(this));
        }
    }

    @Override
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    public void onError(int errorCode, String errorDescription) {

        // The connection panel reflects the network state at the time of the error, not at the
        // time of the request.
        boolean ok = AppUtils.isNetworkConnected();
        if (!ok) {
            connectionLayout.setVisibility(View.VISIBLE);
        } else {
            connectionLayout.setVisibility(View.GONE);
        }

        PlayerApp.showShortToast(errorDescription);

        // Clearing the flag lets retry or onResume load again; endReached is left unchanged, so a
        // later reset can still continue.
        loadFinished = true;
        // Items from earlier pages stay visible; the empty panel appears only when nothing has
        // been loaded at all.
        if (items.size() == 0) emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(JSONObject response) {
        loadFinished = true;
        if (!usePaging) {
            // Incremented before parsing, so even a response without a data array moves the next
            // request on by one page.
            pageNumber++;
            try {
                JSONArray data = response.getJSONArray("data");
                if (data.length() == 0) {
                    endReached = true;
                    emptyText.setText(getString(R.string.public_msg_list_empty));
                } else {
                    ArrayList<ShopItem> result = ApiUtils.parseShopItems(data);
                    items.addAll(result);
                    updateAdapter();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {

                // A missing or null paging object, a missing or null last, or an empty last each
                // end the list, but that response's data is still appended below.
                if (!(response.has("paging") && !response.isNull("paging"))) {
                    endReached = true;
                } else {
                    JSONObject paging = response.getJSONObject("paging");
                    if (!(paging.has("last") && !paging.isNull("last")))
                        endReached = true;
                    else {
                        pagingLast = paging.getString("last");
                        if (StringUtils.isEmpty(pagingLast)) {
                            endReached = true;
                        }
                    }
                }


                JSONArray data = response.getJSONArray("data");
                if (data.length() == 0) {
                    endReached = true;
                    emptyText.setText(getString(R.string.public_msg_list_empty));
                } else {
                    ArrayList<ShopItem> result = ApiUtils.parseShopItems(data);
                    items.addAll(result);
                    updateAdapter();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                endReached = true;
            }

        }

        // Runs after both branches, so the empty panel always matches the list after each
        // response.
        emptyLayout.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
    }

    protected void loadItems(boolean reset) {

        boolean ok = AppUtils.isNetworkConnected();
        if (!ok) {
            connectionLayout.setVisibility(View.VISIBLE);
            // Returns before loadFinished is changed, so no request counts as in flight and retry
            // stays usable.
            return;
        } else {
            connectionLayout.setVisibility(View.GONE);
        }

        if (reset) {
            endReached = false;
            pageNumber = 0;
            // A reset also drops the paging cursor and empties the adapter before the first page
            // is requested.
            clearItems();
        }

        updateSearchHeader();

        // Must be cleared before the call, because the callback can flip it back to true.
        loadFinished = false;
        if (searchMyContent) {
            // Both endpoints get the same arguments: page number, page size 20, request
            // parameters, search text, query, subject and the content type's ordinal.
            ShopApi.fetchCloudContents(this, pageNumber, 20, requestParams, searchText, query, subjectIndex, contentType.ordinal(), this);
        } else {
            ShopApi.fetchContents(this, pageNumber, 20, requestParams, searchText, query, subjectIndex, contentType.ordinal(), this);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only an OK result brings a new query, which replaces the current one and restarts from
        // the first page.
        if (resultCode == Activity.RESULT_OK) {
            query = intent.getStringExtra("query");
            loadItems(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // FilterStore is shared, so resetting it keeps this screen's filters out of the next list
        // opened.
        FilterStore.getInstance().resetFilters();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == retryButton) {
            if (loadFinished)
                loadItems(true);
        } else if (view == showSearchButton) {
            // Book, Movie and Music map to filter types 0, 1 and 2; any other content type gives
            // -1.
            int filterType = -1;
            if (contentType == ContentType.Book) filterType = 0;
            else if (contentType == ContentType.Movie) filterType = 1;
            else if (contentType == ContentType.Music) filterType = 2;

            FilterDialog dialog = new FilterDialog(this, filterEnabled, filterType);
            // The dialog gets this screen's intent and current search text to start from.
            dialog.setPendingIntent(this.getIntent());
            dialog.setSearchText(searchText);
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads the list from the first page, unless a request is
        // still out (as after onNewIntent or onActivityResult), whose answer fills the list.
        if (loadFinished)
            loadItems(true);
    }

    @Override
    public void start() {
        lazyLoadingImage.setVisibility(View.VISIBLE);
        // The loading image's background must be an AnimationDrawable, or the cast throws.
        AnimationDrawable animation = (AnimationDrawable) lazyLoadingImage.getBackground();
        animation.start();
    }

    @Override
    public void stop() {
        lazyLoadingImage.setVisibility(View.GONE);
    }
}
