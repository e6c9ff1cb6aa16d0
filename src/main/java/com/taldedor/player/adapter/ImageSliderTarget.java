/*
 * Glide target for one slider image. It sets the loaded bitmap on the ImageView; when loading
 * fails, it removes its ContentImage from the adapter's images and notifies the adapter so the
 * pager drops that slide.
 */
package com.taldedor.player.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.taldedor.player.data_access.structure.ContentImage;
import com.bumptech.glide.request.target.ImageViewTarget;

class ImageSliderTarget extends ImageViewTarget<Bitmap>
{
    final ImageSliderAdapter owner;
    final ImageView imageView;
    final ContentImage image;

    @Override
    protected void setResource(Bitmap arg0)
    {
        Bitmap b = arg0;
        imageView.setImageBitmap(b);
    }

    ImageSliderTarget(ImageSliderAdapter owner1, ImageView imageView1, ImageView imageView2, ContentImage img1)
    {
        super(imageView1);
        owner = owner1;
        imageView = imageView2;
        image = img1;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable)
    {
        super.onLoadFailed(e, errorDrawable);
        try
        {
            // remove(Object) matches by equals, so only the first equal entry is removed; any
            // exception during this update is ignored.
            owner.images.remove(image);
            owner.notifyDataSetChanged();
        }
        catch (Exception ignored)
        {}
    }
}
