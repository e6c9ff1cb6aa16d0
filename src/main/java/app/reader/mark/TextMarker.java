/*
 * Holds a mark's type and the characters for its edges, and the constructor decides which are set:
 * the three-character form is type R with left, bottom and right, and the one-character form takes
 * any type and sets only left. Fields that a constructor leaves out keep the default char value.
 */
package app.reader.mark;

public class TextMarker {
    private char right;
    private char left;
    private char bottom;
    private char top;
    private char extra;
    private MarkerType type;

    public TextMarker(char left, char bottom, char right) {
        type = MarkerType.R;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    /**
     * Five-character form is always type D and is the only one that sets top and extra.
     */
    public TextMarker(char left, char bottom, char right, char top, char extra) {
        type = MarkerType.D;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.extra = extra;
    }

    public TextMarker(char left, MarkerType type) {
        this.type = type;
        this.left = left;
    }

    public char getRight() {
        return right;
    }

    public char getLeft() {
        return left;
    }

    public char getBottom() {
        return bottom;
    }

    public char getTop() {
        return top;
    }

    public MarkerType getType() {
        return type;
    }

    public char getExtra() {
        return extra;
    }
}
