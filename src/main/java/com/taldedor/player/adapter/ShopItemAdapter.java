/*
 * Binds shop entries of several kinds (content, groups and channels) into RecyclerView rows with a
 * cover, a name and discount, free and audio badges. A click routes by kind. Live content starts a
 * load through AppUtils.loadWithListener, with a ShopLoaderCallback driving this row's spinner.
 * Other content opens its detail page, a group opens its item list, and a channel-type chat opens
 * its channel page. Edge padding on the first and last items is mirrored when showPrice is set.
 */
package com.taldedor.player.adapter;

import app.util.ApiUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.activity.ChannelDetailActivity;
import com.taldedor.player.activity.ShopContentDetailActivity;
import com.taldedor.player.activity.ShopContentGroupItemsActivity;
import com.taldedor.player.data_access.ChatType;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.ShopChannelItem;
import com.taldedor.player.data_access.structure.ShopContent;
import com.taldedor.player.data_access.structure.ShopContentItem;
import com.taldedor.player.data_access.structure.ShopGroupItem;
import com.taldedor.player.data_access.structure.ShopItem;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;
import com.bumptech.glide.Glide;

import ir.mehr.app.R;

import java.util.ArrayList;

public class ShopItemAdapter extends RecyclerView.Adapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolderItem, int position) {
        ShopItemViewHolder viewHolder = (ShopItemViewHolder) viewHolderItem;
        final ShopItem item = items.get(position);
        new ShopContent();
        // The first item gets 5 dp at its start and the last item 5 dp at its end, and a one-item
        // list gets both. Example: position 0 of 3 gives start 5 and end 0.
        int marginStart = (position == 0) ? 5 : 0;
        int marginEnd = (position == items.size() - 1) ? 5 : 0;
        // swap the sides
        if (showPrice) {
            int swap = marginStart;
            marginStart = marginEnd;
            marginEnd = swap;
        }

        // The values are converted from dp to pixels and applied as horizontal padding, with top
        // and bottom reset to 0.
        viewHolder.itemView.setPadding(ApiUtils.dpToPixels(context, marginStart), 0,
                ApiUtils.dpToPixels(context, marginEnd), 0);

        // A new listener on every bind captures this row's item, so a recycled holder acts on the
        // item it currently shows.
        viewHolder.itemView.setOnClickListener(v -> {
            Intent intent;
            if (item instanceof ShopContentItem) {
                // Live content loads in place instead of opening a page. The cast to Activity
                // holds because the constructor only accepts an Activity.
                if (item.getTypeId() == ContentType.Live.ordinal()) {
                    AppUtils.loadWithListener((Activity) context, item.getId(),
                            new ShopLoaderCallback(ShopItemAdapter.this, viewHolder));
                    return;
                }
                intent = new Intent(context, ShopContentDetailActivity.class);
                intent.putExtra("contentId", item.getId());
            } else if (item instanceof ShopGroupItem) {
                intent = new Intent(context, ShopContentGroupItemsActivity.class);
                // The group id is sent as a String, together with the name used as the list title.
                intent.putExtra("content_group_id", String.valueOf(item.getId()));
                intent.putExtra("content_list_title", item.getName());
            } else if (item instanceof ShopChannelItem) {
                // Channel items of any other chat type, and items of any other class, do nothing
                // on click.
                if (item.getTypeId() == ChatType.Channel.getTypeId()) {
                    intent = new Intent(context, ChannelDetailActivity.class);
                    intent.putExtra("channel_id", item.getChatId());
                } else
                    return;
            } else
                return;
            context.startActivity(intent);
        });

        viewHolder.nameView.setText(item.getName());

        // An item counts as filled when it has a nonzero id or a non-empty chat id; otherwise only
        // the default cover drawable is loaded into the image.
        if (item.getId() != 0 || !StringUtils.isEmpty(item.getChatId())) {
            Glide.with(context)
                    .load(item.getCoverLink())
                    .asBitmap()
                    .placeholder(R.drawable.cover).error(R.drawable.cover)
                    .into(viewHolder.coverView);

            // Channels and content get the box shadow, and any other kind gets the group shadow.
            viewHolder.coverView.setBackgroundResource(item instanceof ShopChannelItem || item instanceof ShopContentItem ?
                    R.drawable.shadow_box :
                    R.drawable.group_shadow);

            // Each badge is set both ways, so a recycled row never keeps the previous item's
            // badges.
            if (item.hasDiscount())
                viewHolder.offLabelView.setVisibility(View.VISIBLE);
            else
                viewHolder.offLabelView.setVisibility(View.GONE);

            if (item.isFree())
                viewHolder.freeLabelView.setVisibility(View.VISIBLE);
            else
                viewHolder.freeLabelView.setVisibility(View.GONE);

            if (item.hasAudioFormat(item.getProductFormats()))
                viewHolder.audioLabelView.setVisibility(View.VISIBLE);
            else
                viewHolder.audioLabelView.setVisibility(View.GONE);
        } else {
            Glide.with(context)
                    .load(R.drawable.cover)
                    .asBitmap()
                    .into(viewHolder.coverView);
        }

        // apply font
        PersianTextUtils.applyViewFont(viewHolder.itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Parent and view type are ignored; every holder inflates the same row layout by itself.
        return new ShopItemViewHolder();
    }

    private final Context context;
    /**
     * This flag only decides which end of the row gets the edge padding.
     */
    private final boolean showPrice;
    private final ArrayList<ShopItem> items;

    public ShopItemAdapter(Activity context, ArrayList<ShopItem> items, boolean showPrice) {
        this.context = context;
        this.items = items;
        this.showPrice = showPrice;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * This is an inner class so its constructor can reach the adapter's context for inflation.
     */
    public class ShopItemViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView coverView;
        public ImageView offLabelView;
        public ImageView freeLabelView;
        public ImageView audioLabelView;
        /**
         * The spinner that ShopLoaderCallback shows and animates during a live-content load.
         */
        public ImageView loadingView;

        public ShopItemViewHolder() {
            // The row is inflated from the adapter's context without a parent, and super stores it
            // as itemView for the lookups below.
            super(LayoutInflater.from(context).inflate(R.layout.row_shop_item, null));
            nameView = (TextView) itemView.findViewById(R.id.txtName);
            coverView = (ImageView) itemView.findViewById(R.id.imgCover);
            offLabelView = (ImageView) itemView.findViewById(R.id.imgOffLabel);
            freeLabelView = (ImageView) itemView.findViewById(R.id.imgFreeLabel);
            audioLabelView = (ImageView) itemView.findViewById(R.id.imgAudioLabel);
            loadingView = (ImageView) itemView.findViewById(R.id.imgLoading);
        }
    }
}
