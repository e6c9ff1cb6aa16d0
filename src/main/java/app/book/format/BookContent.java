/*
 * Opens a book or media file and serves its pages, search results, cover image and raw bytes,
 * choosing a ViewType from the file name or MIME type in the constructor. A subclass fills
 * byteBuffer through openSource() and, for paths ending in "ava", reads the header and metadata
 * through open(). PDF and EPUB files are opened lazily: getPage or getPageCount calls openSource()
 * and then loadDocument(), which builds a MuPDF Document and turns its outline into
 * bookInfo.entries. While loading runs, the busy flag makes those callers treat the document as
 * unavailable. release() saves an EPUB accelerator file, which the next loadDocument() reads back,
 * and then closes the source.
 */
package app.book.format;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import app.audio.tags.AudioMetadata;
import app.audio.tags.Id3v1Tag;
import app.audio.tags.Id3v2Tag;
import app.audio.tags.InvalidTagException;
import app.audio.tags.UnsupportedTagException;

import com.artifex.mupdf.fitz.Document;
import com.artifex.mupdf.fitz.Location;
import com.artifex.mupdf.fitz.Outline;
import com.artifex.mupdf.fitz.Page;
import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.structure.Bookmark;
import com.taldedor.player.data_access.structure.ProductFormatType;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;

import androidx.core.content.ContextCompat;

import app.player.source.CachedFileReader;
import app.reader.SelectionFilter;
import app.reader.TextRun;
import app.util.ApiUtils;

import hashing.UrlHasher;

import ir.mehr.app.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import net.sf.telneren.nio.ByteBuffer;
import net.sf.telneren.nio.OfflineByteBuffer;

public abstract class BookContent {
// Constants
    private static final int BUFFER_SIZE = 16384;

// Types
    public enum ViewType {
        /**
         * Default type, kept whenever the resolved MIME type matches none of the constructor's
         * branches, such as the empty string given for unknown format ordinals.
         */
        AvaText,
        AvaAudio,
        AvaStory,
        Pdf,
        Epub,
        Audio,
        Video
    }

// Fields
    protected ViewType viewType;

    protected byte[] extraData;

    protected List<Header> items;

    protected SectionTable details;

    protected byte[] scratch;

    protected SectionEntry cache;

    /**
     * File offsets of pages; its size is the page count for every type other than PDF and EPUB,
     * and a plain file gets the single offset 0.
     */
    protected List<Long> pageOffsets;

    protected List<ChunkRef> pageList;

    protected Document document;

    protected byte[] rawBytes;

    protected SectionEntry header;

    protected final String path;

    protected BookMetadata bookInfo;

    protected String title;

    protected String label;

    protected List<Object> pending;

    public long fileSize;

    /**
     * True for any path not ending in "ava"; such files skip open() and get an empty header and
     * fresh metadata.
     */
    public boolean plainFile = false;

    /**
     * Set only while loadDocument() runs, so that getPage, getPageCount and search do not use a
     * half-built document.
     */
    boolean busy = false;

    /**
     * Scratch counters for readInto, kept as instance fields and shared by every call on this
     * object.
     */
    int readCount;

    int bytesRemaining;

    /**
     * Filled by a subclass in openSource(); null means no source is open, and most readers then
     * return 0, null or do nothing.
     */
    ByteBuffer byteBuffer;

    /**
     * Parsed once by loadAudioMetadata(); it stays null after a parse failure, so later calls try
     * again.
     */
    AudioMetadata audioMetadata = null;

    /**
     * Staging buffer of BUFFER_SIZE bytes that readInto copies through.
     */
    byte[] chunk = new byte[BUFFER_SIZE];

    // ========================================================================
    // construction & initialization
    // ========================================================================

    public BookContent(String path, String mimeType, byte[] data) throws IOException {
        new HashMap<>();
        this.cachedSize = -1;
        this.rawBytes = data;

        // Assigns the path inside the test; a null path returns at once, leaving viewType null and
        // skipping all the type detection below.
        if ((this.path = path) == null)
            return;

        // The suffix test ignores case. Plain files drop the supplied bytes and get one page at
        // offset 0, so getPageCount reports 1 until a document is loaded.
        if (path.toLowerCase(Locale.US).endsWith("ava"))
            open();
        else {
            this.plainFile = true;
            this.rawBytes = null;

            this.header = new SectionEntry(0L, 0);
            this.pageOffsets = new ArrayList<>();
            this.pageOffsets.add(0L);
            this.bookInfo = new BookMetadata();
        }

        viewType = ViewType.AvaText;
        // Without a caller-supplied MIME type, one stored in the metadata wins. Otherwise the
        // format is guessed from the file name: for example ordinal 9 gives
        // "application/epub+zip", an unlisted ordinal gives "" (so AvaText), and an unrecognised
        // name gives "video/mp4".
        if (mimeType == null) {
            if (bookInfo == null || StringUtils.isEmpty(bookInfo.getViewType())) {
                ProductFormatType type = ProductFormatType.fromFileName(path);
                if (type != null)
                    // ordinals of ProductFormatType
                    switch (type.ordinal()) {
                        case 5:
                            mimeType = "application/pdf";
                            break;
                        case 9:
                            mimeType = "application/epub+zip";
                            break;
                        case 10:
                        case 13:
                        case 15:
                        case 16:
                            mimeType = "video/mp4";
                            break;
                        case 14:
                            mimeType = "audio/mp3";
                            break;
                        default:
                            mimeType = "";
                    }
                else
                    mimeType = "video/mp4";
            } else {
                mimeType = bookInfo.getViewType();
            }
        }

        // Writes the resolved type into the metadata attributes whether it came from the caller,
        // the metadata or the file name.
        bookInfo.attributes.put("view-type", mimeType);

        // Order matters: "audio/mp3" matches the "audio/" test and becomes Audio, while a value
        // such as "audiobook" with no slash falls through to AvaAudio. Only Audio and Video open
        // their source here; PDF and EPUB wait until a page or the page count is first requested.
        if ("child".equals(mimeType))
            viewType = ViewType.AvaStory;
        else if (mimeType.startsWith("audio/")) {
            viewType = ViewType.Audio;
            openSource();
        }
        else if (mimeType.startsWith("audio"))
            viewType = ViewType.AvaAudio;
        else if ("application/pdf".equals(mimeType))
            viewType = ViewType.Pdf;
        else if ("application/epub+zip".equals(mimeType))
            viewType = ViewType.Epub;
        else if (mimeType.startsWith("video")) {
            viewType = ViewType.Video;
            openSource();
        }
    }

    /**
     * Empty or null values add nothing. Each tag becomes a disabled "key: value" segment, with
     * offset -2 for mostly Latin keys and -1 otherwise, the same rule buildTrackInfo applies to
     * the title.
     */
    private void addTagEntry(String key, String value, PageSegments pageInfo) {
        if (!StringUtils.isEmpty(value)) {
            TextSpan span = new TextSpan(10000000L, 0, 10000000L, 1000, key + ": " + value);
            Segment segment = new MultiSegment(span);
            segment.offset = PersianTextUtils.isLatinMajority(key) ? -2 : -1;
            segment.enabled = false;
            pageInfo.addSegment(segment);
        }
    }

    /**
     * addOutline stores each outline link in author; it is resolved to a 0-based page and stored
     * 1-based in major, so an unresolvable link gives page 1.
     */
    private void assignPageNumbers() {
        for (Metadata md : bookInfo.entries)
            md.major = (short) (pageForLink(md.author) + 1); // 1-based
    }

    // ========================================================================
    // page info construction
    // ========================================================================

    public PageSegments buildTrackInfo(int pageIndex) throws Exception {
        // Returns null unless this is Audio with an open source. The page it builds does not
        // depend on pageIndex: a title segment (with the cover image when one exists) followed by
        // track, artist and album entries.
        PageSegments pageInfo;

        if (byteBuffer == null || viewType != ViewType.Audio)
            return null;

        Segment segment;
        byte[] coverData = getCoverImage();
        TextSpan span = new TextSpan(0L, 10000000, 0L, 1000, title);

        if (coverData == null)
            segment = new TextSegment((short) 0, span);
        else
            segment = new StyledSegment(getCoverImage(), span);
        // Offset -2 marks mostly Latin text and -1 anything else, matching addTagEntry.
        segment.offset = PersianTextUtils.isLatinMajority(title) ? -2 : -1;
        span.owner = segment;
        pageInfo = new PageSegments();
        pageInfo.addSegment(segment);

        // add meta-data info segments
        if (loadAudioMetadata() == null)
            return pageInfo;

        // ID3v2 tags take precedence, so when both versions are present only the v2 values are
        // listed.
        if (audioMetadata.hasId3v2()) {
            Id3v2Tag tag = audioMetadata.getId3v2();
            addTagEntry(PlayerApp.getAppContext().getString(R.string.player_lbl_track), tag.getTrackTitle(), pageInfo);
            addTagEntry(PlayerApp.getAppContext().getString(R.string.player_lbl_artist), tag.getArtist(), pageInfo);
            addTagEntry(PlayerApp.getAppContext().getString(R.string.player_lbl_album), tag.getAlbum(), pageInfo);

        } else if (audioMetadata.hasId3v1()) {
            Id3v1Tag tag = audioMetadata.getId3v1();
            addTagEntry(PlayerApp.getAppContext().getString(R.string.player_lbl_track), tag.getTrackTitle(), pageInfo);
            addTagEntry(PlayerApp.getAppContext().getString(R.string.player_lbl_artist), tag.getArtist(), pageInfo);
            addTagEntry(PlayerApp.getAppContext().getString(R.string.player_lbl_album), tag.getAlbum(), pageInfo);
        }

        return pageInfo;
    }

    // ========================================================================
    // cover-image retrieval
    // ========================================================================

    public byte[] getCoverImage() {
        // Metadata cover bytes, when present, are returned as they are and never regenerated.
        if (bookInfo.coverData != null)
            return bookInfo.coverData;

        try {
            Bitmap bitmap = null;

            // Local video covers use a frame cropped to a centred square. A 1920x1080 frame yields
            // x = 960 - 540 = 420 with side 1080; a 720x1280 frame yields y = 640 - 360 = 280 with
            // side 720.
            if (viewType == ViewType.Video && this instanceof LocalFileSource) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(PlayerApp.getAppContext(), Uri.parse(path));
                bitmap = retriever.getFrameAtTime();
                if (bitmap.getWidth() >= bitmap.getHeight())
                    bitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0, bitmap.getHeight(), bitmap.getHeight());
                else
                    bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2, bitmap.getWidth(), bitmap.getWidth());
            }

            // An embedded ID3v1 picture is returned raw; without one, the bundled audio drawable
            // is used and re-encoded below.
            if (viewType == ViewType.Audio) {
                if (loadAudioMetadata() != null && audioMetadata.hasId3v1()) {
                    byte[] data = audioMetadata.getId3v1().getCoverImage();
                    if (data != null)
                        return data;
                }
                bitmap = BitmapFactory.decodeResource(PlayerApp.getAppContext().getResources(), R.drawable.audio_cover);
            } else if ((viewType == ViewType.Pdf) || (viewType == ViewType.Epub)) {
                // Renders the first page, capped at 300x375 pixels but smaller if the page itself
                // is smaller.
                PageText2 pageText = getPage(0);
                bitmap = pageText.renderBitmap(Math.min(300, (int) pageText.pageWidth), Math.min(375, (int) pageText.pageHeight), null, true, true);
            }

            if (bitmap == null)
                return null;

            // All generated covers are returned as JPEG at quality 100.
            ByteArrayOutputStream outstr = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstr);
            byte[] ret = outstr.toByteArray();
            outstr.close();
            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    // ========================================================================
    // document loading
    // ========================================================================

    public void loadDocument() {
        // Needs byteBuffer from openSource(); callers such as getPage run openSource() first.
        if (byteBuffer == null)
            return;

        busy = true;
        OfflineByteBuffer cache = null;
        try {
            // An accelerator file, named by the hash of the path in the app's accelerator
            // directory, is written by release(). When it exists it is handed to MuPDF here;
            // otherwise cache stays null.
            if (viewType == ViewType.Epub) {// file accel
                File cacheDir = PlayerApp.getAccelDir();
                File result = new File(cacheDir, UrlHasher.hash(path) + ".accel");
                if (result.exists()) {
                    RandomAccessFile file = new RandomAccessFile(new File(result.getAbsolutePath()), "r");
                    cache = new OfflineByteBuffer(new CachedFileReader(file), 0, -1, false);
                }
            }
            document = Document.openDocument(byteBuffer, bookInfo.getViewType(), cache);
            if (document != null) {
                List<Metadata> metadata = bookInfo.entries;
                // Flattens the outline depth-first into bookInfo.entries, with top-level entries
                // at level 1.
                Outline[] outline = document.loadOutline();
                if (outline != null)
                    for (Outline entry : outline)
                        addOutline(metadata, entry, 1);
            }

            // EPUB pages exist only after layout, so layoutEpub() runs the page-number step
            // itself; PDF links resolve directly.
            if (viewType == ViewType.Epub)
                layoutEpub();
            else
                assignPageNumbers();
        } catch (Exception ex) {
            ex.printStackTrace();
            PlayerApp.reservedPair("MuPDF", "An error occured while opening pdf!!");
        }
        // Outside the try, so busy is cleared after a failed open as well.
        busy = false;
    }

    public void search(String query, SelectionFilter filter) {
        // Lower-cases the query and maps Arabic kaf and yeh (U+0643, U+064A) to the Persian keheh
        // and farsi yeh (U+06A9, U+06CC), so either spelling matches.
        query = query.toLowerCase(Locale.US).replace('\u0643', '\u06a9').replace('\u064a', '\u06cc');
        int pageCount = getPageCount();
        // MuPDF text search is used only for a loaded, idle PDF or EPUB; otherwise segments are
        // searched, each continuing from the position the previous one returned.
        boolean isNative = (viewType == ViewType.Pdf || viewType == ViewType.Epub) && document != null && !busy;

        for (int i = 0; i < pageCount; i++) {
            try {
                LinkedList<TextRun> result = new LinkedList<>();
                if (isNative)
                    new PageText2(document.loadPage(i), i).searchText(query, i, result);
                else {
                    PageSegments pageInfo = buildTrackInfo(i);

                    int from = 0;
                    for (Segment segment : pageInfo.getSegments())
                        from = segment.searchIn(query, i, from, result);
                }

                // The filter sees each page's hits and stops the scan by returning true. Errors on
                // one page are swallowed and the scan moves on.
                if (filter.accept(result))
                    return;
            } catch (Exception e) {
                e.getMessage();
                e.fillInStackTrace();
                PlayerApp.reservedNoArg();
            }
        }
    }

    /**
     * Returns {page, index} for the first segment containing position, or null. The index counts
     * the texts of earlier segments: a MultiSegment adds its text count and any other segment adds
     * 1. For example, a multi with 3 texts, then one text, then a hit at 2 gives 4 + 2 = 6.
     */
    public int[] findLocation(long position) {
        for (int i = 0; i < getPageCount(); i++) {
            try {
                PageSegments pageInfo = buildTrackInfo(i);

                int resultStart = -1;
                int before = 0; // the page counts its sentences across all its segments
                for (Segment segment : pageInfo.getSegments()) {
                    resultStart = segment.indexAt(position);
                    if (resultStart != -1)
                        break; // we have found it
                    before += segment instanceof MultiSegment ? ((MultiSegment) segment).getTexts().size() : 1;
                }

                if (resultStart != -1)
                    return new int[]{i, before + resultStart};

            } catch (Exception e) {
                e.getMessage();
                e.fillInStackTrace();
                PlayerApp.reservedNoArg();
            }
        }
        return null;
    }

    /**
     * Reuses Metadata fields: minor holds the nesting depth and author holds the link URI that
     * assignPageNumbers resolves later.
     */
    private void addOutline(List<Metadata> entries, Outline entry, int level) {
        Metadata md = new Metadata();
        md.minor = (short) level;
        md.title = entry.title;
        md.author = entry.uri;
        entries.add(md);
        if (entry.down != null) {
            for (Outline child : entry.down)
                addOutline(entries, child, level + 1);
        }
    }

    // ========================================================================
    // public methods
    // ========================================================================

    public static boolean isSupportedVersion(String version) {
        // Parses the text from index 8 as an integer: a version whose tail is "5" passes and one
        // ending "4" fails. Shorter or non-numeric strings throw.
        return Integer.parseInt(version.substring(8)) > 4;
    }

    public static boolean isTaldedor4Header(String version) {
        return version.equals("TALDEDOR4");
    }

    /**
     * For EPUB the value is a MuPDF bookmark, mapped to a page under the current layout; for other
     * types it already is the page.
     */
    public int pageForPosition(long pageOrLocation) {
        if (viewType == ViewType.Epub)
            return document.pageNumberFromLocation(document.findBookmark(pageOrLocation));
        return (int) pageOrLocation;
    }

    /**
     * Bookmarks with version 0 stored plain page numbers even for EPUB, so only newer ones go
     * through findBookmark.
     */
    public int pageForBookmark(Bookmark bookmark) {
        if (viewType == ViewType.Epub && bookmark.version > 0)
            return document.pageNumberFromLocation(document.findBookmark(bookmark.page));
        return (int) bookmark.page;
    }

    /**
     * Returns 0, the first page, when the type has no document, the document is not loaded or the
     * link does not resolve.
     */
    public int pageForLink(String href) {
        if ((viewType == ViewType.Pdf || viewType == ViewType.Epub)) {
            if (document != null) {
                Location loc = document.resolveLink(href);
                if (loc != null)
                    return document.pageNumberFromLocation(loc);
            }
        }
        return 0;
    }

    /**
     * Copies from offset in 16 KB steps, clipped to what remains. For example, with 40000 bytes
     * left and len 50000 it copies 16384, 16384 and 7232 bytes and returns 40000. dst must have
     * room for them or put throws.
     */
    public int readInto(java.nio.ByteBuffer dst, long offset, int len) {
        if (byteBuffer == null)
            return 0;

        byteBuffer.position(offset);

        bytesRemaining = (int) Math.min(byteBuffer.remaining(), len);
        int total = bytesRemaining;

        while (bytesRemaining > 0) {
            readCount = Math.min(chunk.length, bytesRemaining);
            byteBuffer.get(chunk, 0, readCount);
            dst.put(chunk, 0, readCount);
            bytesRemaining -= readCount;
        }

        return total;
    }

    public abstract int readBytes(java.nio.ByteBuffer dst, long offset, long len);

    /**
     * Opens the source on demand and reads from the current position set by seek. It reports len
     * as read rather than a count from the buffer.
     */
    public int read(byte[] dest, int index, int len) throws IOException {
        if (byteBuffer == null)
            openSource();

        if (byteBuffer != null) {
            byteBuffer.get(dest, index, len);
            return len;
        }
        return 0;
    }

    /**
     * Loads lazily on first use and returns null while loading or after a failed load. Indexes
     * past the end are clamped, so index 15 in a 10-page book gives page 9.
     */
    public PageText2 getPage(int index) throws IOException {
        if (document == null) {
            openSource();

            loadDocument();
        }

        if (document == null || busy)
            return null;

        index = Math.min(index, document.countPages() - 1);
        Page page = document.loadPage(index);
        return new PageText2(page, index);
    }

    protected abstract void close() throws IOException;

    /**
     * The accelerator is saved before close() so the next loadDocument() of the same path can
     * reuse it; IOExceptions are reported and not rethrown.
     */
    public void release() {
        try {
            if (viewType == ViewType.Epub && document != null) {
                File file = new File(PlayerApp.getAccelDir(), UrlHasher.hash(path) + ".accel");

                document.saveAccelerator(file.getAbsolutePath());
            }

            close();
        } catch (IOException ex) {
            PlayerApp.reservedPair("TALDEDOR_TALDEDOR", ex.getLocalizedMessage());
        }
    }

    /**
     * Inverse of pageForPosition: EPUB pages become layout-independent bookmarks, other types keep
     * the page number.
     */
    public long bookmarkForPage(int position) {
        if (viewType == ViewType.Epub)
            return document.makeBookmark(document.locationFromPageNumber(position));
        return position;
    }

    protected abstract void open() throws IOException;

    /**
     * Position is truncated to int, and nothing happens without an open source.
     */
    public void seek(long offset) {
        if (byteBuffer != null)
            byteBuffer.position((int) offset);
    }

    /**
     * -1 means not yet computed.
     */
    private long cachedSize = -1;

    /**
     * An open source reports its capacity. Otherwise the size comes from the header, less 16 bytes
     * for each started 204816-byte block plus one: a header size of 500000 gives enc = 2 + 1 = 3
     * and a size of 500000 - 48 = 499952, which is cached.
     */
    public long getSize() {
        if (byteBuffer != null)
            return byteBuffer.capacity();

        if (cachedSize < 0) {
            int enc = (header.size / 204816) + 1;
            cachedSize = header.size - enc * 16;
        }

        return cachedSize;
    }

    public byte[] getExtraData() {
        return bookInfo.extraData;
    }

    public ViewType getViewType() {
        return viewType;
    }

    @Override
    public void finalize() {
        // Frees the native MuPDF document when the object is collected.
        if (document != null)
            document.destroy();
    }

    public BookMetadata getBookInfo() {
        return bookInfo;
    }

    AudioMetadata loadAudioMetadata() {
        // Parses tags only for Audio with an open source, and only until one parse succeeds. A v2
        // track title replaces the title ahead of v1.
        if (audioMetadata == null && viewType == ViewType.Audio && byteBuffer != null)
            try {
                audioMetadata = new AudioMetadata(byteBuffer);
                if (audioMetadata.hasId3v2())
                    title = audioMetadata.getId3v2().getTrackTitle();
                else if (audioMetadata.hasId3v1())
                    title = audioMetadata.getId3v1().getTrackTitle();
            } catch (UnsupportedTagException | InvalidTagException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        return audioMetadata;
    }

    public int getPageCount() {
        // PDF and EPUB load on demand and report 0 while busy or after a failed load; other types
        // count pageOffsets.
        if (viewType == ViewType.Pdf || viewType == ViewType.Epub) {
            if (document == null) {
                try {
                    openSource();
                    loadDocument();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return document != null && !busy ? document.countPages() : 0;
        }

        return pageOffsets.size();
    }

    /**
     * @return the title
     */
    public String getTitle2() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public boolean isLongContent() {
        return this.header.size > 32;
    }

    public boolean isReflowable() {
        // Without a loaded document, content is treated as reflowable.
        if (document != null)
            return document.isReflowable();
        return true;
    }

    public boolean isPlainFile() {
        return plainFile;
    }

    public void layoutEpub()
    {
        // Lays EPUB out at full screen size in pixels.
        int width = ApiUtils.getScreenWidth() - 0;
        int height = ApiUtils.getScreenHeight() - 0;

        AppSettings appSettings = AppSettings.getInstance();
        AssetManager assets = PlayerApp.getAppContext().getAssets();
        // Derives the font face name by stripping "Regular" and ".ttf", so "SansRegular.ttf"
        // becomes "Sans".
        String fontFace = appSettings.getFontFamily().replace("Regular", "").replace(".ttf", "");
        // Forces the font, double line height and zero margins on every element, and sets page
        // margins of 25 dp top and bottom and 15 dp left and right. Colours use the ARGB hex with
        // the first two digits dropped, so 0xFFFAFAFA gives "fafafa".
        String userCss = String.format(Locale.US, "* {font-family: \"default\", \"%s\" ! important;" +
                "line-height: 2em ! important; margin: 0 ! important; padding: 0 ! important;}" +
                "@page{margin:%dpx %dpx ! important;" +
                "background-color: #%s; color: #%s;}",
                fontFace, ApiUtils.appDpToPixels(25), ApiUtils.appDpToPixels(15),
                // reading colors come from the color resources
                Integer.toHexString(ContextCompat.getColor(PlayerApp.getAppContext(), R.color.White_Reading)).substring(2),
                Integer.toHexString(ContextCompat.getColor(PlayerApp.getAppContext(), R.color.Black_Reading)).substring(2));
        document.setDefaultEpubFont(assets, appSettings.getFontFamily(), fontFace, false, false, userCss);
        String boldPath = fontFace + "Bold.ttf";
        // Uses "<face>Bold.ttf" as the bold face when the asset can be set, and otherwise falls
        // back to the regular font file for bold.
        if (!document.setDefaultEpubFont(assets, boldPath, fontFace, true, false, userCss))
            document.setDefaultEpubFont(assets, appSettings.getFontFamily(), fontFace, true, false, userCss);
        document.layout(width, height, appSettings.isRtl());

        // The count is discarded; it runs after layout and before assignPageNumbers resolves
        // outline links against the new pages.
        document.countPages();
        assignPageNumbers();
    }

    // ========================================================================
    // internal utils
    // ========================================================================

    public long getBufferCapacity() {
        // Returns 0 until openSource() has set byteBuffer.
        if (byteBuffer != null)
            return byteBuffer.capacity();
        return 0;
    }

    // initialize byteBuffer
    public abstract void openSource() throws IOException;
}
