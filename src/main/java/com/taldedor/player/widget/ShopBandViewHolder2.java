/*
 * Fills a shop-band row with publishers: a header with the band title and a see-all image, and a
 * horizontal list of publishers below it. The see-all image carries the title and request
 * parameters as view tags, which ShopBandClickListener reads on click to open the full list. When
 * the band has no publishers, bind changes nothing, so the row keeps whatever it showed before.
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
import com.taldedor.player.adapter.PublisherAdapter;
import com.taldedor.player.adapter.PublisherAdapter2;
import com.taldedor.player.data_access.structure.Publisher;
import com.taldedor.player.data_access.structure.ShopBand;
import com.taldedor.player.data_access.structure.ShopBandPublisherList;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.util.ArrayList;

public class ShopBandViewHolder2 extends ShopBandViewHolder {
    @Override
    public void bind(ShopBand shopBand) {
        // The band must be a ShopBandPublisherList; any other band type throws ClassCastException
        // here.
        final ShopBandPublisherList shopBandContentList = (ShopBandPublisherList) shopBand;
        ArrayList<Publisher> arrayList = shopBandContentList.getPublishers();
        if (arrayList.size() > 0) {
            String requestParams = shopBandContentList.getRequestParams();
            String title = shopBand.getTitle();
            View view = itemView;
            // The holder's context must be a FragmentActivity for this cast to succeed.
            final FragmentActivity activity = (FragmentActivity) this.context;
            ImageView imgSeeAll = (ImageView) view.findViewById(R.id.lytHeaderContents);
            imgSeeAll.setTag(R.id.list_header_title_tag_key, title);
            imgSeeAll.setTag(R.id.list_header_request_params_tag_key, requestParams);
            imgSeeAll.setOnClickListener(new ShopBandClickListener(this, activity));
            TextView txtGridTitle = (TextView) view.findViewById(R.id.txtGridTitle);
            txtGridTitle.setText(title);
            RecyclerView lstContents = view.findViewById(R.id.lstContents);
            // The list view is tagged with the same request parameters as the see-all image.
            lstContents.setTag(requestParams);
            // Orientation 0 is horizontal. The layout is reversed when the app is not
            // right-to-left, and the adapter receives the same reverse flag so both agree on
            // direction.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, 0, !AppSettings.getInstance().isRtl());
            lstContents.setHasFixedSize(false);
            lstContents.setLayoutManager(linearLayoutManager);
            lstContents.setAdapter(new PublisherAdapter(activity, arrayList, linearLayoutManager.getReverseLayout()));
            new PublisherAdapter2(activity, arrayList);
            // The font is applied to every text in the row, then the title's gravity is adjusted
            // with a second font.
            PersianTextUtils.applyFontRecursive(view, "IRANSansMobile.ttf");
            PersianTextUtils.fixRtlGravity(txtGridTitle, "IRANYekanMobileRegular.ttf");
        }
    }

    /**
     * Inflates the row layout without a parent view.
     */
    public ShopBandViewHolder2(Context context, int viewType) {
        super(View.inflate(context, R.layout.row_shop_band_list, null), context, viewType);
    }
}
