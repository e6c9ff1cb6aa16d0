/*
 * Helps ArabicShaper build its shaping table and its output. Each right-joining letter becomes one
 * TextMarker appended to a list the caller owns.
 */
package app.common.text.support;

import app.reader.mark.TextMarker;

import java.util.List;

/**
 * Helpers for ArabicShaper's shaping table: entries for letters that join only on the right, and
 * a StringBuilder started with the text shaped so far.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    /** Adds a right-joining letter: its isolated and final forms. */
    public static void addEntry(char letter, char isolated, char end, List<TextMarker> shapes) {
        // Appends without checking for duplicates, so the caller decides what one letter added
        // twice means.
        shapes.add(new TextMarker(letter, isolated, end));
    }

    public static StringBuilder toBuilder(String text) {
        // The caller can keep appending to the copy of text already shaped.
        return new StringBuilder(text);
    }
}
