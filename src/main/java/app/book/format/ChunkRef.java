/*
 * Locates one encrypted text chunk for BookParser: its lookup id, file offset, byte length and
 * flags.
 */
package app.book.format;

class ChunkRef {

    public short id;

    public long offset;

    public int length;

    public short flags;

    ChunkRef(short id, long offset, int length, short flags) {
        this.id = id;
        this.offset = offset;
        this.length = length;
        this.flags = flags;
    }
}
