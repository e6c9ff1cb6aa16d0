/*
 * Recycler row holder for one shop content item. It shows the title, author, publisher, price with
 * an optional discount, free, off and audio labels, a cover and a type icon, and it opens the
 * content through ShopContentClickListener on tap. The row view is reused, so every branch of bind
 * sets each label's visibility and the price's strike-through and colour explicitly. The default
 * price colours captured at construction undo the previous item's discount styling.
 */
package com.taldedor.player.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.taldedor.player.data_access.structure.ShopBand;
import com.taldedor.player.data_access.structure.ShopBandOneContent;
import com.taldedor.player.data_access.structure.ShopContent;
import com.taldedor.player.data_access.structure.ShopProduct;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.bumptech.glide.Glide;

import ir.mehr.app.R;

import java.util.ArrayList;

import common.util.text.format.TextFormatter;

public class ShopBandSingleViewHolder extends ShopBandViewHolder
{
    //------------------------------------------------------------------------------------------------------------------
    private final ColorStateList defaultPriceColors;

    public ShopBandSingleViewHolder( Context context, int backgroundResId )
    {
        super( View.inflate( context, R.layout.row_shop_band_single, null ), context, backgroundResId );
        defaultPriceColors = ( (TextView)itemView.findViewById( R.id.txtSpecialContentPrice ) ).getTextColors();
    }
    //------------------------------------------------------------------------------------------------------------------
    ProgressIndicator createLoader(View imageView)
    {
        return new LoadingIndicator( this, imageView );
    }

    @Override
    public void bind( ShopBand d )
    {
        ShopContent content = ( (ShopBandOneContent)d ).getShopContent();
        d.getTitle();
        View holder = itemView;
        // The holder's context must be a FragmentActivity, since both Glide and the click listener
        // use it; otherwise this cast throws.
        FragmentActivity activity = (FragmentActivity)context;
        ImageView imgContentType;

        View lytSpecialContent = holder.findViewById( R.id.lytSpecialContent );
        TextView txtSpecialContentTitle = (TextView)holder.findViewById( R.id.txtSpecialContentTitle );
        TextView txtSpecialContentAuthor = (TextView)holder.findViewById( R.id.txtSpecialContentAuthor );
        TextView txtSpecialContentPrintedPriceLabel = (TextView)holder.findViewById( R.id.txtSpecialContentPrintedPriceLbl );
        TextView txtSpecialContentPrintedPrice = (TextView)holder.findViewById( R.id.txtSpecialContentPrintedPrice );
        TextView txtSpecialContentPriceLabel = (TextView)holder.findViewById( R.id.txtSpecialContentPriceLbl );
        TextView txtSpecialContentPrice = (TextView)holder.findViewById( R.id.txtSpecialContentPrice );
        TextView txtSpecialContentDiscountedPrice = (TextView)holder.findViewById( R.id.txtSpecialContentDiscountedPrice );
        TextView txtSpecialContentPublisher = (TextView)holder.findViewById( R.id.txtSpecialContentPublisher );
        ImageView imgOffLabel = (ImageView)holder.findViewById( R.id.imgOffLabel );
        ImageView imgAudioLabel = (ImageView)holder.findViewById( R.id.imgAudioLabel );
        ImageView imgFreeLabel = (ImageView)holder.findViewById( R.id.imgFreeLabel );
        View viewFreeLabelGap = holder.findViewById( R.id.viewFreeLabelGap );
        View viewOffLabelGap = holder.findViewById( R.id.viewOffLabelGap );
        ImageView imgCover = (ImageView)holder.findViewById( R.id.imgSpecialContent );

        txtSpecialContentTitle.setText( content.getName() );
        // The author falls back from role 2 names to role 16384 names, and the publisher below
        // falls back from role 1 to role 8192. An empty string counts as no name, and an empty
        // result hides the field.
        String author = content.getRole2Names();
        if( "".equals( author ) )
            author = content.getRole16384Names();
        if( !"".equals( author ) )
        {
            txtSpecialContentAuthor.setVisibility( View.VISIBLE );
            txtSpecialContentAuthor.setText( author );
        }
        else
            txtSpecialContentAuthor.setVisibility( View.GONE );
        String publisher = content.getRole1Names();
        if( "".equals( publisher ) )
            publisher = content.getRole8192Names();
        if( !"".equals( publisher ) )
        {
            txtSpecialContentPublisher.setVisibility( View.VISIBLE );
            txtSpecialContentPublisher.setText( publisher );
        }
        else
            txtSpecialContentPublisher.setVisibility( View.GONE );

        txtSpecialContentPriceLabel.setText( R.string.shop_lbl_price2 );
        ArrayList<ShopProduct> products = content.getProducts();
        if( products != null && products.size() > 0 )
        {
            ShopProduct selectedProduct = null;
            // Picks the product with the lowest discounted price. On a tie the earlier product
            // stays because the comparison is strict. For example, discounted prices 30000, 25000
            // and 25000 select the second product.
            for( ShopProduct p : products )
            {
                if( selectedProduct == null || p.getDiscountedPrice() < selectedProduct.getDiscountedPrice() )
                    selectedProduct = p;
            }
            if( selectedProduct != null )
            {
                // The free label depends only on getPrice returning exactly the string "0"; a
                // value such as "0.0" does not count.
                if( "0".equals( selectedProduct.getPrice() ) )
                    imgFreeLabel.setVisibility( View.VISIBLE );
                else
                    imgFreeLabel.setVisibility( View.GONE );
                // Each gap view follows its label's visibility, so no empty space is left when the
                // label is hidden.
                viewFreeLabelGap.setVisibility( imgFreeLabel.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE );

                txtSpecialContentPrice.setText( selectedProduct.getFormattedPrice() );
                if( selectedProduct.isDiscounted() )
                {
                    txtSpecialContentDiscountedPrice.setText( selectedProduct.getFormattedDiscountedPrice() );
                    txtSpecialContentDiscountedPrice.setVisibility( View.VISIBLE );
                    // When discounted, the original price is struck through in red and the
                    // discounted price is shown in green.
                    txtSpecialContentPrice.setPaintFlags( txtSpecialContentPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
                    TextFormatter.setTextViewColor( context, R.color.red, txtSpecialContentPrice );
                    TextFormatter.setTextViewColor( context, R.color.green, txtSpecialContentDiscountedPrice );
                }
                else
                {
                    txtSpecialContentDiscountedPrice.setVisibility( View.GONE );
                    // Clearing the flag and restoring the default colours is needed because a
                    // reused row may still carry the previous item's discount styling.
                    txtSpecialContentPrice.setPaintFlags( txtSpecialContentPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG );
                    txtSpecialContentPrice.setTextColor( defaultPriceColors );
                }
                // The off label is shown only when the selected product is discounted.
                imgOffLabel.setVisibility( selectedProduct.isDiscounted() ? View.VISIBLE : View.GONE );
                viewOffLabelGap.setVisibility( selectedProduct.isDiscounted() ? View.VISIBLE : View.GONE );
            }
        }
        else
        {
            // Without a product list, the content's minimum prices are used: 0 means free. A
            // discount is shown when the minimum price is positive and differs from the minimum
            // discounted price. For example, 50000 and 40000 strike through 50000, show 40000 in
            // green and show the off label, while 50000 and 50000 show only 50000.
            imgFreeLabel.setVisibility( content.getMinPrice() == 0 ? View.VISIBLE : View.GONE );
            viewFreeLabelGap.setVisibility( imgFreeLabel.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE );
            txtSpecialContentPrice.setText( PersianTextUtils.formatPrice( content.getMinPrice(), true ) );
            if( content.getMinPrice() > 0 && content.getMinPrice() != content.getMinDiscountedPrice() )
            {
                txtSpecialContentDiscountedPrice.setText( PersianTextUtils.formatPrice( content.getMinDiscountedPrice(), true ) );
                txtSpecialContentDiscountedPrice.setVisibility( View.VISIBLE );
                txtSpecialContentDiscountedPrice.setTextColor( context.getResources().getColor( R.color.green ) );
                txtSpecialContentPrice.setPaintFlags( txtSpecialContentPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
                TextFormatter.setTextViewColor( context, R.color.red, txtSpecialContentPrice );
                imgOffLabel.setVisibility( View.VISIBLE );
                viewOffLabelGap.setVisibility( View.VISIBLE );
            }
            else
            {
                txtSpecialContentDiscountedPrice.setVisibility( View.GONE );
                txtSpecialContentPrice.setPaintFlags( txtSpecialContentPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG );
                txtSpecialContentPrice.setTextColor( defaultPriceColors );
                imgOffLabel.setVisibility( View.GONE );
                viewOffLabelGap.setVisibility( View.GONE );
            }
        }
        imgAudioLabel.setVisibility( content.hasBinaryFlag() ? View.VISIBLE : View.GONE );
        // A thumbnail the content already holds is shown directly. Otherwise Glide loads the small
        // cover link and shows the cover drawable while loading and on error.
        Bitmap coverBitmap = content.getSmallThumbnail();
        if( coverBitmap != null )
            imgCover.setImageBitmap( coverBitmap );
        else
            Glide.with( activity ).load( content.getSmallCoverLink() ).asBitmap().placeholder( R.drawable.cover ).error( R.drawable.cover )
                    .into( imgCover );
        imgContentType = (ImageView)holder.findViewById( R.id.imgContentType );
        imgContentType.setImageResource( content.getTypeIconResource() );

        // A new listener is set on each bind so a tap opens the content bound now.
        lytSpecialContent.setOnClickListener(new ShopContentClickListener(this, content, activity));
        // The title call comes after the whole-row call, so the title gets
        // IRANYekanMobileRegular.ttf last.
        PersianTextUtils.applyFontRecursive(holder,
                "IRANSansMobile.ttf");
        PersianTextUtils.applyFontRecursive(txtSpecialContentTitle,
                "IRANYekanMobileRegular.ttf");
    }
}
