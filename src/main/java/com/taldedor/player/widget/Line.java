/*
 * Collects the words of one text line within a width budget. fits and addWord track the width
 * used, and getGlyphs flattens the words' glyphs. justify widens interior spaces to fill the line,
 * and reorderBidi assigns each glyph its bidi level and builds visualGlyphs in display order. All
 * words should be added before getGlyphs, justify or reorderBidi is first called, because the
 * glyph list and the text are built once and then kept.
 */
package com.taldedor.player.widget;

import android.graphics.Paint;

import java.text.Bidi;
import java.util.ArrayList;
import java.util.List;

class Line
{

    private float maxWidth;
    private float usedWidth;

    private String text;

    private boolean justifyEnabled;

    List<GlyphItem> glyphs;
    List<GlyphItem> visualGlyphs;

    public List<TextLine> getWords()
    {
        return words;
    }

    private List<TextLine> words = new ArrayList<>();

    public Line(int maxWidth)
    {

        this.maxWidth = maxWidth;
        this.usedWidth = 0;
    }

    public boolean fits(TextLine word, Paint paint)
    {
        // A word fits when its measured width does not exceed the width still free.
        return maxWidth - usedWidth >= word.measure(paint);
    }

    public void addWord(TextLine word, Paint paint)
    {
        words.add(word);
        usedWidth += word.measure(paint);
    }

    public void setJustifyEnabled(boolean justifyEnabled)
    {
        this.justifyEnabled = justifyEnabled;
    }

    public List<GlyphItem> getGlyphs()
    {
        // Built on the first call and cached, so words added later are not included.
        if (glyphs == null)
        {
            glyphs = new ArrayList<>();
            for (TextLine word : words)
            {
                for (GlyphItem gi : word.getGlyphs())
                    glyphs.add(gi);
            }
        }
        return glyphs;
    }

    /**
     * -1 means not yet computed; it stays -1 while the line has no interior spaces.
     */
    float spaceExtra = -1;

    public void justify(Paint paint)
    {
        if (justifyEnabled)
        {
            int wordCount = 0;
            float space = 0;
            float extra;
            if (spaceExtra == -1)
            {
                // Example: width 300, used 270, words A, space, B, space, C gives 30 spare over 2
                // spaces, so each gets 15 extra and usedWidth becomes 300. A space word at either
                // end adds its width to the spare space instead.
                float remainedSpace = maxWidth - usedWidth;
                for (TextLine word : words)
                {
                    if (word.getGlyphs().size() == 1
                            && word.getGlyphs().get(0).getChar() == ' ')
                    {
                        if (wordCount == 0 || wordCount == words.size() - 1)
                        {
                            remainedSpace += word.measure(paint);
                            // just remove spaces for the first and last word to
                            // justify the line 
                        }
                        else
                            space++;
                    }
                    wordCount++;
                }

                if (space == 0)
                {
                    extra = 0F;
                    // no justify because the
                    // line contains no space!
                }
                else
                {
                    spaceExtra = remainedSpace / space;
                    usedWidth += spaceExtra * space;
                    extra = spaceExtra;
                }
            }
            else
                extra = spaceExtra;
            //justify
            int glyphCount = 0;
            for (GlyphItem gi : getGlyphs())
            {
                if (gi.getChar() == ' ')
                {
                    // Spaces at the first or last glyph get zero width, matching the widths added
                    // back to the spare space above.
                    if (glyphCount == 0 || glyphCount == getGlyphs().size() - 1)
                    {
                        gi.setCharWidth(0);
                    }
                    else
                        gi.setCharWidth(gi.getCharWidth() + extra);
                }
                glyphCount++;
            }
        }
    }

    public float getUsedWidth()
    {
        return usedWidth;
    }

    public float getBaseline()
    {
        // Requires at least one word with a glyph; returns the first glyph's top y.
        return words.get(0).getGlyphs().get(0).getY();
    }

    public float getStartY()
    {
        return words.get(0).getGlyphs().get(0).getBottom();

    }

    public float getStartX()
    {
        return words.get(0).getGlyphs().get(0).getHeightSpan();

    }

    void reorderBidi(int baseDirection)
    {
        // A base direction of -1 means right-to-left; 1 and 0 are the Bidi right-to-left and
        // left-to-right flags.
        boolean rtl = baseDirection == -1;
        int direction = rtl ? 1 : 0;
        if (text == null)
        {
            if (getGlyphs().size() > 0)
            {
                text = "";
                for (GlyphItem gi : getGlyphs())
                    text += gi.getChar();
            }
            else
            {
                text = "";
            }
        }
        // Glyphs at the base level are appended in order, while each glyph of a run at another
        // level is inserted at the run's start, reversing the run. Levels 0,0,1,1,1,0 for
        // a,b,X,Y,Z,c give a,b,Z,Y,X,c.
        int startLeft = 0, last = direction;
        Bidi bidi = new Bidi(text, direction);
        visualGlyphs = new ArrayList<>();
        int bidiIndex = 0;
        for (GlyphItem gi : getGlyphs())
        {
            gi.setLevel(bidi.getLevelAt(bidiIndex));
            if (gi.getLevel() != direction && last == direction)
                startLeft = bidiIndex;
            if (gi.getLevel() == direction)
                visualGlyphs.add(gi);
            else
                visualGlyphs.add(startLeft, gi);
            last = gi.getLevel();
            bidiIndex++;
        }
    }
}
