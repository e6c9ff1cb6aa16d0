/*
 * A segment made of several text spans: it either wraps one span or decodes them from a byte
 * block, then locates a position among its spans and collects search hits per span. Search numbers
 * the spans consecutively from the caller's index, and the index it returns is where the next
 * segment carries on.
 */
package app.book.format;

import app.reader.TextRun;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiSegment extends Segment {
	private List<TextSpan> texts;

	MultiSegment(TextSpan text) {
		texts = new ArrayList<TextSpan>(1);
		texts.add(text);
	}
	
	/**
	 * Layout: a little-endian int giving the table size in bytes, then 12-byte entries (an 8-byte
	 * offset, read and discarded, and a 4-byte length), then the span bytes back to back in table
	 * order. For example, dataLength 24 gives two spans.
	 */
	MultiSegment(byte[] codes) throws IOException {
		texts = new ArrayList<TextSpan>();
		ByteArrayInputStream bais = new ByteArrayInputStream(codes);
		DataInput dis = new DataInputStream(bais);
		int dataLength = BookParser.readLittleEndianInt(dis);
		List<Integer> lengths = new ArrayList<Integer>();
		
		for (int i = 0; i < dataLength / 12; i++) {
			long offset = BookParser.readLittleEndianLong(dis);
			int length = BookParser.readLittleEndianInt(dis);
			lengths.add(length);
		}
		for (int length : lengths) {
			// A negative length, or one larger than the bytes left, raises IOException before
			// allocation, so a corrupt table cannot request a huge buffer.
			if (length < 0 || length > bais.available()) {
				throw new IOException("Invalid text length: " + length);
			}
			byte[] buffer = new byte[length];
			dis.readFully(buffer);
			texts.add(new TextSpan(buffer, this));
		}
	}
	
	public MultiSegment(){
	}
	
	@Override
	int indexAt(long position) {
		final int size = texts.size();
		if (size > 0) {
			// Returns the first span with nonzero extent whose inclusive range
			// offset..offset+extent holds the position; zero-extent spans never match.
			for (int i = 0; i < size; i++) {
				TextSpan text = texts.get(i);
				if (text.getExtent() == 0) {
					continue;
				}
				final long start = text.getOffset();
				final long end = start + text.getExtent();
				if (position >= start && position <= end) {
					return i;
				}
			}
		}
		return -1;
	}
	
	@Override
	int searchIn(String normalized, int page, int index, List<TextRun> res) {
		for (TextSpan text : texts) {
			if (text != null) {
				int offset = 0;
				offset = text.indexOfNormalized(normalized, offset);
				while (offset != -1) {
					TextRun result = new TextRun();
					result.page = page;
					result.index = index;
					result.text = text.getNormalizedText();
					result.start = offset;
					result.length = normalized.length();
					
					res.add(result);
					// Stepping one character finds overlapping hits too: "aa" in "aaa" gives
					// starts 0 and 1.
					offset += 1;
					offset = text.indexOfNormalized(normalized, offset);
				}
			}
			// Counts every span, including null ones, so the span indices stay aligned with list
			// order.
			index++;
		}
		
		return index;
	}

	public List<TextSpan> getTexts() {
		return Collections.unmodifiableList(texts);
	}


}
