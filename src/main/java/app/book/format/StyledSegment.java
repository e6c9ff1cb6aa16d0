/*
 * A segment holding one styled text span and a flag. It starts disabled and answers position
 * lookup and search for its single span.
 */
package app.book.format;

import app.reader.TextRun;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

public class StyledSegment extends Segment {
	public Blob payload;
	public short flag;
	public TextSpan text;

	/**
	 * The raw bytes are kept in a Blob and the span is given directly; the flag is zero.
	 */
	StyledSegment(byte[] data, TextSpan text) {
		flag = 0;
		payload = new Blob((short) 0, data, (byte) 0);
		this.text = text;
		enabled = false;
	}
	
	/**
	 * The layout is a little-endian 2-byte flag followed by the span bytes, which the TextSpan
	 * decoder reads.
	 */
	StyledSegment(byte[] codes) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(codes);
		DataInput dis = new DataInputStream(bais);
		
		flag = BookParser.readLittleEndianShort(dis);
		
		byte[] data2 = new byte[codes.length - 2];
		dis.readFully(data2);
		
		text = new TextSpan(data2, this);
		
		enabled = false;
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
		if (text != null) {
			int offset = text.indexOfNormalized(normalized, 0);
			while (offset != -1) {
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
		}
		// Always consumes one index, with or without hits, so the following segments keep
		// consecutive numbering.
		return index + 1;
	}
}
