/*
 * Contract for page elements that are laid out within width and height bounds from a top offset,
 * drawn to a canvas, and hit-tested by coordinates.
 */
package com.taldedor.player.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface LayoutElement
{

    public WidgetMarker hitTest(float x0, float y0);

    public void layout(int maxTextWidth, int maxTextHeight, int startIndex, float top, int level, boolean justifyEnabled, Paint paint);

    public void draw(Canvas canvas);

    boolean isVisible();

    int getHeight();

}
