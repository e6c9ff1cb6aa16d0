/*
 * Lists purchasable subscriptions, showing each one's name and formatted price and wiring its buy
 * button to SubscriptionBuyClickListener. The factory methods give helper classes callbacks tied
 * to this adapter: SubscriptionCallback as a ResponseCallback and SubscriptionPurchaseCallback as
 * a ResultCallback holding a price. Rows are inflated with the stored activity, which also
 * supplies the price label resource.
 */
package com.taldedor.player.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.Subscription;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ResultCallback;

import ir.mehr.app.R;

import java.util.ArrayList;

public class SubscriptionAdapter extends RecyclerView.Adapter {
    Activity activity;
    /**
     * Stored by reference; changes the caller makes show up only after a notify call.
     */
    ArrayList<Subscription> subscriptions;

    public SubscriptionAdapter(Activity context, ArrayList<Subscription> subscriptionList) {
        activity = context;
        subscriptions = subscriptionList;
    }

    @Override
    public int getItemCount() {
        return subscriptions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SubscriptionViewHolder holder = (SubscriptionViewHolder) viewHolder;
        Subscription subscription = subscriptions.get(i);
        holder.nameText.setText(subscription.getName());
        // The label is the localized price prefix, a space, then the price string from
        // formatNumberString.
        holder.priceText.setText(activity.getResources().getString(R.string.shop_lbl_price2) + " " + PersianTextUtils.formatNumberString(String.valueOf(subscription.getPrice())));
        holder.buyButton.setOnClickListener(new SubscriptionBuyClickListener(this, subscription));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with the activity rather than the parent's context applies the activity theme
        // to the row.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.row_subscription, viewGroup, false);
        SubscriptionViewHolder viewHolder = new SubscriptionViewHolder(itemView);
        PersianTextUtils.applyFontRecursive(itemView, "IRANYekanMobileRegular.ttf");
        return viewHolder;
    }

    final ResponseCallback createSubscribeCallback() {
        return new SubscriptionCallback(this);
    }

    final ResultCallback createPriceCallback(long price) {
        return new SubscriptionPurchaseCallback(this, price);
    }

    /**
     * Static route for helper classes in this package; only price is passed on to
     * SubscriptionPurchaseCallback.
     */
    static ResultCallback createPriceCallbackFor(SubscriptionAdapter adapter, long price, double amount) {
        return adapter.createPriceCallback(price);
    }
}
