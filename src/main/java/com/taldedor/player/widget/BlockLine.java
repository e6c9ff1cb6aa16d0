/*
 * Lays out one multi-text block as a TextLayout. Each of the block's texts is appended in order,
 * visibility follows the block's enabled flag, and the height comes from the block's offset.
 */
package com.taldedor.player.widget;

import app.book.format.MultiSegment;
import app.book.format.TextSpan;

public class BlockLine extends TextLayout {
    private MultiSegment block;

    public BlockLine(MultiSegment block) {
        this.block = block;
    }

    @Override
    public boolean isVisible() {
        return block.isEnabled();
    }

    @Override
    public int getHeight() {
        return block.getOffset();
    }

    @Override
    protected void prepare() {
        for (TextSpan text : block.getTexts()) {
            appendText(text);
        }

    }

    @Override
    protected int getMaxWidth() {
        return SentencePageView.getMargin();
    }

}
