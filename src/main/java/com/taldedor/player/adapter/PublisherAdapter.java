/*
 * Shows publishers as a RecyclerView strip of logo cards. Each bind pads the first and last cards
 * by 5 dp on their outer side. It loads a bag icon for publisher id 0, or the logo URL with cover
 * placeholders for any other publisher. It also sets a click handler that clears the shared
 * FilterStore filters before opening that publisher's content list. Holders inflate their own row
 * from the adapter's context, so the parent passed to onCreateViewHolder is not used.
 */
package com.taldedor.player.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.activity.ShopContentListPersonActivity;
import com.taldedor.player.data_access.structure.Publisher;
import com.taldedor.player.filter.FilterStore;
import com.taldedor.player.utils.PersianTextUtils;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;

import ir.mehr.app.R;

import app.util.ApiUtils;

import java.util.ArrayList;

public class PublisherAdapter extends RecyclerView.Adapter
{
   private final Context context;
   private final ArrayList<Publisher> publishers;
   private final boolean isRtl;

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
   {
      PublisherViewHolder localSubCategoryViewHolder = (PublisherViewHolder) paramViewHolder;
      final Publisher publisher = publishers.get(paramInt);
      // Only the first item gets 5 dp at its start and only the last gets 5 dp at its end. A
      // single-item list gets both.
      int spacingStart = paramInt == 0 ? 5 : 0;
      int spacingEnd = paramInt == publishers.size() - 1 ? 5 : 0;
      // This expression works out to spacingEnd, so in RTL the two values swap. For example, the
      // first of three items gets left 0 and right 5 dp, since it sits at the right edge.
      int paddingStart = isRtl ? spacingStart + (spacingEnd - spacingStart) : spacingStart;
      int paddingEnd = isRtl ? spacingStart : spacingEnd;
      // setPadding takes left and right rather than start and end, which is why the RTL swap above
      // is done by hand. The dp values are converted to pixels first.
      localSubCategoryViewHolder.itemView.setPadding(ApiUtils.dpToPixels(context, paddingStart), 0, ApiUtils.dpToPixels(context, paddingEnd), 0);
      localSubCategoryViewHolder.itemView.setOnClickListener(new View.OnClickListener()
      {
         public void onClick(View paramAnonymousView)
         {
            Intent localIntent = new Intent(context, ShopContentListPersonActivity.class);
            localIntent.putExtra("content_list_title", publisher.getTitle());
            // The id is sent as a string under "person_id", with the title under
            // "content_list_title".
            localIntent.putExtra("person_id", String.valueOf(publisher.getId()));
            // The filter store is reset first, so the list screen opens without filters left over
            // from earlier browsing.
            FilterStore.getInstance().resetFilters();
            context.startActivity(localIntent);
         }
      });
      localSubCategoryViewHolder.nameView.setText(publisher.getTitle());
      BitmapRequestBuilder localBitmapRequestBuilder;
      // The id 0 entry gets the local bag icon and no shadow frame.
      if (publisher.getId() == 0)
         localBitmapRequestBuilder = Glide.with(context).load(R.drawable.ic_shopping_bag_gery).asBitmap();
      else {
         localSubCategoryViewHolder.coverView.setBackgroundResource(R.drawable.shadow_box);
         // Placeholder and error both fall back to the cover drawable when the logo is loading or
         // cannot be fetched.
         localBitmapRequestBuilder = Glide.with(context).load(publisher.getLogoLink()).asBitmap().placeholder(R.drawable.cover).error(R.drawable.cover);
      }
      localBitmapRequestBuilder.into(localSubCategoryViewHolder.coverView);
      // The font is reapplied to the whole row on every bind.
      PersianTextUtils.applyViewFont(localSubCategoryViewHolder.itemView);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
   {
      // The parent and view type are ignored because each holder inflates its own row.
      return new PublisherViewHolder();
   }

   public PublisherAdapter(Activity paramActivity, ArrayList<Publisher> paramArrayList, boolean paramBoolean)
   {
      // The Activity is stored as a Context and used to start the content list screen.
      this.context = paramActivity;
      this.publishers = paramArrayList;
      this.isRtl = paramBoolean;
   }

   @Override
   public int getItemCount()
   {
      return this.publishers.size();
   }

   public class PublisherViewHolder extends RecyclerView.ViewHolder
   {
      /**
       * Field initializers run after super() returns, so itemView is already set when these
       * lookups run.
       */
      public ImageView coverView = (ImageView) this.itemView.findViewById(R.id.imgCover);
      public TextView nameView = (TextView) this.itemView.findViewById(R.id.txtName);

      public PublisherViewHolder()
      {
         // Inflating with a null parent drops the root's layout_ attributes, so RecyclerView
         // supplies default layout params instead.
         super(LayoutInflater.from(context).inflate(R.layout.row_shop_item, null));
         ImageView imgOffLabel = (ImageView) this.itemView.findViewById(R.id.imgOffLabel);
         ImageView imgFreeLabel = (ImageView) this.itemView.findViewById(R.id.imgFreeLabel);
         ImageView imgAudioLabel = (ImageView) this.itemView.findViewById(R.id.imgAudioLabel);
      }
   }
}
