/*
 * An offset and a byte size, read from one 12-byte index entry.
 */
package app.book.format;

class SectionEntry {

    public long offset;
    public int size;

    SectionEntry(long offset, int size) {
        this.offset = offset;
        this.size = size;
    }

}
