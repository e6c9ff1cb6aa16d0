/*
 * Both strings start empty, so a pair parsed without a '|' keeps an empty value.
 */
package app.book.format;

/**
 * Simple class consisting of two strings, used to represent labels, contents and metadata values
 */
public class StringPair {

    public String key = "";
    public String value = "";

    @Override
    public String toString() {
        return key + " " + value;
    }
}
