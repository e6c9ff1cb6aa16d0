/*
 * Lays out a text-only page element: prepare feeds the segment's text into the inherited
 * TextLayout, and visibility and height come from the segment's enabled flag and offset.
 */
package com.taldedor.player.widget;

import app.book.format.TextSegment;

public class TextElement extends TextLayout
{

    private TextSegment source;

    public TextElement(TextSegment segment)
    {
        source = segment;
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

    @Override
    protected int getMaxWidth()
    {
        return SentencePageView.getMargin();
    }
}
