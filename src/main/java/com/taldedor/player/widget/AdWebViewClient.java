/*
 * Catches link navigation inside the advertisement web view and opens each URL through an
 * ACTION_VIEW intent instead of loading it in place. A link whose host matches the official host
 * pattern is first limited to this app's package. If starting the activity fails, a plain intent
 * is tried, and the first failure's message goes to PlayerApp.reservedPair.
 */
package com.taldedor.player.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taldedor.player.PlayerApp;

import ir.mehr.app.R;

import java.util.Locale;

class AdWebViewClient extends WebViewClient
{
    final Context context;

    AdWebViewClient(ShopBandAdsViewHolder holder, Context context)
    {
        super();
        this.context = context;
    }

    /**
     * Always returns true, so the web view never loads the URL itself, whether or not an activity
     * was started.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        Uri uri = Uri.parse( url );
        Intent intent = new Intent( Intent.ACTION_VIEW, uri );
        // links to the official host are opened by this app
        if( isOfficialHost( uri, context.getString(R.string.public_url_official_host) ) )
            intent.setPackage( context.getPackageName() );

        try {
            // Links to the official host are limited to this package. If no activity here handles
            // one, it is retried without that limit. A second failure is ignored.
            context.startActivity( intent );
        }
        catch( ActivityNotFoundException e ) {
            Intent in = new Intent( Intent.ACTION_VIEW, uri );
            try {
                context.startActivity( in );
            }
            catch( ActivityNotFoundException ignored ) {
            }
            PlayerApp.reservedPair( "", e.getMessage() );
        }
        return true;
    }

    /**
     * Removes every '*' and any leading or trailing dots from the pattern, then matches the host
     * exactly or as a subdomain, ignoring case. For example '*.example.com' becomes 'example.com',
     * which matches 'shop.example.com' but not 'badexample.com'. A URL without a host, or a
     * pattern that reduces to nothing, gives false.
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
