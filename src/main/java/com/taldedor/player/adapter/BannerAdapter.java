/*
 * Binds banner items to rows that first show a looping loading animation and then the image Glide
 * fetches, which BannerImageTarget puts in place. A tap on a banner does one of two things. If its
 * URL carries a content id followed by /live, AppUtils loads that content while a
 * BannerLoadingIndicator drives the row's loading image. Otherwise the URL opens through an
 * ACTION_VIEW intent. The adapter keeps the list it is given by reference and reads it by
 * position.
 */
package com.taldedor.player.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ApiUtils;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.structure.BannerItem;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.bumptech.glide.Glide;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BannerAdapter extends RecyclerView.Adapter {
    /**
     * When true, onBindViewHolder swaps the left and right paddings it computes for the first and
     * last rows.
     */
    private final boolean isRtl;
    private final Context context;
    private final ArrayList<BannerItem> items;

    public BannerAdapter(Activity activity, ArrayList<BannerItem> bannerItems, boolean isRtl) {
        this.context = activity;
        this.items = bannerItems;
        this.isRtl = isRtl;
    }


    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView loadingImage;

        public BannerViewHolder() {
            // Inflated with no parent, using the context the adapter captured from its activity.
            super(LayoutInflater.from(context).inflate(R.layout.row_banner_item, null));
            this.image = itemView.findViewById(R.id.imgShopAdvertisement);
            this.loadingImage = itemView.findViewById(R.id.imgLoading1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int unused) {
        return new BannerViewHolder();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final BannerViewHolder holder = (BannerViewHolder) viewHolder;
        final BannerItem item = items.get(position);

        // Only the first and last rows get a 5 dp edge. With three items, row 0 gets left 5 and
        // right 0, and row 2 gets left 0 and right 5. A single item gets 5 on both sides.
        int firstPad = (position == 0 ? 5 : 0);
        int lastPad = (position == items.size() - 1 ? 5 : 0);
        // In RTL the two values trade places, so row 0 of three gets left 0 and right 5.
        if (isRtl) {
            int tmp = firstPad;
            firstPad = lastPad;
            lastPad = tmp;
        }
        holder.itemView.setPadding(ApiUtils.dpToPixels(context, firstPad), 0, ApiUtils.dpToPixels(context, lastPad), 0);

        holder.itemView.setOnClickListener(v -> {
            // Banners with no URL ignore taps.
            if (StringUtils.isEmpty(item.getUrl()))
                return;
            final Uri uri = Uri.parse(item.getUrl());

            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            uri.toString();

            // Matches paths like .../content/123/live and .../content/view/id/123/live. The id is
            // always the second group, whether or not the optional first group matched.
            final Pattern liveStreamPattern = Pattern.compile(".*/content/(view/id/)?(\\d+)/live.*");
            final Matcher matcher = liveStreamPattern.matcher(uri.toString());
            if (matcher.find()) {
                final ProgressIndicator indicator = new BannerLoadingIndicator(this, holder);
                // groupCount() is 2 for this pattern, so this reads the digits, 123 in the
                // examples above.
                final int contentId = Integer.parseInt(matcher.group(matcher.groupCount()));
                AppUtils.loadWithListener((Activity) context, contentId, indicator);
            } else {
                // Stars are stripped from the configured host so a wildcard pattern becomes a
                // plain substring. A link containing it is pinned to this app's package so the app
                // handles it itself.
                String host = context.getString(R.string.public_url_official_host).replace("*", "");
                if (item.getUrl().contains(host)) {
                    intent.setPackage(context.getPackageName());
                }
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // If nothing in this app can take the pinned intent, a fresh intent without
                    // the package lets any installed app try. The first failure's message is then
                    // passed to PlayerApp.reservedPair.
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                        // No installed app can open this link.
                    }
                    PlayerApp.reservedPair("", ex.getMessage());
                }
            }
        });

        // Each bind starts from the loading state: the animation is centred on a cleared
        // background and sized to screen width minus 10 dp. It stays until BannerImageTarget swaps
        // in the bitmap.
        final AnimationDrawable loadingAnimation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.loading_48);
        holder.image.setScaleType(ImageView.ScaleType.CENTER);
        holder.image.setBackground(null);
        holder.image.setImageDrawable(loadingAnimation);
        holder.image.getLayoutParams().width = ApiUtils.getScreenWidth() - ApiUtils.dpToPixels(context, 10.0F);
        loadingAnimation.start();
        // The target is tied to this holder, so a recycled row shows the animation until its new
        // bitmap arrives.
        Glide.with(context)
                .load(item.getSrcImage())
                .asBitmap()
                .error(R.drawable.cover)
                .into(new BannerImageTarget(this, holder.image, holder));
        PersianTextUtils.applyViewFont(holder.itemView);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

}
