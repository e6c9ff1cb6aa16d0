/*
 * Lists subscription plans fetched from faraketab-user/2/subscription through ServerApi.getCached,
 * and shows a retry layout when offline. When started with a product_id above 0, onSuccess puts a
 * built add-to-basket Subscription for that product ahead of the fetched "data" items. An OK
 * result for request code 1 ends this screen with subscription_buy_success set to true.
 */
package com.taldedor.player.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.adapter.SubscriptionAdapter;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.Subscription;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.google.gson.Gson;

import ir.mehr.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionsActivity extends AvaaActivity implements ResponseCallback {
    private ArrayList<Subscription> subscriptions;
    private SubscriptionAdapter subscriptionAdapter;
    private RecyclerView subscriptionsList;
    private LinearLayout emptyLayout, connectionLayout;
    private TextView emptyText;
    ImageView loadingImage;
    private Long productId;
    private Double price;
    private String productName;
    private Button retryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_subscription);

        // The -1 default means no product row unless a positive id was passed.
        productId = getIntent().getLongExtra("product_id", -1L);
        // The long default -1 widens to -1.0.
        price = getIntent().getDoubleExtra("price", -1L);
        productName = getIntent().getStringExtra("product_name");

        subscriptionsList = (RecyclerView) findViewById(R.id.rcySubscription);
        loadingImage = (ImageView) findViewById(R.id.imgLoading);
        emptyLayout = (LinearLayout) findViewById(R.id.lytEmptyNew);
        connectionLayout = (LinearLayout) findViewById(R.id.lytConnection);
        emptyText = (TextView) findViewById(R.id.txtEmptyNew);
        ImageView imgEmpty = (ImageView) findViewById(R.id.imgEmpty);
        retryButton = (Button) findViewById(R.id.btnRetry);
        // Runs after every view is found, because it sets their visibility.
        loadSubscriptions();

        if (AppSettings.getInstance().isRtl())
            findViewById(R.id.btnBack).setRotation(180);

        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
    }

    private void loadSubscriptions() {
        // Offline, it shows the connection layout with its retry button, hides the list and sends
        // no request.
        if (!AppUtils.isNetworkConnected()) {
            connectionLayout.setVisibility(View.VISIBLE);
            retryButton.setOnClickListener(this);
            subscriptionsList.setVisibility(View.GONE);
            return;
        }
        connectionLayout.setVisibility(View.GONE);
        retryButton.setOnClickListener(this);
        subscriptionsList.setVisibility(View.VISIBLE);
        SubscriptionsLoadingIndicator loading = new SubscriptionsLoadingIndicator(this);
        ArrayList path = new ArrayList();
        path.add("faraketab-user");
        path.add("2");
        path.add("subscription");
        // Reports back through this activity's onSuccess or onError.
        ServerApi.getCached(loading, path, null, this);
    }

    private void showSubscriptions() {
        if (subscriptions != null && subscriptions.size() > 0) {
            subscriptionsList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // The adapter is built only on the first non-empty show; later calls create nothing
            // new.
            if (subscriptionAdapter == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(PlayerApp.getAppContext(), LinearLayoutManager.VERTICAL, false);
                subscriptionsList.setHasFixedSize(true);
                subscriptionsList.setLayoutManager(layoutManager);
                subscriptionAdapter = new SubscriptionAdapter(this, subscriptions);
                subscriptionsList.setAdapter(subscriptionAdapter);
            }
        } else {
            subscriptionsList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(getResources().getString(R.string.public_msg_list_empty));
        }
    }

    @Override   // ResponseCallback
    public void onError(int errorCode, String errorMessage) {
        PlayerApp.showLongToast(errorMessage);
    }

    @Override   // ResponseCallback
    public void onSuccess(JSONObject response) {
        // Each reply starts a fresh list.
        this.subscriptions = new ArrayList<>();
        if (productId > 0) {
            Subscription subscription = new Subscription();
            subscription.setAddToBasket(true);
            subscription.setId(productId);
            subscription.setName(productName);
            subscription.setPrice(price);
            // Index 0 keeps the product row above every fetched plan.
            this.subscriptions.add(0, subscription);
        }

        try {
            Gson gson = new Gson();

            JSONArray items = response.getJSONArray("data");
            for (int i = 0; i < items.length(); i++) {
                Subscription sub = gson.fromJson(items.get(i).toString(), Subscription.class);
                subscriptions.add(sub);
            }

            showSubscriptions();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK are ignored for every request code.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 1:
                Intent intent = new Intent();
                intent.putExtra("subscription_buy_success", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
        }
    }

    @Override
    public void onClick(View v) {
        // A retry reloads first; the base activity then gets the click.
        if (v == retryButton)
            loadSubscriptions();
        super.onClick(v);
    }
}
