/*
 * Base for page segments, holding an offset and an enabled flag; subclasses implement position
 * lookup and search.
 */
package app.book.format;

import app.reader.TextRun;

import java.util.List;

public abstract class Segment {
	int offset;
	boolean enabled = true;

	public int getOffset() {
		return offset;
	}

	abstract int indexAt(long position);
	
	abstract int searchIn(String normalized, int page, int index, List<TextRun> res);

	public boolean isEnabled() {
		return enabled;
	}
}
