/*
 * Builds an MP3-like payload carrying ID3 tags and stores it as encrypted chunked content of a
 * test book. It then checks two readers of it: the ExoPlayer data source reading byte ranges that
 * straddle a chunk boundary, and the book's track info pulling the ID3v2 title, artist and album.
 * Both tests share audio(), so its fixed layout fixes the offsets they assert.
 */
package app.book.format;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;

import app.player.source.ProductDataSourceFactory;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.Crypto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Encrypted audio inside a book, read at random through OfflineByteBuffer's chunks. */
@RunWith(RobolectricTestRunner.class)
public class AudioBookTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An ID3v2.3 tag (title, artist in UTF-16, album in UTF-8), 60000 bytes of audio, an ID3v1 tag. */
    static byte[] audio() {
        // The frames are gathered first because the tag header written before them needs their
        // total size.
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        frame(frames, "TIT2", 0, "Test Track".getBytes(StandardCharsets.ISO_8859_1));
        frame(frames, "TPE1", 1, "Tester".getBytes(StandardCharsets.UTF_16));
        frame(frames, "TALB", 3, "آلبوم".getBytes(StandardCharsets.UTF_8));
        byte[] body = frames.toByteArray();
        byte[] plain = new byte[60000];
        for (int i = 0; i < plain.length; i++)
            plain[i] = (byte) (i * 31 + i / 251);
        // The last two size bytes hold body.length as 7-bit digits, high then low, which fits
        // bodies under 16384 bytes.
        byte[] header = {'I', 'D', '3', 3, 0, 0, 0, 0, (byte) (body.length >> 7), (byte) (body.length & 0x7f)};
        System.arraycopy(header, 0, plain, 0, 10);
        System.arraycopy(body, 0, plain, 10, body.length);
        byte[] v1 = new byte[128];
        System.arraycopy("TAG".getBytes(StandardCharsets.US_ASCII), 0, v1, 0, 3);
        System.arraycopy("Old Title".getBytes(StandardCharsets.US_ASCII), 0, v1, 3, 9);
        // The ID3v1 tag fills the last 128 bytes; the title test expects the ID3v2 title instead
        // of this one.
        System.arraycopy(v1, 0, plain, plain.length - 128, 128);
        return plain;
    }

    private static void frame(ByteArrayOutputStream out, String id, int encoding, byte[] text) {
        // The size counts the encoding byte plus the text; the seven bytes after the id are that
        // size big-endian, two zero flag bytes and the encoding byte.
        int size = text.length + 1;
        out.write(id.getBytes(StandardCharsets.US_ASCII), 0, 4);
        out.write(new byte[]{(byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size, 0, 0, (byte) encoding}, 0, 7);
        out.write(text, 0, text.length);
    }

    /** ExoPlayer's path: the product's stored key, ProductDataSource, OfflineByteBuffer. */
    @Test
    public void playerReadsAcrossChunkBoundary() throws Exception {
        byte[] plain = audio();
        File file = AvaTestBook.write(folder.newFile("audio.ava"), "صوتی", "-", "-", "audio/mp3", plain);
        LocalProduct product = new LocalProduct();
        // stored under the device key as openContent stores the key the server sends
        product.setKey(Crypto.encryptHexString(AppUtils.toHex(AvaTestBook.KEY)));
        product.setMimeType("audio/mp3");
        DataSource source = new ProductDataSourceFactory(product).createDataSource();

        // Opening at 51180 with no length set returns what is left: 60000 - 51180 = 8820 bytes.
        assertEquals(plain.length - 51180, source.open(new DataSpec(Uri.fromFile(file), 51180, C.LENGTH_UNSET)));
        byte[] read = new byte[40];
        // These bytes are content 51180 to 51219: 20 from the end of chunk 0 and 20 from chunk 1,
        // which starts at 51200.
        assertEquals(40, source.read(read, 0, 40));
        assertArrayEquals(Arrays.copyOfRange(plain, 51180, 51220), read);
        source.open(new DataSpec(Uri.fromFile(file), 5, 10));
        // The DataSpec length of 10 caps the read, although the call offers room for 40 bytes.
        assertEquals(10, source.read(read, 0, 40));
        assertArrayEquals(Arrays.copyOfRange(plain, 5, 15), Arrays.copyOf(read, 10));
    }

    @Test
    public void showsId3TitleArtistAndAlbum() throws Exception {
        File file = AvaTestBook.write(folder.newFile("audio.ava"), "صوتی", "-", "-", "audio/mp3", audio());
        BookContent book = new LocalFileSource(file.getPath(), null, AvaTestBook.KEY);

        PageSegments page = book.buildTrackInfo(0);
        // The book's own title is different, so this value can only come from the ID3v2 title
        // frame.
        assertEquals("Test Track", book.getTitle2());
        assertEquals(4, page.getSegments().size());
        assertEquals("Artist: Tester", ((MultiSegment) page.getSegments().get(2)).getTexts().get(0).text);
        assertEquals("Album: آلبوم", ((MultiSegment) page.getSegments().get(3)).getTexts().get(0).text);
    }
}
