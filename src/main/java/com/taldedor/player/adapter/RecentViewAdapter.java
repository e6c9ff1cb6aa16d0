/*
 * RecyclerView adapter for recently viewed products. Each row shows a type icon, a localized title
 * colored by whether the product's file is readable, and a cover image. The cover comes from the
 * item's cached bitmap when there is one. Otherwise a placeholder is set and a ProductImageLoader
 * fills the image from the product looked up by id. The optional click and long-click listeners
 * are wrapped in forwarders that carry the row position.
 */
package com.taldedor.player.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.Content;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProductImageLoader;

import ir.mehr.app.R;

import java.util.List;

public class RecentViewAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    private List<RecentItem> items;
    /**
     * May be null; rows then get no click handler, and the same holds for the long-click listener
     * below.
     */
    AdapterView.OnItemClickListener itemClickListener;
    AdapterView.OnItemLongClickListener itemLongClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rvh, final int position) {
        RecentViewHolder recentViewHolder = (RecentViewHolder) rvh;
        // Rows bind by position into the list reference passed to the constructor, so changes to
        // that list need an adapter notify.
        RecentItem recentItem = this.items.get(position);
        recentViewHolder.typeIcon.setImageResource(Content.getIconForType(recentItem.product.getContentType()));
        recentViewHolder.title.setText(PersianTextUtils.localizeIfNeeded(recentItem.product.getName()));
        if (recentItem.product.isFileReadable()) {
            recentViewHolder.title.setTextColor(this.activity.getResources().getColor(R.color.gray_dark));
        } else {
            recentViewHolder.title.setTextColor(this.activity.getResources().getColor(R.color.color_text_lite));
        }
        // getCover is called twice; the second call returns the cached bitmap when the first load
        // succeeded.
        if (recentItem.getCover() != null) {
            recentViewHolder.image.setImageBitmap(recentItem.getCover());
        } else {
            // An OutOfMemoryError while setting the placeholder or starting the loader is
            // swallowed, and the row stays as it is.
            try {
                // The placeholder is set first so that a recycled holder does not keep the
                // previous row's image.
                recentViewHolder.image.setImageResource(R.drawable.cover);
                new ProductImageLoader(recentViewHolder.image, new ProductRepository().findById(recentItem.product.getProductId(), true), true, true).execute();
            } catch (OutOfMemoryError outOfMemoryError) {}
        }
        if (this.itemClickListener != null) {
            // The handler is reattached on each bind with the current position, so a rebound
            // holder forwards its new position.
            rvh.itemView.setOnClickListener(new ItemClickForwarder(this, position));
        }
        if (this.itemLongClickListener != null) {
            rvh.itemView.setOnLongClickListener(new ItemLongClickForwarder(this, position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the RecyclerView's layout params are not applied at
        // inflation.
        View inflate = this.activity.getLayoutInflater().inflate(R.layout.row_recently_viewed, null);
        RecentViewHolder recentViewHolder = new RecentViewHolder(inflate);
        // The font is applied once per holder at creation, not on each bind.
        PersianTextUtils.applyViewFont(inflate);
        return recentViewHolder;
    }

    public RecentViewAdapter(Activity activity, List<RecentItem> items, AdapterView.OnItemClickListener listener, AdapterView.OnItemLongClickListener longClickListener) {
        this.activity = activity;
        this.items = items;
        this.itemClickListener = listener;
        this.itemLongClickListener = longClickListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Caches the row's cover, type icon and title views, each looked up once by id.
     */
    class RecentViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView typeIcon;
        TextView title;

        public RecentViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.imgRecentView);
            this.typeIcon = (ImageView) view.findViewById(R.id.imgTypeRecentView);
            this.title = (TextView) view.findViewById(R.id.txtTitleRecentView);
        }
    }
}
