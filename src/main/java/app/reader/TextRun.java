package app.reader;

/**
 * One run of text with its page, index, and start and end bounds.
 */
public class TextRun {
    public int page;
    public int index;
    public String text;
    public int start;
    public int end;

    public int getEnd() {
        return end;
    }
}
