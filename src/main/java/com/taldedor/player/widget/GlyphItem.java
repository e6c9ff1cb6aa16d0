/*
 * Holds one character of a text span at a fixed index, together with its measured size, its
 * on-page box and its bidi level. Callers measure with a Paint or set the width, then call
 * setPosition, which derives right and bottom from the stored size. Line assigns the level during
 * reordering and may change the width while justifying. drawGlyph draws the character, mirrored
 * where the level calls for it.
 */
package com.taldedor.player.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.book.format.TextSpan;
import app.reader.mark.ArabicShaper;

public class GlyphItem implements WidgetMarker
{

    private float x, y, right, bottom;

    private float charWidth, charHeight;

    private TextLine wordRef;
    private TextSpan run;
    private int index, level;
    private boolean justified;

    public float getHeightSpan()
    {
        return bottom - y;
    }

    public float getBottom()
    {
        return bottom;
    }

    /**
     * Euclidean distance from the box centre: a box from (0,0) to (10,20) has centre (5,10), so
     * the point (8,14) is 5 away.
     */
    public float distanceTo(float xp, float yp)
    {
        float centerx = (x + right) / 2;
        float centery = (y + bottom) / 2;
        return (float) Math.sqrt(Math.pow(centerx - xp, 2)
                + Math.pow(centery - yp, 2));
    }

    public void setBottom(float bottom)
    {
        this.bottom = bottom;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public GlyphItem(TextSpan run, int index)
    {
        this.run = run;
        this.index = index;
    }

    public void measure(Paint paint)
    {
        charWidth = paint.measureText(getChar().toString());
        charHeight = paint.getTextSize();
    }

    public void setWord(TextLine words)
    {
        wordRef = words;
    }

    public void setJustified(boolean justified)
    {
        this.justified = justified;
    }

    /**
     * Reads the normalized text, while getOriginalChar reads the raw text at the same index, so
     * the index must be valid in both.
     */
    public Character getChar()
    {
        return run.getNormalizedText().charAt(index);
    }

    public void setX(float x)
    {
        this.x = x;
    }

    public void setRight(float x)
    {
        this.right = x;
    }

    public void setY(float y)
    {
        this.y = y;
    }

    public float getX()
    {
        return x;
    }

    public void setCharWidth(float charWidth)
    {
        this.charWidth = charWidth;
    }

    public int getLevel()
    {
        return level;
    }

    public Character getOriginalChar()
    {
        return run.text.charAt(index);
    }

    Character getDisplayChar()
    {
        Character c = getChar();
        // Only level exactly 1 swaps mirrored characters such as parentheses for their mirror
        // image.
        if (level == 1 && Character.isMirrored(c.charValue()))
            c = ArabicShaper.mirror(c);
        return c;
    }

    public float getRight()
    {
        return right;
    }

    public TextSpan getRun()
    {
        return run;
    }

    public float getY()
    {
        return y;
    }

    public float getCharWidth()
    {
        return charWidth;
    }

    public TextLine getWord()
    {
        return wordRef;
    }

    public boolean isJustified()
    {
        return justified;
    }

    public void drawGlyph(Canvas canvas, Paint paint)
    {

        // For a zero-width glyph, diacritics are drawn at the box bottom and any other character
        // at the vertical middle.
        if (x == right)
        { // empty width
            float dy = 0;
            if (ArabicShaper.isDiacritic(getChar()))
                dy = bottom;
            else
                dy = y + (getHeightSpan()) / 2;
            canvas.drawText(getDisplayChar().toString(), x,
                    dy, paint);
        }
        else
            canvas.drawText(getDisplayChar().toString(), x, bottom
                    - paint.getFontMetricsInt().descent, paint);

    }

    /**
     * Uses the current charWidth and charHeight, so measure or setCharWidth must come first; a
     * later width change does not move right.
     */
    public void setPosition(float charX, float charY)
    {
        x = charX;
        y = charY;
        right = charX + charWidth;
        bottom = charY + charHeight;
    }

}
