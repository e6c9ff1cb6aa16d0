/*
 * Lays out and draws a text element headed by an image decoded from the segment's payload bytes.
 * layout decodes the image at a reduced sample size and scales it to the available width within
 * the height limit. It then lays out the segment text below the image through
 * TextLayout.layoutLines, which calls back into prepare for the text. A null paint or an image
 * that cannot be decoded leaves paint null.
 */
package com.taldedor.player.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.book.format.StyledSegment;

/**
 * Layout element that draws the segment's payload image, centred across the width at the box's top,
 * with the segment's text laid out beneath it.
 */
public class ImageLayoutItem extends TextLayout implements WidgetMarker
{
    private StyledSegment segment;
    /**
     * Encoded image bytes taken from the segment payload; they are decoded again on every layout.
     */
    private byte[] data;
    private float imageWidth, imageHeight;
    private float left;
    /**
     * Stays null until a layout succeeds; draw depends on paint being null whenever this is null.
     */
    private Bitmap bitmap;

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void layout(int width, int maxHeight, int startIndex, float top, int gravity, boolean isJustify, Paint paint)
    {
        this.paint = paint;
        if( paint == null ) return;

        setStartIndex( startIndex );
        byte[] imageBytes = this.data;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray( imageBytes, 0, imageBytes.length, options );
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        int size = 1;
        if( outHeight > maxHeight || outWidth > width )
        {
            // Uses the smaller of the two rounded ratios. For example, a 2000x1000 image with
            // width 500 and maxHeight 800 gives a height ratio of 1 and a width ratio of 4, so the
            // size is 1. BitmapFactory treats a ratio that rounds to 0 as 1.
            int heightRatio = Math.round( (float)outHeight / (float)maxHeight );
            int widthRatio = Math.round( (float)outWidth / (float)width );
            size = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        options.inSampleSize = size;
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeByteArray( imageBytes, 0, imageBytes.length, options );
        if( bitmap == null )
        {
            this.paint = null;
            return;
        }

        // Fits the width first, then caps the height at maxHeight and keeps the aspect ratio. A
        // 400x600 bitmap at width 500 would be 750 high. With maxHeight 700 it becomes 700 high
        // and about 467 wide, so left is about 16.7.
        imageWidth = width;
        float ratio = imageWidth / (float)bitmap.getWidth();
        imageHeight = bitmap.getHeight() * ratio;
        if( imageHeight > maxHeight )
        {
            imageHeight = maxHeight;
            ratio = imageHeight / (float)bitmap.getHeight();
            imageWidth = bitmap.getWidth() * ratio;
        }
        // The image starts at the given top; the text is laid out below it.
        setTop( top );
        left = ( width - imageWidth ) / 2;

        // Content height is the image height plus the text height that layoutLines returns.
        float newContentHeight = imageHeight + layoutLines( width, top + imageHeight, gravity, isJustify );
        setContentHeight( newContentHeight );
    }

    //------------------------------------------------------------------------------------------------------------------
    public ImageLayoutItem(StyledSegment segment)
    {
        this.segment = segment;
        this.data = segment.payload.data;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public WidgetMarker hitTest(float x, float y)
    {
        // Any y down to the image's bottom edge returns this item, even a y above the top. Lower
        // points are checked against the text glyphs.
        if( y > getTop() + imageHeight )
            return super.hitTest(x, y);
        else
            return this;
    }

    @Override
    public void draw(Canvas canvas) {

        if(paint == null) return;

        Rect r = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
        RectF rf = new RectF(left,getTop(), left + imageWidth, getTop() + imageHeight);
        canvas.drawBitmap(bitmap,r,rf,paint);
        super.draw(canvas);
    }

    // <editor-fold defaultstate="collapsed" desc="WidgetMarker implementation">
    @Override
    public boolean isVisible()
    {
        return segment.isEnabled();
    }

    @Override
    public int getHeight()
    {    
        return segment.getOffset();
    }
    // </editor-fold>
    @Override
    protected void prepare()
    {
        appendText( segment.text );
    }
    @Override
    protected int getMaxWidth( )
    {
        return SentencePageView.getMargin();
    }
}
