/*
 * Lays out a page element made of an embedded image followed by the segment's text. layout decodes
 * the image bytes, fits the bitmap to the width between the page margins and centres it, then lays
 * out the text lines below it through TextLayout. draw paints the bitmap and then the text, and
 * hitTest returns this element inside the image box and defers to the text elsewhere. layout must
 * run before draw, since it supplies the paint and the bitmap.
 */
package com.taldedor.player.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.book.format.StyledSegment;
import app.book.format.TextSpan;

public class ImageElement extends TextLayout implements WidgetMarker
{

    private byte[] imageBytes;

    private float imageLeft;
    private float imageWidth;
    private float imageHeight;

    private StyledSegment source;

    public ImageElement(StyledSegment segment)
    {
        source = segment;
        imageBytes = source.payload.data;
    }

    @Override
    public void layout(int maxTextWidth, int maxTextHeight, int startIndex, float top, int level, boolean justifyEnabled, Paint paint)
    {
        this.paint = paint;

        setStartIndex(startIndex);

        // BitmapFactory returns null when the bytes cannot be decoded as given.
        bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

        if (bitmap == null)
        { // retry with a sample size fitting the given bounds
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            byte[] imageByteArray = imageBytes;
            BitmapFactory.decodeByteArray(imageByteArray, 0,
                    imageByteArray.length, options);
            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;
            int inSampleSize = 1;
            // The smaller ratio is the one rounded, so the result may still exceed one bound:
            // 4000x3000 into 1000x2000 gives ratios 1.5 and 4, sample size 2, and a 2000x1500
            // decode.
            if (imageHeight > maxTextHeight || imageWidth > maxTextWidth)
            {
                float heightRatio = (float) imageHeight / (float) maxTextHeight;
                float widthRatio = (float) imageWidth / (float) maxTextWidth;
                inSampleSize = heightRatio < widthRatio ? Math.round(heightRatio) : Math.round(widthRatio);
            }
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeByteArray(imageByteArray, 0,
                    imageByteArray.length, options);
            // With no bitmap, layout stops before setting top or content height, and draw skips
            // the image.
            if (bitmap == null)
                return;
        }
        setTop(top);

        float max = maxTextWidth - SentencePageView.getMargin() * 2;
        float imgWidth = bitmap.getWidth(), imgHeight = bitmap.getHeight();

        // Example with width 500 and margin 20: max is 460, so a 300-pixel-wide image gets a left
        // edge of (460-300)/2+20 = 100.
        if (imgWidth <= max)
        {
            imageLeft = (max - imgWidth) / 2 + SentencePageView.getMargin();
            // imageHeight carries one margin, which draw subtracts again, leaving a gap between
            // the image and the text below it.
            imageHeight = bitmap.getHeight() + SentencePageView.getMargin();
            imageWidth = imgWidth;
        }
        else
        {
            // Wider images are scaled down to max: 920x600 becomes 460 wide and 300 high, plus the
            // margin.
            imageHeight = imgHeight / (imgWidth / max) + SentencePageView.getMargin();
            imageLeft = SentencePageView.getMargin();
            imageWidth = max;
        }

        float topMargin = top + imageHeight;
        float textHeight = super.layoutLines(maxTextWidth, topMargin, level, justifyEnabled);

        // Adds two more margins around the combined image and text block.
        setContentHeight(textHeight + imageHeight + SentencePageView.getMargin() * 2);
    }

    @Override
    public WidgetMarker hitTest(float x, float y)
    {
        // The hit box includes the margin strip below the image.
        if (y < getTop() || y > getTop() + imageHeight || x < imageLeft || x > imageLeft + imageWidth)
            return super.hitTest(x, y);
        return this;
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (bitmap != null && paint != null)
        {
            Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF destRect = new RectF(imageLeft, getTop(), imageLeft + imageWidth, getTop() + imageHeight - SentencePageView.getMargin());
            canvas.drawBitmap(bitmap, srcRect, destRect, paint);

        }
        super.draw(canvas);
    }

    @Override
    public boolean isVisible()
    {
        return source.isEnabled();
    }

    @Override
    public int getHeight()
    {
        return source.getOffset();
    }

    @Override
    protected void prepare()
    {
        appendText(source.text);
    }

    private Bitmap bitmap;

    public TextSpan getParagraphs()
    {
        return source.text;
    }

    public byte[] getImageBytes()
    {
        return imageBytes;
    }

    @Override
    protected int getMaxWidth()
    {
        return SentencePageView.getMargin();
    }
}
