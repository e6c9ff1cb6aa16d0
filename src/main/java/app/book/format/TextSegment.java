/*
 * A segment wrapping one text span, built from a given span or decoded from bytes. It answers
 * inclusive position lookup and reports overlapping search hits for that span.
 */
package app.book.format;

import app.reader.TextRun;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

public class TextSegment extends Segment {
	public TextSpan text;

	TextSegment(short flag, TextSpan text) {	
		this.text = text;
	}
	
	/**
	 * The leading little-endian 2-byte value is read and discarded; the remaining bytes form the
	 * span.
	 */
	TextSegment(byte[] codes) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(codes);
		DataInput dis = new DataInputStream(bais);
		
		short type = BookParser.readLittleEndianShort(dis);
		
		byte[] data = new byte[codes.length - 2];
		dis.readFully(data);
		
		this.text = new TextSpan(data, this);
	}

	@Override
	int indexAt(long position) {
		if (text == null) {
			return -1;
		}
		final long start = text.getOffset();
		final long end = start + text.getExtent();
		if (position >= start && position <= end) {
			return 0;
		}
		return -1;
	}
	
	@Override
	int searchIn(String normalized, int page, int index, List<TextRun> res) {
		// A null span gives no hits but still uses one index, so numbering stays consecutive
		// across segments.
		int offset = text == null ? -1 : text.indexOfNormalized(normalized, 0);
		while (text != null && offset != -1) {
			TextRun result = new TextRun();
			result.page = page;
			result.index = index;
			result.text = text.getNormalizedText();
			result.start = offset;
			result.length = normalized.length();
			
			res.add(result);
			
			offset += 1;
			offset = text.indexOfNormalized(normalized, offset);
		}
		return index + 1;
	}
}
