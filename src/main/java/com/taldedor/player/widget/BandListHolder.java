/*
 * Binds one horizontal shop list band into a recycled row. When the band has items, it fills the
 * title and stores the band's title, request parameters and full-list URI as tags on the header
 * image, which HeaderClickListener reads on tap. It then gives the inner RecyclerView a
 * ShopItemAdapter over the items, and a band with no items collapses the row. channelMode is fixed
 * at construction and is read only by the header listener.
 */
package com.taldedor.player.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.adapter.ShopItemAdapter;
import com.taldedor.player.data_access.structure.ShopBand;
import com.taldedor.player.data_access.structure.ShopBandList;
import com.taldedor.player.data_access.structure.ShopItem;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.util.ArrayList;

public class BandListHolder extends ShopBandViewHolder
{
    /**
     * Static, so every list row recycles item views from one pool instead of each keeping its own.
     */
    public static RecyclerView.RecycledViewPool sharedPool = new RecyclerView.RecycledViewPool();
    ArrayList<ShopItem> items;
    boolean channelMode;

    @Override
    public void bind(ShopBand shopBandObj)
    {
        ShopBandList shopBand = (ShopBandList) shopBandObj;
        items = shopBand.getShopItems();
        View view = itemView;
        // A null or empty item list hides the row content, which matters because a recycled holder
        // may still show another band.
        if (items != null && items.size() > 0)
        {
            view.findViewById(R.id.lytItemParent).setVisibility(View.VISIBLE);
            String requestParams = shopBand.getRequestParams();
            String fullListUri = shopBand.getFullListUri();
            String title = shopBand.getTitle();
            // The cast requires the holder to have been built with a FragmentActivity context.
            FragmentActivity context = (FragmentActivity) this.context;
            ImageView iv = view.findViewById(R.id.lytHeaderContents);
            iv.setTag(R.id.list_header_title_tag_key, title);
            iv.setTag(R.id.list_header_request_params_tag_key, requestParams);
            iv.setTag(R.id.list_header_full_list_uri_tag_key, fullListUri);
            iv.setOnClickListener(new HeaderClickListener(this, context));
            TextView txtGridTitle = view.findViewById(R.id.txtGridTitle);
            txtGridTitle.setText(title);
            RecyclerView row = view.findViewById(R.id.lstContents);
            // The request parameters are also kept as the inner list's own tag.
            row.setTag(requestParams);
            // Reverse layout is on when the settings are not left-to-right, so the first item sits
            // at the right edge; the same flag is passed to the adapter.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, !AppSettings.getInstance().isLeftToRight());
            row.setHasFixedSize(false);
            row.setLayoutManager(layoutManager);
            row.setRecycledViewPool(sharedPool);
            row.setAdapter(new ShopItemAdapter(context, items, (layoutManager).getReverseLayout()));
            PersianTextUtils.applyFontRecursive(view, "IRANSansMobile.ttf");
            // Applied after the row-wide call so the title keeps its own font.
            PersianTextUtils.applyFontRecursive(txtGridTitle, "IRANYekanMobileRegular.ttf");
        }
        else
            itemView.findViewById(R.id.lytItemParent).setVisibility(View.GONE);
    }

    public BandListHolder(Context context, boolean channelMode, int itemViewType)
    {
        super(View.inflate(context, R.layout.row_shop_band_list, null), context, itemViewType);
        this.channelMode = channelMode;
    }
}
