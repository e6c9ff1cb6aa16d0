package app.reader;

/**
 * One run of text with its page, index, and start and length.
 */
public class TextRun {
    public int page;
    public int index;
    public String text;
    public int start;
    public int length;

    public int getLength() {
        return length;
    }
}
