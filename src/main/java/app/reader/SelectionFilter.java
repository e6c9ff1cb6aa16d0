/*
 * Decides whether a list of text runs may stand as a selection.
 */
package app.reader;

import java.util.List;

public interface SelectionFilter {
    boolean accept(List<TextRun> selection);
}
