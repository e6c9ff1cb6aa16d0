/*
 * Recycler row holder that shows a shop band as an embedded web page, with a title, a header that
 * opens the band's link and a refresh button. bind uses the ShopBandAds url for the header and src
 * for the web view, and it enables JavaScript. It also installs an AdWebViewClient, so links
 * tapped inside the page also open outside the web view. The header and that client apply the same
 * official-host rule, each through its own private isOfficialHost.
 */
package com.taldedor.player.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.structure.ShopBand;
import com.taldedor.player.data_access.structure.ShopBandAds;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.util.Locale;

public class ShopBandAdsViewHolder extends ShopBandViewHolder
{
    //------------------------------------------------------------------------------------------------------------------
    public ShopBandAdsViewHolder( Context context, int backgroundResId )
    {
        super( View.inflate( context, R.layout.row_shop_band_webview, null ), context, backgroundResId );
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void bind(ShopBand d)
    {
        // bind expects a ShopBandAds; any other band type throws ClassCastException.
        final ShopBandAds ads = (ShopBandAds)d;
        final String url = ads.getUrl();
        final String src = ads.getSrc();
        String title = d.getTitle();
        final View holder = itemView;
        final Context context = this.context;
        ImageView imgOpenAd;
        TextView txtGridTitle;
        ImageView imgRefresh;
        final WebView wvShopAdvertisement;
        //noinspection Convert2Lambda
        imgOpenAd = (ImageView)holder.findViewById(R.id.lytHeaderContents);
        // A new listener is set on each bind and replaces the one from the row's previous item, so
        // a click always uses this band's url.
        imgOpenAd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Uri uri = Uri.parse( url );
                Intent intent = new Intent( Intent.ACTION_VIEW, uri );
                if( isOfficialHost( uri, context.getString(R.string.public_url_official_host) ) )
                    intent.setPackage( context.getPackageName() );

                try
                {
                    context.startActivity( intent );
                }
                catch( ActivityNotFoundException e )
                {
                    // The plain retry happens only when the intent was limited to this package. If
                    // the retry also fails, both its message and the first failure's message go to
                    // PlayerApp.reservedPair.
                    if( intent.getPackage() != null )
                    {
                        try
                        {
                            Intent in = new Intent( Intent.ACTION_VIEW, uri );
                            context.startActivity( in );
                        }
                        catch( ActivityNotFoundException e2 )
                        {
                            PlayerApp.reservedPair( "", e2.getMessage() );
                        }
                    }
                    PlayerApp.reservedPair( "", e.getMessage() );
                }
            }
        } );
        txtGridTitle = (TextView)holder.findViewById(R.id.txtGridTitle);
        wvShopAdvertisement = (WebView)holder.findViewById(R.id.wvShopAdvertisement);
        imgRefresh = (ImageView)holder.findViewById(R.id.imgRefresh);
        imgRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Reloads the page shown now rather than src.
                wvShopAdvertisement.loadUrl( wvShopAdvertisement.getUrl() );
            }
        } );
        wvShopAdvertisement.getSettings().setJavaScriptEnabled( true );
        // Each bind loads src again, even when the row is bound to the same band.
        wvShopAdvertisement.loadUrl( src );
        wvShopAdvertisement.setWebViewClient( new AdWebViewClient( this, context ) );
        txtGridTitle.setText( title );
        PersianTextUtils.applyFontRecursive(imgOpenAd, "IRANSansMobile.ttf");
        PersianTextUtils.applyFontRecursive(txtGridTitle, "IRANYekanMobileRegular.ttf");
    }

    /**
     * Removes '*' and any outer dots, then matches the host exactly or as a subdomain, ignoring
     * case. For '*.example.com', the host 'm.example.com' matches and 'example.com.net' does not.
     */
    private static boolean isOfficialHost( Uri uri, String pattern )
    {
        String host = uri.getHost();
        String official = pattern.replace( "*", "" );
        while( official.startsWith( "." ) )
            official = official.substring( 1 );
        while( official.endsWith( "." ) )
            official = official.substring( 0, official.length() - 1 );
        if( host == null || official.isEmpty() )
            return false;
        host = host.toLowerCase( Locale.ROOT );
        official = official.toLowerCase( Locale.ROOT );
        return host.equals( official ) || host.endsWith( "." + official );
    }
}
