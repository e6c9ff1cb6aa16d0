/*
 * Decodes a sectioned, partly encrypted book stream in two parallel variants, one over
 * MediaFileReader and one over RandomAccessFile, which share the low-level helpers at the end of
 * the class. readMetadata consumes the metadata sections in a fixed order from the current read
 * position and fills one BookMetadata. parseObjectTable reads a tag table and decrypts each tag's
 * bytes into segments. It then resolves each segment's alt glyph ids to ChunkRef records and
 * decrypts their text, and finally decrypts a payload for each styled segment from the header
 * whose version matches. Both of these passes seek, so the read position afterwards is wherever
 * the last chunk or payload ended.
 */
package app.book.format;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.crypto.engines.HC128Engine;
import org.bouncycastle.crypto.Engines.HC129Engine;
import org.bouncycastle.crypto.StreamCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import app.player.source.MediaFileReader;

@SuppressWarnings("ResultOfMethodCallIgnored")
abstract class BookParser {

    /**
     * Picks HC129Engine when version equals the literal string or BookContent.isSupportedVersion
     * accepts it, and HC128Engine otherwise. It keys the engine with data and the given IV, with
     * forEncryption set to false. A freshly initialised stream cipher starts at the beginning of
     * its keystream, so every call decodes independently of earlier ones. The RandomAccessFile
     * path uses this method.
     */
    public static StreamCipher createCipher(byte[] data, byte[] iv, String version) {
        StreamCipher cipher;
        if (version.equals("TALDEDOR4") || BookContent.isSupportedVersion(version)) {
            cipher = new HC129Engine();

        } else {
            cipher = new HC128Engine();
        }
        KeyParameter key = new KeyParameter(data);
        cipher.init(false, new ParametersWithIV(key, iv));

        return cipher;
    }


    /**
     * Same engine choice and initialisation as createCipher, used by the MediaFileReader path;
     * both must pick engines identically for the two readers to decode the same data alike.
     */
    public static StreamCipher createStreamCipher(byte[] data, byte[] iv, String version) {
        StreamCipher cipher;
        if (version.equals("TALDEDOR4") || BookContent.isSupportedVersion(version)) {
            cipher = new HC129Engine();

        } else {
            cipher = new HC128Engine();
        }
        KeyParameter key = new KeyParameter(data);
        cipher.init(false, new ParametersWithIV(key, iv));

        return cipher;
    }


    // Metadata Reading
    protected static BookMetadata readMetadata(MediaFileReader source, SectionTable table)
            throws IOException {
        // Reads every used section back to back from the current position and never seeks to the
        // offsets in table. The source must therefore start at the cover section, with the
        // sections lying contiguously in the order tested below. A section whose size or offset is
        // zero is skipped and consumes no bytes.
        BookMetadata metaData = new BookMetadata();

        // Cover and extra bytes are kept exactly as read, with no parsing.
        if (isSectionUsed(table.coverSection)) {
            byte[] data = new byte[table.coverSection.size];
            source.readFully(data);
            metaData.coverData = data;
        }

        if (isSectionUsed(table.extraSection)) {
            byte[] data = new byte[table.extraSection.size];
            source.readFully(data);
            metaData.extraData = data;
        }

        // Each string section starts with an ignored int and the index byte count. Next come count
        // 12-byte entries, each an 8-byte offset and a 4-byte size, and then the strings
        // themselves, consumed in index order. The entries' offsets are read but not used for
        // positioning.
        if (isSectionUsed(table.attributesSection)) {
            source.readInt();
            int trieSize = source.readInt();
            // total tracks the bytes consumed inside the section, so each string can be bounded by
            // what is left and the tail skipped; it starts at 8 for the two header ints.
            int total = 8;
            checkLength(trieSize, table.attributesSection.size - total);
            // Integer division drops a partial entry: a trieSize of 40 gives 3 entries, and the 4
            // spare bytes are not skipped, so they become the first bytes read as string data.
            int count = (trieSize / 12);
            List<SectionEntry> sections = new ArrayList<SectionEntry>();
            for (int i = 0; i < count; i++) {
                SectionEntry section = readSectionEntryDirect(source);
                sections.add(section);
                total += 12;
            }

            for (SectionEntry section : sections) {
                // Each string must fit in what is left of the section, or checkLength throws
                // IOException; strings are UTF-16LE, two bytes per character.
                byte[] data = new byte[checkLength(section.size, table.attributesSection.size - total)];
                source.readFully(data);
                String value = new String(data, "UTF-16LE");
                // Example: a 100-byte section with trieSize 24 has total 32 after its index.
                // Strings of 20 and 30 bytes bring it to 82, and the remaining 18 bytes are
                // skipped below.
                total += section.size;

                // A repeated key overwrites the earlier value in the map, so the last occurrence
                // wins.
                StringPair pair = parseKeyValue(value);
                metaData.attributes.put(pair.key, pair.value);
            }

            // skip whatever is left of the section
            source.skipBytes(table.attributesSection.size - total);
        }

        // The strings and names sections hold plain UTF-16LE strings, appended to fileNames and
        // paths in index order with no splitting.
        if (isSectionUsed(table.stringsSection)) {
            source.readInt();
            int trieSize = source.readInt();
            int total = 8;
            checkLength(trieSize, table.stringsSection.size - total);
            int count = (trieSize / 12);
            List<SectionEntry> sections1 = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                SectionEntry section = readSectionEntryDirect(source);
                sections1.add(section);
                total += 12;
            }

            for (SectionEntry section : sections1) {
                byte[] data = new byte[checkLength(section.size, table.stringsSection.size - total)];
                source.readFully(data);
                String value = new String(data, "UTF-16LE");
                total += section.size;

                metaData.fileNames.add(value);
            }
            source.skipBytes(table.stringsSection.size - total);
        }

        if (isSectionUsed(table.namesSection)) {
            source.readInt();
            int trieSize = source.readInt();
            int total = 8;
            checkLength(trieSize, table.namesSection.size - total);
            int count = (trieSize / 12);
            List<SectionEntry> sections1 = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                SectionEntry section = readSectionEntryDirect(source);
                sections1.add(section);
                total += 12;
            }

            for (SectionEntry section : sections1) {
                byte[] data = new byte[checkLength(section.size, table.namesSection.size - total)];
                source.readFully(data);
                String value = new String(data, "UTF-16LE");
                total += section.size;

                metaData.paths.add(value);
            }
            source.skipBytes(table.namesSection.size - total);
        }

        // Labels, contents and notes hold key|value strings; each is split by parseKeyValue and
        // appended in index order.
        if (isSectionUsed(table.labelsSection)) {
            source.readInt();
            int trieSize = source.readInt();
            int total = 8;
            checkLength(trieSize, table.labelsSection.size - total);
            int count = (trieSize / 12);
            List<SectionEntry> sections1 = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                SectionEntry section = readSectionEntryDirect(source);
                sections1.add(section);
                total += 12;
            }

            for (SectionEntry section : sections1) {
                byte[] data = new byte[checkLength(section.size, table.labelsSection.size - total)];
                source.readFully(data);
                String value = new String(data, "UTF-16LE");
                total += section.size;

                metaData.labels.add(parseKeyValue(value));
            }
            source.skipBytes(table.labelsSection.size - total);
        }

        if (isSectionUsed(table.contentsSection)) {
            source.readInt();
            int trieSize = source.readInt();
            int total = 8;
            checkLength(trieSize, table.contentsSection.size - total);
            int count = (trieSize / 12);
            List<SectionEntry> sections1 = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                SectionEntry section = readSectionEntryDirect(source);
                sections1.add(section);
                total += 12;
            }

            for (SectionEntry section : sections1) {
                byte[] data = new byte[checkLength(section.size, table.contentsSection.size - total)];
                source.readFully(data);
                String value = new String(data, "UTF-16LE");
                total += section.size;

                metaData.contents.add(parseKeyValue(value));
            }
            source.skipBytes(table.contentsSection.size - total);
        }

        if (isSectionUsed(table.notesSection)) {
            source.readInt();
            int trieSize = source.readInt();
            int total = 8;
            checkLength(trieSize, table.notesSection.size - total);
            int count = (trieSize / 12);
            List<SectionEntry> sections1 = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                SectionEntry section = readSectionEntryDirect(source);
                sections1.add(section);
                total += 12;
            }

            for (SectionEntry section : sections1) {
                byte[] data = new byte[checkLength(section.size, table.notesSection.size - total)];
                source.readFully(data);
                String value = new String(data, "UTF-16LE");
                total += section.size;

                metaData.notes.add(parseKeyValue(value));
            }
            source.skipBytes(table.notesSection.size - total);
        }

        // Every title entry overwrites the same title pair, so only the last one survives; with no
        // entries the pair keeps its empty key and value.
        if (isSectionUsed(table.titleSection)) {
            source.readInt();
            int trieSize = source.readInt();
            int total = 8;
            checkLength(trieSize, table.titleSection.size - total);
            int count = (trieSize / 12);
            List<SectionEntry> sections1 = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                SectionEntry section = readSectionEntryDirect(source);
                sections1.add(section);
                total += 12;
            }

            for (SectionEntry section : sections1) {
                byte[] data = new byte[checkLength(section.size, table.titleSection.size - total)];
                source.readFully(data);
                String value = new String(data, "UTF-16LE");
                total += section.size;

                StringPair pair = parseKeyValue(value);
                metaData.title.key = pair.key;
                metaData.title.value = pair.value;
            }
            source.skipBytes(table.titleSection.size - total);
        }


        // Same ignored int, index size and 12-byte index layout as the string sections, but each
        // record here is structured rather than a single string.
        if (isSectionUsed(table.entriesSection)) {
            source.readInt();
            int trieSize = source.readInt();

            int count = (trieSize / 12);
            List<SectionEntry> sections1 = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                SectionEntry section = readSectionEntryDirect(source);
                sections1.add(section);
            }

            for (SectionEntry section : sections1) {
                Metadata metadata = new Metadata();
                metadata.revision = source.readShort();
                metadata.minor = source.readShort();
                metadata.major = source.readShort();
                source.readInt();

                // A record's size covers a 10-byte prefix (the three shorts and the ignored int
                // just read) plus the UTF-16LE title, so a size of 30 leaves 20 bytes, a
                // 10-character title.
                byte[] data = new byte[section.size - 10];
                source.readFully(data);
                metadata.title = new String(data, "UTF-16LE");
                metaData.entries.add(metadata);
            }
        }

        return metaData;
    }

    /**
     * Splits at the first '|' only, so a|b|c gives key a and value b|c. With no '|' the whole
     * string becomes the key and the value keeps StringPair's empty default.
     */
    private static StringPair parseKeyValue(String key) {
        String[] parts;
        int pos = key.indexOf("|");
        if (pos == -1) {
            parts = new String[1];
            parts[0] = key;
        } else {
            parts = new String[2];
            parts[0] = key.substring(0, pos);
            parts[1] = key.substring(pos + 1);
        }

        StringPair result = new StringPair();
        if (parts.length > 0)
            result.key = parts[0];
        if (parts.length > 1)
            result.value = parts[1];

        return result;
    }

    /**
     * Reads the same sections in the same order from the file pointer. Each string section is
     * first checked against the bytes left in the file, then copied whole into memory and parsed
     * with the little-endian helpers. Every length is therefore bounded by the buffer's remaining
     * bytes, and unread padding is simply left in the buffer with no skip needed.
     */
    protected static BookMetadata readMetadata(RandomAccessFile source, SectionTable table)
            throws IOException {
        BookMetadata metaData = new BookMetadata();

        // isSectionPresent applies the same zero test as isSectionUsed.
        if (isSectionPresent(table.coverSection)) {
            byte[] data = new byte[checkLength(table.coverSection.size, source.length() - source.getFilePointer())];
            source.readFully(data);
            metaData.coverData = data;
        }

        if (isSectionPresent(table.extraSection)) {
            byte[] data = new byte[checkLength(table.extraSection.size, source.length() - source.getFilePointer())];
            source.readFully(data);
            metaData.extraData = data;
        }

        if (isSectionPresent(table.attributesSection)) {
            byte[] pageContent = new byte[checkLength(table.attributesSection.size, source.length() - source.getFilePointer())];
            source.readFully(pageContent);
            // baos.available() shrinks as reader consumes the buffer, giving the bound for the
            // index size and for each string.
            ByteArrayInputStream baos = new ByteArrayInputStream(pageContent);
            DataInput reader = new DataInputStream(baos);

            readLittleEndianInt(reader);
            int trieSize = readLittleEndianInt(reader);
            checkLength(trieSize, baos.available());
            int count = (trieSize / 12);
            List<SectionEntry> sections1 = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                SectionEntry section = readSectionEntry(reader);
                sections1.add(section);
            }

            for (SectionEntry section : sections1) {
                byte[] data = new byte[checkLength(section.size, baos.available())];
                reader.readFully(data);
                String value = new String(data, "UTF-16LE");

                // parseKeyValueAlt uses the same first-'|' split as parseKeyValue.
                StringPair pair = parseKeyValueAlt(value);
                metaData.attributes.put(pair.key, pair.value);
            }
        }

        if (isSectionPresent(table.stringsSection)) {
            byte[] pageContent = new byte[checkLength(table.stringsSection.size, source.length() - source.getFilePointer())];
            source.readFully(pageContent);
            ByteArrayInputStream baos = new ByteArrayInputStream(pageContent);
            DataInput reader = new DataInputStream(baos);

            readLittleEndianInt(reader);
            int trieSize = readLittleEndianInt(reader);
            checkLength(trieSize, baos.available());
            int count = (trieSize / 12);
            List<SectionEntry> sections1 = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                SectionEntry section = readSectionEntry(reader);
                sections1.add(section);

            }

            for (SectionEntry section : sections1) {
                byte[] data = new byte[checkLength(section.size, baos.available())];
                reader.readFully(data);
                String value = new String(data, "UTF-16LE");

                metaData.fileNames.add(value);
            }
        }

        if (isSectionPresent(table.namesSection)) {
            byte[] pageContent = new byte[checkLength(table.namesSection.size, source.length() - source.getFilePointer())];
            source.readFully(pageContent);
            ByteArrayInputStream baos = new ByteArrayInputStream(pageContent);
            DataInput reader = new DataInputStream(baos);

            readLittleEndianInt(reader);
            int trieSize = readLittleEndianInt(reader);
            checkLength(trieSize, baos.available());
            int count = (trieSize / 12);
            List<SectionEntry> sections1 = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                SectionEntry section = readSectionEntry(reader);
                sections1.add(section);
            }

            for (SectionEntry section : sections1) {
                byte[] data = new byte[checkLength(section.size, baos.available())];
                reader.readFully(data);
                String value = new String(data, "UTF-16LE");

                metaData.paths.add(value);
            }
        }

        if (isSectionPresent(table.labelsSection)) {
            byte[] pageContent = new byte[checkLength(table.labelsSection.size, source.length() - source.getFilePointer())];
            source.readFully(pageContent);
            ByteArrayInputStream baos = new ByteArrayInputStream(pageContent);
            DataInput reader = new DataInputStream(baos);

            readLittleEndianInt(reader);
            int trieSize = readLittleEndianInt(reader);
            checkLength(trieSize, baos.available());
            int count = (trieSize / 12);
            List<SectionEntry> sections1 = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                SectionEntry section = readSectionEntry(reader);
                sections1.add(section);
            }

            for (SectionEntry section : sections1) {
                byte[] data = new byte[checkLength(section.size, baos.available())];
                reader.readFully(data);
                String value = new String(data, "UTF-16LE");

                metaData.labels.add(parseKeyValueAlt(value));
            }
        }

        if (isSectionPresent(table.contentsSection)) {
            byte[] pageContent = new byte[checkLength(table.contentsSection.size, source.length() - source.getFilePointer())];
            source.readFully(pageContent);
            ByteArrayInputStream baos = new ByteArrayInputStream(pageContent);
            DataInput reader = new DataInputStream(baos);

            readLittleEndianInt(reader);
            int trieSize = readLittleEndianInt(reader);
            checkLength(trieSize, baos.available());
            int count = (trieSize / 12);
            List<SectionEntry> sections1 = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                SectionEntry section = readSectionEntry(reader);
                sections1.add(section);
            }

            for (SectionEntry section : sections1) {
                byte[] data = new byte[checkLength(section.size, baos.available())];
                reader.readFully(data);
                String value = new String(data, "UTF-16LE");

                metaData.contents.add(parseKeyValueAlt(value));
            }
        }

        if (isSectionPresent(table.notesSection)) {
            byte[] pageContent = new byte[checkLength(table.notesSection.size, source.length() - source.getFilePointer())];
            source.readFully(pageContent);
            ByteArrayInputStream baos = new ByteArrayInputStream(pageContent);
            DataInput reader = new DataInputStream(baos);

            readLittleEndianInt(reader);
            int trieSize = readLittleEndianInt(reader);
            checkLength(trieSize, baos.available());
            int count = (trieSize / 12);
            List<SectionEntry> sections1 = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                SectionEntry section = readSectionEntry(reader);
                sections1.add(section);
            }

            for (SectionEntry section : sections1) {
                byte[] data = new byte[checkLength(section.size, baos.available())];
                reader.readFully(data);
                String value = new String(data, "UTF-16LE");

                metaData.notes.add(parseKeyValueAlt(value));
            }
        }

        // As in the stream variant, the last title entry overwrites any earlier one.
        if (isSectionPresent(table.titleSection)) {
            byte[] pageContent = new byte[checkLength(table.titleSection.size, source.length() - source.getFilePointer())];
            source.readFully(pageContent);
            ByteArrayInputStream baos = new ByteArrayInputStream(pageContent);
            DataInput reader = new DataInputStream(baos);

            readLittleEndianInt(reader);
            int trieSize = readLittleEndianInt(reader);
            checkLength(trieSize, baos.available());
            int count = (trieSize / 12);
            List<SectionEntry> sections1 = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                SectionEntry section = readSectionEntry(reader);
                sections1.add(section);
            }

            for (SectionEntry section : sections1) {
                byte[] data = new byte[checkLength(section.size, baos.available())];
                reader.readFully(data);
                String value = new String(data, "UTF-16LE");

                StringPair pair = parseKeyValueAlt(value);
                metaData.title.key = pair.key;
                metaData.title.value = pair.value;
            }
        }


        // Unlike the other sections, entries are read straight from the file rather than from a
        // buffered copy. Their index size and each title length are bounded by the bytes left in
        // the file.
        if (isSectionPresent(table.entriesSection)) {
            readLittleEndianInt(source);
            int trieSize = readLittleEndianInt(source);
            checkLength(trieSize, source.length() - source.getFilePointer());

            int count = (trieSize / 12);
            List<SectionEntry> sections1 = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                SectionEntry section = readSectionEntry(source);
                sections1.add(section);
            }

            for (SectionEntry section : sections1) {
                Metadata metadata = new Metadata();
                metadata.revision = readLittleEndianShort(source);
                metadata.minor = readLittleEndianShort(source);
                metadata.major = readLittleEndianShort(source);
                readLittleEndianInt(source);

                // The 10 bytes subtracted are the three little-endian shorts and the ignored int
                // read above; a size below 10 fails the check.
                byte[] data = new byte[checkLength(section.size - 10, source.length() - source.getFilePointer())];
                source.readFully(data);
                metadata.title = new String(data, "UTF-16LE");
                metaData.entries.add(metadata);
            }
        }

        return metaData;
    }

    /**
     * Same rule as parseKeyValue: split at the first '|' only, and a missing value is left empty.
     */
    private static StringPair parseKeyValueAlt(String key) {
        String[] parts;
        int pos = key.indexOf("|");
        if (pos == -1) {
            parts = new String[1];
            parts[0] = key;
        } else {
            parts = new String[2];
            parts[0] = key.substring(0, pos);
            parts[1] = key.substring(pos + 1);
        }

        StringPair result = new StringPair();
        if (parts.length > 0)
            result.key = parts[0];
        if (parts.length > 1)
            result.value = parts[1];

        return result;
    }


    // Object Table
    static PageSegments parseObjectTable(MediaFileReader source, byte[] iv, List<ChunkRef> chunks,
                                         byte[] key, List<Header> headers, String version) throws IOException {
        // Layout: an int byte size of the tag table, a 16-byte IV, then size / 13 tag records,
        // then the encrypted tag data back to back. Each tag record is an 8-byte id, a 4-byte
        // count and a 1-byte kind. For example, a size of 39 gives three tags.
        PageSegments segments = new PageSegments();
        int size = source.readInt();
        byte[] pageContent = new byte[16];
        source.readFully(pageContent);

        List<Tag> tags = new ArrayList<>();
        int tagsCount = size / 13;

        for (int i = 0; i < tagsCount; i++) {
            long id = source.readLong();
            int count = source.readInt();
            byte kind = source.readByte();

            Tag tag = new Tag(id, count, kind);
            tags.add(tag);
        }


        // The caller's iv bytes serve as the cipher key here and the 16 bytes just read as its IV.
        // One cipher runs across all tags, so tag data must be decrypted in table order for the
        // keystream to line up.
        StreamCipher cipher = createStreamCipher(iv, pageContent, version);
        for (Tag tag : tags) {
            byte[] data = new byte[tag.count];
            for (int i = 0; i < data.length; i++) {
                data[i] = cipher.returnByte(source.readByte());
            }

            // Kinds 0, 1 and 2 become text, multi and styled segments. Bytes of any other kind are
            // still decrypted, which keeps the keystream in step, but no segment is added.
            if (tag.kind == 0) {
                Segment segment = new TextSegment(data);
                segments.addSegment(segment);
            }
            if (tag.kind == 1) {
                Segment segment = new MultiSegment(data);
                segments.addSegment(segment);
            }
            if (tag.kind == 2) {
                Segment segment = new StyledSegment(data);
                segments.addSegment(segment);
            }
        }

        // This second pass runs only after all tag data has been read, because readPageText moves
        // the read position. Each alt glyph id in a segment's text is looked up in chunks, and its
        // decrypted text is attached in glyph order.
        for (Segment segment : segments.getSegments()) {
            if (segment instanceof MultiSegment) {
                List<TextSpan> texts = ((MultiSegment) segment).getTexts();
                for (TextSpan text : texts) {
                    for (Short value : text.getAltGlyphs()) {
                        ChunkRef ref = findChunkRefAlt(chunks, value);
                        PageText pageText = readPageText(source, ref, iv, key, version);
                        text.addEntry(pageText);
                    }
                }
            }

            if (segment instanceof TextSegment) {
                TextSegment textSegment = (TextSegment) segment;
                for (Short value : textSegment.text.getAltGlyphs()) {
                    ChunkRef ref = findChunkRefAlt(chunks, value);
                    PageText pageText = readPageText(source, ref, iv, key, version);
                    textSegment.text.addEntry(pageText);
                }
            }

            if (segment instanceof StyledSegment) {
                StyledSegment styledSegment = (StyledSegment) segment;
                for (Short value : styledSegment.text.getAltGlyphs()) {
                    ChunkRef ref = findChunkRefAlt(chunks, value);
                    PageText pageText = readPageText(source, ref, iv, key, version);
                    styledSegment.text.addEntry(pageText);
                }
            }
        }


        // Third pass: each styled segment's flag selects the first header whose version equals it.
        // That header's timestamp is used as the stream position of a 16-byte IV, which is
        // followed by length - 16 encrypted bytes.
        for (Segment segment : segments.getSegments()) {
            if (segment instanceof StyledSegment) {
                StyledSegment styledSegment = (StyledSegment) segment;
                short id = styledSegment.flag;

                Header currentHeader = null;
                for (Header header : headers) {
                    if (header.version == id) {
                        currentHeader = header;
                        break;
                    }
                }

                source.setPosition(currentHeader.timestamp);
                byte[] iveTempt = new byte[16];
                source.readFully(iveTempt);
                // A fresh cipher for each payload, keyed with iv and this payload's own IV, so
                // every payload decrypts from the start of its keystream.
                StreamCipher decoder = createStreamCipher(iv, iveTempt, version);

                // For example, a header length of 116 yields a 100-byte payload after the IV.
                byte[] view = new byte[currentHeader.length - 16];
                source.read(view);

                int pos = 0;
                for (int i = pos; i < view.length; i++) {
                    view[i] = decoder.returnByte(view[i]);
                }

                // The decrypted bytes are wrapped with the header's version and flags and stored
                // on the segment.
                Blob blob = new Blob(currentHeader.version, view, currentHeader.flags);
                styledSegment.payload = blob;
            }
        }
        return segments;
    }

    /**
     * Same three passes as the MediaFileReader overload, with a few differences. Header fields are
     * read little-endian, every data length is checked against the bytes left in the file, ciphers
     * come from createCipher, and chunk ids are resolved with findChunkRef.
     */
    static PageSegments parseObjectTable(RandomAccessFile source, byte[] iv, List<ChunkRef> chunks,
                                         byte[] key, List<Header> headers, String version) throws IOException {
        PageSegments segments = new PageSegments();
        int size = readLittleEndianInt(source);
        byte[] pageContent = new byte[16];
        source.readFully(pageContent);

        List<Tag> tags = new ArrayList<>();
        int tagsCount = size / 13;

        for (int i = 0; i < tagsCount; i++) {
            long id = readLittleEndianLong(source);
            int count = readLittleEndianInt(source);
            byte kind = source.readByte();

            Tag tag = new Tag(id, count, kind);
            tags.add(tag);
        }


        StreamCipher cipher = createCipher(iv, pageContent, version);
        for (Tag tag : tags) {
            // A negative tag count, or one larger than the rest of the file, raises IOException
            // before any of its bytes are read.
            byte[] data = new byte[checkLength(tag.count, source.length() - source.getFilePointer())];
            for (int i = 0; i < data.length; i++) {
                data[i] = cipher.returnByte(source.readByte());
            }

            if (tag.kind == 0) {
                Segment segment = new TextSegment(data);
                segments.addSegment(segment);
            }
            if (tag.kind == 1) {
                Segment segment = new MultiSegment(data);
                segments.addSegment(segment);
            }
            if (tag.kind == 2) {
                Segment segment = new StyledSegment(data);
                segments.addSegment(segment);
            }
        }

        for (Segment segment : segments.getSegments()) {
            if (segment instanceof MultiSegment) {
                List<TextSpan> texts = ((MultiSegment) segment).getTexts();
                for (TextSpan text : texts) {
                    for (Short value : text.getAltGlyphs()) {
                        ChunkRef ref = findChunkRef(chunks, value);
                        PageText pageText = readPageText(source, ref, iv, key, version);
                        text.addEntry(pageText);
                    }
                }
            }

            if (segment instanceof TextSegment) {
                TextSegment textSegment = (TextSegment) segment;
                for (Short value : textSegment.text.getAltGlyphs()) {
                    ChunkRef ref = findChunkRef(chunks, value);
                    PageText pageText = readPageText(source, ref, iv, key, version);
                    textSegment.text.addEntry(pageText);
                }
            }

            if (segment instanceof StyledSegment) {
                StyledSegment styledSegment = (StyledSegment) segment;
                for (Short value : styledSegment.text.getAltGlyphs()) {
                    ChunkRef ref = findChunkRef(chunks, value);
                    PageText pageText = readPageText(source, ref, iv, key, version);
                    styledSegment.text.addEntry(pageText);
                }
            }
        }


        for (Segment segment : segments.getSegments()) {
            if (segment instanceof StyledSegment) {
                StyledSegment styledSegment = (StyledSegment) segment;
                short id = styledSegment.flag;

                Header currentHeader = null;
                for (Header header : headers) {
                    if (header.version == id) {
                        currentHeader = header;
                        break;
                    }
                }

                source.seek(currentHeader.timestamp);
                byte[] iveTempt = new byte[16];
                source.readFully(iveTempt);
                StreamCipher decoder = createCipher(iv, iveTempt, version);

                // The payload length is bounded by the bytes remaining after the IV; a header
                // length under 16 makes the check fail.
                byte[] view = new byte[checkLength(currentHeader.length - 16, source.length() - source.getFilePointer())];
                source.read(view);

                int pos = 0;
                for (int i = pos; i < view.length; i++) {
                    view[i] = decoder.returnByte(view[i]);
                }

                Blob blob = new Blob(currentHeader.version, view, currentHeader.flags);
                styledSegment.payload = blob;
            }
        }
        return segments;
    }


    // Low Level Methods
    static short readLittleEndianShort(DataInput source) throws IOException {
        // The little-endian helpers store the incoming bytes in reverse order and read the buffer
        // big-endian through DataInputStream, so the bytes 0x34 0x12 become the short 0x1234.
        byte[] buffer = new byte[2];
        buffer[1] = source.readByte();
        buffer[0] = source.readByte();
        ByteArrayInputStream baos = new ByteArrayInputStream(buffer);
        DataInput reader = new DataInputStream(baos);
        return reader.readShort();

    }

    /**
     * Same reversal over eight bytes: the first byte read ends up least significant.
     */
    static long readLittleEndianLong(DataInput source) throws IOException {
        byte[] buffer = new byte[8];
        buffer[7] = source.readByte();
        buffer[6] = source.readByte();
        buffer[5] = source.readByte();
        buffer[4] = source.readByte();
        buffer[3] = source.readByte();
        buffer[2] = source.readByte();
        buffer[1] = source.readByte();
        buffer[0] = source.readByte();
        ByteArrayInputStream baos = new ByteArrayInputStream(buffer);
        DataInput reader = new DataInputStream(baos);
        return reader.readLong();
    }

    /**
     * For example, the bytes 01 00 00 00 are stored as 00 00 00 01 and read as 1.
     */
    static int readLittleEndianInt(DataInput source) throws IOException {
        byte[] buffer = new byte[4];
        buffer[3] = source.readByte();
        buffer[2] = source.readByte();
        buffer[1] = source.readByte();
        buffer[0] = source.readByte();
        ByteArrayInputStream baos = new ByteArrayInputStream(buffer);
        DataInput reader = new DataInputStream(baos);
        return reader.readInt();
    }

    /**
     * An index entry is 12 bytes, an 8-byte offset followed by a 4-byte size, both little-endian;
     * this is why the callers divide index sizes by 12.
     */
    static SectionEntry readSectionEntry(DataInput source) throws IOException {
        long offset = readLittleEndianLong(source);
        int size = readLittleEndianInt(source);
        return new SectionEntry(offset, size);

    }

    /**
     * Reads the same 12-byte entry through the source's own readLong and readInt, for the
     * MediaFileReader path.
     */
    static SectionEntry readSectionEntryDirect(DataInput source) throws IOException {
        long offset = source.readLong();
        int size = source.readInt();
        return new SectionEntry(offset, size);
    }

    /**
     * A section counts only when both size and offset are nonzero; an entry with either at zero is
     * treated as absent, and the reader consumes nothing for it.
     */
    static boolean isSectionUsed(SectionEntry section) {
        return section.size != 0 && section.offset != 0;
    }

    /**
     * Same test as isSectionUsed, used by the RandomAccessFile path.
     */
    static boolean isSectionPresent(SectionEntry section) {
        return section.size != 0 && section.offset != 0;
    }

    /**
     * Throws IOException for a negative length or one past available, so a corrupt size fails
     * before an array of that size is allocated; otherwise it returns the length as an int.
     */
    private static int checkLength(long length, long available) throws IOException {
        if (length < 0 || length > available)
            throw new IOException("Invalid length: " + length);
        return (int) length;
    }

    /**
     * Seeks to the chunk's offset and decrypts length bytes with a fresh cipher keyed by iv, with
     * key as the IV, then decodes them as UTF-16LE. The chunk's flags become the PageText's glyph
     * offset, and the read position is left just past the chunk.
     */
    private static PageText readPageText(MediaFileReader source, ChunkRef ref, byte[] iv, byte[] key,
                                         String version) throws UnsupportedEncodingException {
        source.setPosition(ref.offset);
        byte[] data = new byte[ref.length];

        StreamCipher decoder = createStreamCipher(iv, key, version);
        for (int i = 0; i < ref.length; i++) {
            data[i] = decoder.returnByte(source.readByte());
        }

        String text = new String(data, "UTF-16LE");
        PageText result = new PageText(text, ref.id, ref.flags);
        return result;
    }

    /**
     * Linear search that returns the first ChunkRef whose id equals the given id, or null when
     * none does; the short id is widened to int for the comparison.
     */
    private static ChunkRef findChunkRefAlt(List<ChunkRef> chunks, int id) {
        ChunkRef result = null;
        for (ChunkRef chunkRef : chunks) {
            if (chunkRef.id == id) {
                result = chunkRef;
                break;
            }
        }
        return result;
    }

    /**
     * File variant of readPageText: after seeking, it also bounds the chunk length by the bytes
     * left in the file before decrypting.
     */
    private static PageText readPageText(RandomAccessFile source, ChunkRef ref, byte[] iv, byte[] key,
                                         String version) throws IOException {
        source.seek(ref.offset);
        byte[] data = new byte[checkLength(ref.length, source.length() - source.getFilePointer())];

        StreamCipher decoder = createCipher(iv, key, version);
        for (int i = 0; i < ref.length; i++) {
            data[i] = decoder.returnByte(source.readByte());
        }

        String text = new String(data, "UTF-16LE");
        PageText result = new PageText(text, ref.id, ref.flags);
        return result;
    }

    /**
     * Same first-match linear search as findChunkRefAlt, returning null when no id matches.
     */
    private static ChunkRef findChunkRef(List<ChunkRef> chunks, int id) {
        ChunkRef result = null;
        for (ChunkRef chunkRef : chunks) {
            if (chunkRef.id == id) {
                result = chunkRef;
                break;
            }
        }
        return result;
    }
}
