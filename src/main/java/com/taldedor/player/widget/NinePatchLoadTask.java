/*
 * Background task that turns a bitmap into a nine-patch drawable, stores it in
 * ShopAdvertisementHolder.bitmapCache under the key, and then shows it in the target image view on
 * the main thread. Each load removes any pending resetRunnable and posts it again 15 seconds
 * later. As a result, resetRunnable runs only after 15 seconds pass with no new load.
 */
package com.taldedor.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.NinePatchDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import ir.mehr.app.R;

import ua.anatolii.graphics.ninepatch.NinePatchChunk;

class NinePatchLoadTask extends AsyncTask
{
    final Context context;
    final Bitmap bitmap;
    final String key;
    /**
     * The tag the target view held when the task was created; onPostExecute compares it to the
     * current tag by identity.
     */
    final Object tag;
    final ImageView target;


    @Override
    protected Object doInBackground(Object[] params)
    {
        NinePatchDrawable drawable = NinePatchChunk.create9PatchDrawable(context, bitmap, "", ShopAdvertisementHolder.densityScale);
        ShopAdvertisementHolder.bitmapCache.put(key, drawable);
        ShopAdvertisementHolder.handler.removeCallbacks(ShopAdvertisementHolder.resetRunnable);
        ShopAdvertisementHolder.handler.postDelayed(ShopAdvertisementHolder.resetRunnable, 15000L);
        return drawable;
    }

    @Override
    protected void onPostExecute(Object result)
    {
        NinePatchDrawable np = (NinePatchDrawable)result;
        // only apply if the view has not been rebound to another item meanwhile
        if(tag == target.getTag())
        {
            // Sets the shadow box background and FIT_XY scaling so the nine-patch stretches to
            // fill the view.
            target.setBackgroundResource(R.drawable.shadow_box);
            target.setScaleType(ImageView.ScaleType.FIT_XY);
            target.setImageDrawable(np);
        }
    }

    NinePatchLoadTask(ShopAdvertisementHolder shopAdvertisementHolder, Context context, Bitmap bitmap, String key, Object tag, ImageView target)
    {
        super();
        this.context = context;
        this.bitmap = bitmap;
        this.key = key;
        this.tag = tag;
        this.target = target;
    }
}
