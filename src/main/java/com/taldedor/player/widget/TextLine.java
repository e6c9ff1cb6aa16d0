/*
 * One word of glyphs from TextLayout; it can measure itself and draw either as a single string or
 * glyph by glyph.
 */
package com.taldedor.player.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class TextLine {
    public String text = null;
    private List<GlyphItem> glyphs = new ArrayList<GlyphItem>();
    private int direction = -1;

    public void draw(Canvas canvas, Paint paint) {
        // The direction is fixed on the first draw from the level of the first non-mirrored glyph,
        // or 0 if every glyph is mirrored. Later changes to the glyphs do not change it.
        if (direction == -1) {
            for (GlyphItem g : glyphs) {
                if ( !Character.isMirrored( g.getChar() ) ) {
                    direction = g.getLevel();
                    break;
                }
            }
            if (direction == -1)
                direction = 0;
        }

        if (direction == 0) {
            // Needs at least one glyph. Direction 0 draws the whole text from one point, taken
            // from the last glyph when the first glyph is at level 1.
            float x = glyphs.get(0).getLevel() == 1 ? lastGlyph().getX() : firstGlyph().getX();
            canvas.drawText(getText(), x, glyphs.get(0).getY(), paint);
        } else {
            float[] pos = new float[glyphs.size() * 2];
            int i = 0;
            for (GlyphItem g : glyphs) {
                pos[i++] = g.getX();
                pos[i++] = g.getY();
            }
            canvas.drawPosText(getText(), pos, paint);
        }
    }

    public int measure(Paint p) {
        int result = 0;
        for (GlyphItem g : glyphs)
            result += p.measureText(g.getChar().toString());
        return result;
    }

    public List<GlyphItem> getGlyphs() {
        return glyphs;
    }

    public GlyphItem lastGlyph() {
        return glyphs.get(glyphs.size() - 1);
    }

    public GlyphItem firstGlyph() {
        return glyphs.get(0);
    }

    public TextLine() {

    }

    public String getText() {
        // Built once from the display characters and then cached, so glyphs added afterwards are
        // not reflected.
        if (text == null) {
            text = "";
            for (GlyphItem g : glyphs) {
                text += g.getDisplayChar();
            }
        }
        return text;
    }
}
