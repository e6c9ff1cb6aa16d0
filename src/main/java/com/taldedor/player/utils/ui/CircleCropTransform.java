/*
 * Glide bitmap transformation that cuts the largest centered square out of the source and paints
 * it as an anti-aliased circle into a square ARGB_8888 bitmap, reusing one from Glide's pool when
 * it has one. The requested outWidth and outHeight are not used. A null source gives a null
 * result, and getId returns the class name as the transformation key.
 */
package com.taldedor.player.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleCropTransform extends BitmapTransformation
{
	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight)
	{
		Bitmap cropped;
		if (toTransform == null)
		{
			cropped = null;
		}
		else
		{
			// The square's side is the shorter edge; for example, a 400x300 source gives length
			// 300 and an x offset of (400-300)/2 = 50, so the middle 300x300 is kept.
			final int length = Math.min(toTransform.getWidth(), toTransform.getHeight());
			final Bitmap tCropper = Bitmap.createBitmap(toTransform, (toTransform.getWidth() - length) / 2, (toTransform.getHeight() - length) / 2, length,
					length);

			cropped = pool.get(length, length, Bitmap.Config.ARGB_8888);
			if (cropped == null)
			{
				cropped = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
			}

			Canvas canvas = new Canvas(cropped);
			Paint paint = new Paint();
			paint.setShader(new BitmapShader(tCropper, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
			paint.setAntiAlias(true);
			float r = length / 2f;
			// The CLAMP shader maps the square one to one onto the canvas, so a circle of radius
			// length/2 centered at (r, r) shows only the inscribed disc.
			canvas.drawCircle(r, r, r, paint);
		}

		return cropped;
	}

	public String getId()
	{
		return CircleCropTransform.class.getName();
	}

	public CircleCropTransform(Context context)
	{
		super(context);
	}
}
