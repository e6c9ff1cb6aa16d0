/*
 * Binds a band of banners into a horizontal RecyclerView backed by BannerAdapter, laid out
 * right-to-left unless the app settings say left-to-right. The title line shows only when the band
 * has a title. A band without banners hides both the list and the title.
 */
package com.taldedor.player.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.adapter.BannerAdapter;
import com.taldedor.player.data_access.structure.BannerItem;
import com.taldedor.player.data_access.structure.ShopBand;
import com.taldedor.player.data_access.structure.ShopBandBannerList;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;

import ir.mehr.app.R;

import java.util.ArrayList;

public class BannerListHolder extends ShopBandViewHolder
{
    ArrayList<BannerItem> banners;

    public BannerListHolder(Context context, int itemViewType)
    {
        super(View.inflate(context, R.layout.row_shop_band_banner_list, null), context, itemViewType);

    }

    @Override
    public void bind(ShopBand shopBandObj)
    {
        ShopBandBannerList shopBand = (ShopBandBannerList) shopBandObj;
        banners = shopBand.getBannerItems();
        View view = itemView;
        Context context = this.context;
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        // Visibility is set both ways because the holder is recycled and may still carry a
        // previous band's state.
        if (StringUtils.isEmpty(shopBand.getTitle()))
            txtTitle.setVisibility(View.GONE);
        else
            txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(shopBand.getTitle());
        RecyclerView row = (RecyclerView) view.findViewById(R.id.lstContents);
        if (banners != null && banners.size() > 0)
        {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, !AppSettings.getInstance().isLeftToRight());
            row.setVisibility(View.VISIBLE);
            row.setHasFixedSize(false);
            row.setLayoutManager(layoutManager);
            // The cast requires the holder's context to be an Activity.
            row.setAdapter(new BannerAdapter((Activity) context, banners, (layoutManager).getReverseLayout()));
            PersianTextUtils.applyFontRecursive(view, "IRANSansMobile.ttf");
            PersianTextUtils.applyFontRecursive(txtTitle, "IRANYekanMobileRegular.ttf");
        }
        else
        {
            // Hides the title even when one is set, so an empty band takes no space.
            row.setVisibility(View.GONE);
            txtTitle.setVisibility(View.GONE);
        }

    }

    static
    {
        new RecyclerView.RecycledViewPool();
    }
}
