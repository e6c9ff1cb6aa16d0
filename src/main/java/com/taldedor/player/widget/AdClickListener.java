/*
 * Routes a tap on a shop advertisement by its URL. Links whose path holds "/content/", then a
 * numeric id, then "/live" are opened inside the app by id through AppUtils.loadWithListener,
 * using the holder's loading indicator. Every other link goes out as a view intent. Links
 * containing the configured official host are first pinned to this app's package.
 */
package com.taldedor.player.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.StringUtils;

import ir.mehr.app.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class AdClickListener implements View.OnClickListener
{
    final ShopAdvertisementHolder holder;
    final String url;
    final Context context;

    AdClickListener(ShopAdvertisementHolder holder, String url, Context context)
    {
        this.holder = holder;
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(View v)
    {
        // An empty URL makes the tap do nothing.
        if (StringUtils.isEmpty(url))
            return;

        Uri uri = Uri.parse(url);
        final Intent i = new Intent(Intent.ACTION_VIEW, uri);
        // The optional "view/id/" group comes before the digits, so the id is always the last
        // group: ".../content/view/id/123/live" yields 123 and ".../content/45/live-now" yields
        // 45.
        String exp = "(\\d+)";
        String exp2 = "(view/id/)?";
        String exp3 = ".*/content/" + exp2 + exp + "/live.*";
        Pattern pattern = Pattern.compile(exp3);
        Matcher match = pattern.matcher(uri.toString());
        boolean matchFound = match.find();
        if (matchFound)
        {
            // The cast requires the holder's context to be an Activity.
            AppUtils.loadWithListener((Activity) context, Integer.parseInt(match.group(match.groupCount())), holder.createLoadingIndicator(holder.itemView));
        }
        else
        {
            // Asterisks are stripped from the host resource before the substring check.
            if (url.contains(context.getString(R.string.public_url_official_host).replace("*", "")))
                i.setPackage(context.getPackageName());
            try
            {
                context.startActivity(i);
            }
            catch (ActivityNotFoundException ex)
            {
                // A new intent without the package restriction lets any installed app take the
                // link; a second failure is ignored.
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                try
                {
                    context.startActivity(intent2);
                }
                catch (ActivityNotFoundException ignored)
                {
                }
                PlayerApp.reservedPair("", ex.getMessage());
            }
        }
    }
}
