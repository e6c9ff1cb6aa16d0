/*
 * Holds one run of text plus its layout numbers (offset, extent, width, position) and glyph lists,
 * decoded from bytes or built from strings. Every constructor replaces zero-width non-joiners with
 * spaces and keeps a second normalizedText form for display in search results. Search matches
 * against a lowercased, Persian-normalized copy of text.
 */
package app.book.format;

import app.reader.mark.ArabicShaper;

import com.taldedor.player.utils.PersianTextUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TextSpan {
	public Segment owner;
	public String text;
	/**
	 * Set by PageText2 to the inclusive range of glyph box indices that this line covers.
	 */
	public int start, end;
	private int position;
	private String normalizedText;
	
	private long offset;
	private int extent;
	private long width;

	private List<Short> primaryGlyphs;
	private List<Short> altGlyphs;
	private List<PageText> entries;

	/**
	 * The layout is little-endian: offset (8 bytes), extent (4), width (8), position (4), a
	 * primary count (2) with that many shorts, an alt count (2) with shorts, then UTF-16LE text.
	 * The fixed part is 28 bytes. For example, a 40-byte buffer with 1 primary and 2 alt glyphs
	 * leaves 40-28-2-4 = 6 bytes, which is 3 characters.
	 */
	TextSpan(byte[] buffer, Segment owner) throws IOException {
		this.owner = owner;
		primaryGlyphs = new ArrayList<Short>();
		altGlyphs = new ArrayList<Short>();
		entries = new ArrayList<PageText>();

		ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
		DataInputStream dis = new DataInputStream(bais);

		this.offset = BookParser.readLittleEndianLong(dis);
		this.extent = BookParser.readLittleEndianInt(dis);
		this.width = BookParser.readLittleEndianLong(dis);
		this.position = BookParser.readLittleEndianInt(dis);
		short primaryGlyphCount = BookParser.readLittleEndianShort(dis);
		for (int i = 0; i < primaryGlyphCount; i++) {
			primaryGlyphs.add(BookParser.readLittleEndianShort(dis));
		}

		short altGlyphCount = BookParser.readLittleEndianShort(dis);
		for (int i = 0; i < altGlyphCount; i++) {
			altGlyphs.add(BookParser.readLittleEndianShort(dis));
		}

		int textLength = buffer.length - 28 - (primaryGlyphCount * 2) - (altGlyphCount * 2);
		if (textLength < 0 || textLength > dis.available()) {
			throw new IOException("Invalid text length: " + textLength);
		}
		byte[] textbytes = new byte[textLength];
		dis.readFully(textbytes);
		text = new String(textbytes, "UTF-16LE");
		normalizeText();
		// Shaping runs after the space replacement, so the shaped form reflects it.
		normalizedText = ArabicShaper.shape(text);

		dis.close();
	}

	public TextSpan(long offset, int extent, long width, int position, String text) {
		primaryGlyphs = new ArrayList<Short>();
		altGlyphs = new ArrayList<Short>();
		entries = new ArrayList<PageText>();
		this.position = position;
		this.extent = extent;
		this.width = width;
		this.offset = offset;
		this.text = text;
		normalizeText();
		normalizedText = ArabicShaper.shape(text);
	}

	public TextSpan(String text) {	
		primaryGlyphs = new ArrayList<Short>();
		altGlyphs = new ArrayList<Short>();
		entries = new ArrayList<PageText>();
		// Here text holds the unshaped form, while normalizedText keeps the input exactly as
		// given.
		this.text = PersianTextUtils.unshapeText(text);
		normalizeText();
		normalizedText = text;
	}
	
	private void normalizeText() {
		text = text.replace("\u200C", " ");
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Normalizes only this span's text (lowercase, kaf to keheh, Arabic yeh to Farsi yeh); the
	 * argument must already be in that form. Returns -1 when there is no match.
	 */
	int indexOfNormalized(String normalized, int from) {
		String normal = text.toLowerCase(Locale.US);
		normal = normal.replace('\u0643', '\u06A9');
		normal = normal.replace('\u064A', '\u06CC');
		return normal.indexOf(normalized, from);
	}

	void addEntry(PageText entry) {
		entries.add(entry);
	}

	public long getWidth() {
		return width;
	}

	public int getExtent() {
		return extent;
	}

	public long getOffset() {
		return offset;
	}

	List<Short> getAltGlyphs() {
		return Collections.unmodifiableList(altGlyphs);
	}

	public List<PageText> getEntries() {
		return Collections.unmodifiableList(entries);
	}
	
	public String getNormalizedText(){
		return normalizedText;
	}
}
