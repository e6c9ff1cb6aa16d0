/*
 * A plain pair of public strings whose toString answers only the text, so two choices with the
 * same name look alike in a list even though their labels differ.
 */
package com.taldedor.player.utils;

/**
 * A choice as the server lists it: the label is its id, sent in queries; the text is its name,
 * shown to the user (also by an ArrayAdapter, through toString).
 */
public class LabelledText {
    public String label;
    public String text;

    @Override
    public String toString() {
        return text;
    }
}
