package app.common.text.support;

import app.reader.mark.TextMarker;

import java.util.List;

/**
 * ArabicShaper's table builder: entries for letters that join only to the letter before them, and
 * the builder its shape loop appends to.
 */
public class TextFormatter {

    /**
     * Appends a right-joining entry: the letter, its isolated form and its final form.
     */
    public static void addEntry(char letter, char isolated, char finalForm, List<TextMarker> table) {
        table.add(new TextMarker(letter, isolated, finalForm));
    }

    public static StringBuilder toBuilder(String s) {
        return new StringBuilder(s);
    }
}
