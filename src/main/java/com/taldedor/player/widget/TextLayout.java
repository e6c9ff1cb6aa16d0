/*
 * Base text element that turns a subclass's glyphs into positioned lines and draws them.
 * layoutLines clears earlier results and lets prepare fill the glyph list through appendText. It
 * splits the glyphs into words at spaces and packs words greedily into lines that are narrower
 * than the width by twice getMaxWidth. It then gives every glyph an x and y: right to left from
 * the right margin by default, or left to right when gravity is -2. A null paint makes layout and
 * draw do nothing.
 */
package com.taldedor.player.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.book.format.TextSpan;
import app.util.ApiUtils;

import com.taldedor.player.AppSettings;
import com.taldedor.player.utils.TextViewUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class TextLayout implements LayoutElement {
    private int startIndex;
    /**
     * Set on each layout; null means the last layout was skipped and nothing is drawn.
     */
    protected Paint paint;
    protected abstract int getMaxWidth( );

    private List<GlyphItem> glyphs;
    private List<Line> lines;
    private List<TextLine> paragraphs;
    private float contentHeight;
    private float top;

    public List<GlyphItem> getGlyphs() {
        if (glyphs == null)
            glyphs = new ArrayList<>();
        return glyphs;
    }

    public float getContentHeight() {
        return contentHeight;
    }

    List<Line> getLines() {
        if (lines == null)
            lines = new ArrayList<>();
        return lines;
    }

    protected float layoutLines(int maxWidth, float top, int gravity, boolean isJustify) {
        TextLine word = null;
        getGlyphs().clear();
        getParagraphs().clear();
        getLines().clear();
        prepare();

        for (GlyphItem g : getGlyphs()) {
            // Each space becomes a one-glyph word of its own and closes the word before it. For
            // example, "ab cd" gives the words "ab", " " and "cd".
            if (g.getChar() == 32) { //space
                if (word != null) {
                    if (word.getGlyphs().size() > 0)
                        getParagraphs().add(word);
                }

                word = new TextLine();

                word.getGlyphs().add(g);
                if (word.getGlyphs().size() > 0)
                    getParagraphs().add(word);

                word = new TextLine();

            } else {
                if (word == null)
                    word = new TextLine();
                word.getGlyphs().add(g);
            }
        }

        if (word != null) {
            if (word.getGlyphs().size() > 0)
                getParagraphs().add(word);
        }

        Line line = null;
        for (TextLine p : getParagraphs()) {
            for (GlyphItem g : p.getGlyphs())
                g.setWord(p);

            if (line == null) {
                line = new Line(maxWidth - getMaxWidth() * 2);
                line.setJustifyEnabled(true);
            }
            // A word that does not fit starts a new line only if the current line already has
            // words, so a word wider than the line still gets a line of its own.
            if (!line.fits(p, paint) && line.getWords().size() > 0) {
                getLines().add(line);
                line = new Line(maxWidth - getMaxWidth() * 2);
                line.setJustifyEnabled(true);
            }
            line.addWord(p, paint);
        }

        if (line != null && line.getWords().size() > 0)
            getLines().add(line);

        float ypos = top;
        int xpos;

        // The last line is never stretched when justifying.
        if (getLines().size() > 0)
            getLines().get(getLines().size() - 1).setJustifyEnabled(false);

        for (Line l : getLines()) {
            if (isJustify)
                l.justify(paint);
            xpos = maxWidth - getMaxWidth();
            // gravity -2 lays the line out from the left edge
            if(gravity == -2)
                xpos =getMaxWidth();
            // Without justification the line is centred: center is the free space on each side,
            // and xpos is the line's right end. For width 400 and used width 300, center is 50, so
            // right-to-left glyphs run from 350 down to 50, or from 50 upward with gravity -2.
            if(!isJustify)
            {
                float center = ( (float)maxWidth - l.getUsedWidth() ) / 2;
                xpos =(int)( maxWidth - center );
                if(gravity == -2)
                    xpos = (int)center;
            }
            l.reorderBidi(gravity);
            for (GlyphItem g : l.visualGlyphs) {
                if (g == null)
                    continue;
                float w = g.getCharWidth();
                if(gravity == -2)
                {
                    final float oldX = xpos;
                    g.setPosition(oldX, ypos);
                    xpos = (int)(oldX + w);
                }else
                {
                    // Right-to-left placement subtracts the glyph width first, so each glyph's x
                    // is its left edge.
                    g.setPosition( xpos-=w, ypos);
                }
            }
            ypos+=l.getStartX() * 2;
        }
        // Returns the height the lines take up below the given top.
        return ypos - top;
    }

    protected void appendText(TextSpan ts) {

        // ts.start is startIndex plus the index of the span's first glyph in the glyph list, and
        // end adds the raw text length. If the normalized text is empty, start and end are left
        // unchanged.
        for (int j = 0; j < ts.getNormalizedText().length(); j++) {
            GlyphItem g = new GlyphItem(ts, j);

            g.measure(paint);
            getGlyphs().add(g);
            if (j == 0) {
                int textPosition = glyphs.indexOf(g);
                ts.start = startIndex + textPosition;
                ts.end = ts.text.length() + ts.start;
            }
        }
    }
    @Override
    public void layout(int width, int height, int startIndex, float top, int gravity, boolean isJustify, Paint paint)
    {
        this.paint = paint;
        if( paint == null ) return;

        this.startIndex = startIndex;
        this.top = top;
        contentHeight  = layoutLines( width, top, gravity, isJustify );
    }
    protected abstract void prepare();

    private List<TextLine> getParagraphs() {
        if (paragraphs == null)
            paragraphs = new ArrayList<>();
        return paragraphs;
    }

    @Override
    public WidgetMarker hitTest(float x, float y) {
        // Line and glyph bounds are both shifted by 10 dp before comparing. The first glyph whose
        // shifted bounds contain the point is returned, or null if none do.
        int shadow = ApiUtils.appDpToPixels(10);
        for (int i = 0; i < getLines().size(); i++) {
            Line l = getLines().get(i);
            if ((y >= l.getBaseline() + shadow) && (y <= l.getStartY()+shadow))
                for (TextLine w : l.getWords()) {
                    for (GlyphItem g : w.getGlyphs()){
                        if ((x >= g.getX() + shadow) && (x <= g.getRight()+shadow))
                            return g;
                    }
                }
        }
        return null;
    }
    protected void setContentHeight(float contentHeight) {
        this.contentHeight = contentHeight;
    }
    protected void setStartIndex(int startIndex)
    {
        this.startIndex = startIndex;
    }
    @Override
    public void draw(Canvas canvas) {
        if(paint == null) return;
        // Only lines within the clip bounds are drawn. When Arabic shaping is unsupported and
        // glyph rendering is off, whole words are drawn as strings; otherwise each glyph is drawn
        // separately.
        int topPoint = canvas.getClipBounds().top;
        int bottomPoint = canvas.getClipBounds().bottom;
        for (Line l : getLines()) {
            if(l.getStartY() < topPoint || l.getBaseline() > bottomPoint)
                continue;

            if(!TextViewUtils.isArabicShapingSupported() && !AppSettings.getInstance().isGlyphRendering())
            {
                for(TextLine t : l.getWords()){
                    t.draw(canvas, paint);
                }
            } else {
                for (GlyphItem g : l.getGlyphs()) {
                    if (g.getChar() != 8204) { //zwnj does not draw anything
                        g.drawGlyph(canvas, paint);
                    }
                }
            }

        }
    }
    protected void setTop(float top) {
        this.top = top;
    }
    public float getTop() {
        return top;
    }
}
