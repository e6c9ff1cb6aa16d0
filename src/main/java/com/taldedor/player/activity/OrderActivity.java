/*
 * Lists orders in pages of five fetched through ShopApi.fetchSellGroups, growing the list as the
 * user scrolls to its end. loadOrders starts each request. updateAdapter binds or refreshes the
 * list view from the shared orders list. onScroll decides when to ask for the next page, using the
 * loading and hasMore flags.
 */
package com.taldedor.player.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.adapter.OrderListAdapter;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.structure.Order;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends AvaaActivity implements AbsListView.OnScrollListener {

    private ListView listView;
    private TextView titleView;
    private TextView emptyText;
    ImageView loadingImage;
    private LinearLayout emptyLayout;
    OrderListAdapter adapter;
    List<Order> orders = new ArrayList<>();
    /**
     * Paging position handed to fetchSellGroups; it is reset to 0 when the list is cleared.
     */
    protected int offset;
    protected boolean loading = false;
    protected boolean hasMore = true;


    /**
     * With clearLastList true, the paging state and the list are reset first, so the request
     * starts from offset 0.
     */
    protected void loadOrders(boolean clearLastList) {
        if (clearLastList) {
            loading = false;
            offset = 0;
            clearOrders();
        }
        // hasMore is cleared before each request, so onScroll starts no further load until it is
        // set true again.
        hasMore = false;
        ShopApi.fetchSellGroups(new OrderProgressCallback(this), offset, 5, new OrderLoadCallback(this));
    }

    public void clearOrders() {
        orders.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_orders);

        titleView = (TextView) findViewById(R.id.txtTitle);

        ImageView btnHome = (ImageView) findViewById(R.id.btnHome);
        ImageView btnBack = (ImageView) findViewById(R.id.btnBack);

        if (AppSettings.getInstance().isRtl())
        btnBack.setRotation(180.0F);

        loadingImage = (ImageView) findViewById(R.id.imgProductLoading);

        btnHome.setOnClickListener(this);
        btnBack.setOnClickListener(this);


        emptyText = (TextView) findViewById(R.id.txtEmpty);
        emptyText.setText(getResources().getString(R.string.public_msg_list_empty));

        emptyLayout = (LinearLayout) findViewById(R.id.lytEmpty);
        emptyLayout.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.lstOrders);
        listView.setCacheColorHint(0);
        listView.setEmptyView(emptyLayout);
        listView.setOnScrollListener(this);

        PersianTextUtils.applyActivityFont(this);
        PersianTextUtils.fixRtlGravity(titleView, "IRANYekanMobileRegular.ttf");


        loadOrders(true);
    }


    protected void updateAdapter() {
        // An empty list leaves the adapter unset, so the list view shows its empty view. The first
        // non-empty call creates the adapter over this same orders list, and later calls only
        // notify it.
        if (orders != null && orders.size() > 0) {
            if (adapter == null) {
                adapter = new OrderListAdapter(this, R.layout.row_order, orders);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A load starts only at the end of a non-empty list whose size is a multiple of the page
        // size 5. With first 5, visible 5 and total 10 it loads. A total of 7 means a short last
        // page, so nothing loads.
        if (visibleItemCount > 0 && ((firstVisibleItem + visibleItemCount) >= totalItemCount && totalItemCount % 5 == 0 && !loading && hasMore)) {
            loadOrders(false);
        }
    }

}
