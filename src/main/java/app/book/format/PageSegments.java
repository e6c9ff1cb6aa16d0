/*
 * Collects a page's segments in order and decides whether their text runs overlap horizontally.
 * The check compares the first and last segments that carry a nonempty span. Segments are read
 * through an unmodifiable view. The result is cached after the first call.
 */
package app.book.format;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PageSegments {

    private List<Segment> segments;
    /**
     * Null until hasOverlap first runs; afterwards that stored answer is returned, so segments
     * added later do not change it.
     */
    private Boolean cachedResult = null;

    PageSegments() {
        segments = new ArrayList<>();
    }

    public boolean hasOverlap() {
        if (cachedResult != null) {
            return cachedResult;
        }
        // Preset to false so an empty page, or one with no nonempty span, caches false.
        cachedResult = false;

        if (getSegments().size() > 0) {
            Segment firstSegment = null, lastSegment = null;

            // Scans forward for the first TextSegment or StyledSegment with extent above zero, or
            // the first MultiSegment holding any span with extent above zero.
            firstSearch:
            for (int i = 0, size = getSegments().size(); i < size; i++) {
                Segment segment = getSegments().get(i);

                if ((segment instanceof TextSegment && ((TextSegment) segment).text.getExtent() > 0) ||
                        (segment instanceof StyledSegment && ((StyledSegment) segment).text.getExtent() > 0)) {
                    firstSegment = segment;
                    break;
                } else if (segment instanceof MultiSegment) {
                    if (((MultiSegment) segment).getTexts().size() > 0) {
                        for (int j = 0; j < ((MultiSegment) segment).getTexts().size(); j++) {
                            if (((MultiSegment) segment).getTexts().get(j).getExtent() > 0) {
                                firstSegment = segment;
                                break firstSearch;
                            }
                        }
                    }

                }
            }

            // Mirror scan from the end, picking the last segment that carries a nonempty span.
            lastSearch:
            for (int i = getSegments().size() - 1; i >= 0; i--) {
                Segment segment = getSegments().get(i);

                if ((segment instanceof TextSegment && ((TextSegment) segment).text.getExtent() > 0) ||
                        (segment instanceof StyledSegment && ((StyledSegment) segment).text.getExtent() > 0)) {
                    lastSegment = segment;
                    break;
                } else if (segment instanceof MultiSegment) {
                    if (((MultiSegment) segment).getTexts().size() > 0) {
                        for (int j = ((MultiSegment) segment).getTexts().size() - 1; j >= 0; j--) {
                            if (((MultiSegment) segment).getTexts().get(j).getExtent() > 0) {
                                lastSegment = segment;
                                break lastSearch;
                            }
                        }
                    }
                }
            }

            // The start is the first segment's span width. For a MultiSegment it is the width of
            // span 0, even if a later span was the nonempty one. It stays 0 when nothing was
            // found.
            long start = firstSegment instanceof TextSegment ? ((TextSegment) firstSegment).text.getWidth() : 0;
            start = firstSegment instanceof StyledSegment ? ((StyledSegment) firstSegment).text.getWidth() : start;
            start = firstSegment instanceof MultiSegment ? ((MultiSegment) firstSegment).getTexts().size() > 0 ? ((MultiSegment) firstSegment).getTexts().get(0).getWidth() : start : start;

            long end = 0;
            // The end is the width plus position of the last segment's span. For example, width 5
            // at position 8 gives 13.
            end = lastSegment instanceof TextSegment ? ((TextSegment) lastSegment).text.getWidth() + ((TextSegment) lastSegment).text.getPosition() : end;
            end = lastSegment instanceof StyledSegment ? ((StyledSegment) lastSegment).text.getWidth() + ((StyledSegment) lastSegment).text.getPosition() : end;
            // For a MultiSegment, the end comes from the last span whose position is above zero;
            // if none has one, end stays 0.
            if (lastSegment instanceof MultiSegment) {
                if (((MultiSegment) lastSegment).getTexts().size() > 0) {
                    for (int i = ((MultiSegment) lastSegment).getTexts().size() - 1; i >= 0; i--) {
                        if (((MultiSegment) lastSegment).getTexts().get(i).getPosition() > 0) {
                            end = ((MultiSegment) lastSegment).getTexts().get(i).getWidth() + ((MultiSegment) lastSegment).getTexts().get(i).getPosition();
                            break;
                        }
                    }
                }
            }

            // Overlap means start < end. For example, start 10 and end 13 give true; with no text
            // segments both are 0 and the answer is false.
            cachedResult = start < end;
        }

        return cachedResult;
    }

    public List<Segment> getSegments() {
        return Collections.unmodifiableList(segments);
    }

    public void addSegment(Segment segment) {
        segments.add(segment);
    }

}
