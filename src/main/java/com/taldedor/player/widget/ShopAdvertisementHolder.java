/*
 * Binds a single advertisement band: a tappable image that opens the ad URL through
 * AdClickListener and darkens while pressed. Images are kept as nine-patch drawables in a static
 * LRU cache keyed by image URL. A cache hit is shown at once, while a miss shows a loading
 * animation and hands the URL to Glide with a BitmapViewTarget. loadBitmapAsync passes a bitmap on
 * to NinePatchLoadTask, and createLoadingIndicator supplies the indicator AdClickListener shows
 * during in-app loads.
 */
package com.taldedor.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.structure.ShopBand;
import com.taldedor.player.data_access.structure.ShopBandAds;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.bumptech.glide.Glide;

import ir.mehr.app.R;

public class ShopAdvertisementHolder extends ShopBandViewHolder
{
    static float densityScale;
    static androidx.collection.LruCache<String, NinePatchDrawable> bitmapCache;
    static Handler handler;
    static Runnable resetRunnable;

    private View.OnTouchListener touchListener;

    static
    {
        // Density relative to 320 dpi, so a 480 dpi screen gives 1.5.
        densityScale = PlayerApp.getAppContext().getResources().getDisplayMetrics().densityDpi / 320f;
        // Holds at most five drawables, evicting the least recently used first.
        bitmapCache = new androidx.collection.LruCache<>(5);
        // Created without a looper argument, so it binds to the looper of the thread that first
        // loads this class.
        handler = new Handler();
        resetRunnable = CacheEvictor.INSTANCE;
    }

    {
        touchListener = ShopAdvertisementHolder::applyTouchFilter;
    }

    @Override
    public void bind(ShopBand shopBandObj)
    {
        ShopBandAds shopBand = (ShopBandAds) shopBandObj;
        String url = shopBand.getUrl();
        String img = shopBand.getImg();
        View view = itemView;
        Context context = this.context;
        ImageView iv = view.findViewById(R.id.imgShopAdvertisement);
        // Both listeners are cleared when there is no URL, so a recycled view does not keep the
        // previous ad's click target.
        if (!StringUtils.isEmpty(url))
        {
            iv.setOnClickListener(new AdClickListener(this, url, context));
            iv.setOnTouchListener(touchListener);
        }
        else
        {
            iv.setOnClickListener(null);
            iv.setOnTouchListener(null);
        }
        NinePatchDrawable bitmapDrawable = bitmapCache.get(img);
        if (bitmapDrawable != null)
        {
            iv.setBackgroundResource(R.drawable.shadow_box);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageDrawable(bitmapDrawable);
            // Removing before posting keeps a single pending run, pushed back 15 seconds on every
            // cache hit.
            handler.removeCallbacks(resetRunnable);
            handler.postDelayed(resetRunnable, 15000);
        }
        else
        {
            // On a cache miss, the animation is centred and the shadow background removed until
            // the image arrives.
            AnimationDrawable ad = (AnimationDrawable) context.getResources().getDrawable(R.drawable.loading_48);
            iv.setScaleType(ImageView.ScaleType.CENTER);
            iv.setAdjustViewBounds(false);
            iv.setBackground(null);
            iv.setImageDrawable(ad);
            ad.start();
            BitmapViewTarget target = new BitmapViewTarget(this, iv, context, iv, img);
            Glide.with(context).load(img).asBitmap().into(target);
        }
    }

    public ShopAdvertisementHolder(Context context, int itemViewType)
    {
        super(View.inflate(context, R.layout.row_shop_band_banner, null), context, itemViewType);
    }


    final void loadBitmapAsync(Context context, Bitmap bitmap, ImageView iv, String url)
    {
        // The image view's current tag goes along to the task.
        Object targetTag = iv.getTag();
        new NinePatchLoadTask(this, context, bitmap, url, targetTag, iv).execute(
        );
    }

    static boolean applyTouchFilter(View view, MotionEvent event)
    {
        if (view != null && view instanceof ImageView)
        {
            ImageView iv = (ImageView) view;
            // Views without a drawable get no tint.
            if (iv.getDrawable() == null)
                return false;
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // Adds a translucent black tint over the image while pressed; up or cancel
                    // removes it.
                    iv.getDrawable().setColorFilter(0x22000000, PorterDuff.Mode.SRC_ATOP);
                    iv.invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    iv.getDrawable().clearColorFilter();
                    iv.invalidate();
                    break;
            }
        }
        // Returns false so the click listener still receives the tap.
        return false;

    }

    ProgressIndicator createLoadingIndicator(View view)
    {
        return new LoadingIndicator2(this, view);
    }
}
