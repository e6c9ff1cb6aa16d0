/*
 * Checks that TextSpan.getNormalizedText swaps each Persian letter of a sentence for its
 * positional presentation form. Persian and Latin digits and the spaces pass through unchanged.
 */
package app.reader.mark;

import static org.junit.Assert.assertEquals;

import app.book.format.TextSpan;

import org.junit.Test;

/**
 * A book sentence is shaped as the page lays it out: each letter takes the form its neighbours
 * call for, and digits and spaces break the joining.
 */
public class BookTextShapingTest {

    @Test
    public void sentenceWithDigitsGetsContextualForms() {
        TextSpan sentence = new TextSpan(0L, 1000, 0L, 0, "سلام ۱۲ کتاب 3");
        // seen initial, lam medial, alef final, meem isolated; kaf initial, teh medial, alef final,
        // beh isolated (alef joins nothing after it)
        assertEquals("\uFEB3\uFEE0\uFE8E\uFEE1 ۱۲ \uFB90\uFE98\uFE8E\uFE8F 3", sentence.getNormalizedText());
    }
}
