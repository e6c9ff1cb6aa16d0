/*
 * Serves a test book's bytes from an in-process HTTP server, which answers HEAD with the length
 * and GET with 206 and the requested byte range. The book is opened through HttpSource on a worker
 * thread. Every Range header received is recorded, so the tests can confirm that the source
 * fetched by ranges.
 */
package app.book.format;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.taldedor.player.callback.ActivationTasks;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The same book served by a small HTTP server on 127.0.0.1 that answers Range requests. */
@RunWith(RobolectricTestRunner.class)
public class HttpBookTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /**
     * Guarded by its own lock because the server's thread adds to it while the test thread reads
     * it afterwards.
     */
    private final List<String> ranges = new ArrayList<>();
    /**
     * One worker runs each open, so the test waits on a Future with a 30-second bound instead of
     * hanging on a stalled request.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private String serve(byte[] data) throws Exception {
        // Port 0 lets the system pick a free port, and the URL is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/book.ava", exchange -> answer(exchange, data));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/book.ava";
    }

    private void answer(HttpExchange exchange, byte[] data) throws java.io.IOException {
        exchange.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
        if ("HEAD".equals(exchange.getRequestMethod())) {
            // A length of -1 sends headers with no body, so a HEAD reports only Content-Length.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        synchronized (ranges) {
            // A GET without Range is recorded as null, which readsBookOverRangeRequests asserts
            // never happens.
            ranges.add(range);
        }
        String[] bounds = range.substring("bytes=".length()).split("-");
        int from = Integer.parseInt(bounds[0]);
        // The end is clamped to the last byte: for 1000 bytes, "bytes=900-1999" sends bytes 900 to
        // 999 with Content-Range "bytes 900-999/1000".
        int to = Math.min(Integer.parseInt(bounds[1]), data.length - 1);
        byte[] part = Arrays.copyOfRange(data, from, to + 1);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        exchange.sendResponseHeaders(206, part.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(part);
        }
    }

    @After
    public void stop() throws Exception {
        // A task still waiting on the server is interrupted before the server stops; server is
        // null when a test failed before serve.
        worker.shutdownNow();
        worker.awaitTermination(5, TimeUnit.SECONDS);
        if (server != null)
            server.stop(0);
    }

    @Test
    public void readsBookOverRangeRequests() throws Exception {
        File file = AvaTestBook.write(folder.newFile("book.ava"), "کتاب آزمایشی", "سلام دنیا", "متن دیگر", null, null);
        String url = serve(Files.readAllBytes(file.toPath()));

        // as BookLoadTask does, the book is opened off the main thread
        TextSegment segment = worker.submit(() -> {
            BookContent book = new HttpSource(url, null, AvaTestBook.KEY);
            assertEquals("کتاب آزمایشی", book.getTitle2());
            return (TextSegment) book.buildTrackInfo(0).getSegments().get(0);
        }).get(30, TimeUnit.SECONDS);

        assertEquals("سلام دنیا", segment.text.text);
        assertEquals("متن دیگر", segment.text.getEntries().get(0).text);
        assertTrue(ranges.size() > 0 && !ranges.contains(null));
    }

    /** Encrypted audio read at random through OnlineByteBuffer's chunks over HTTP. */
    @Test
    public void readsEncryptedAudioAcrossChunkBoundary() throws Exception {
        byte[] plain = AudioBookTest.audio();
        // There is no view-type attribute here; the MIME type is given to HttpSource instead.
        File file = AvaTestBook.write(folder.newFile("audio.ava"), "صوتی", "-", "-", null, plain);
        String url = serve(Files.readAllBytes(file.toPath()));

        byte[] read = worker.submit(() -> {
            BookContent book = new HttpSource(url, "audio/mp3", AvaTestBook.KEY);
            byte[] bytes = new byte[40];
            // 51180 lies 20 bytes before the end of chunk 0, so the 40-byte read needs chunks 0
            // and 1 both fetched and deciphered.
            book.seek(51180);
            book.read(bytes, 0, bytes.length);
            return bytes;
        }).get(30, TimeUnit.SECONDS);

        assertArrayEquals(Arrays.copyOfRange(plain, 51180, 51220), read);
    }

    /** ActivationTask checks a key against the book online and stores only a key that opens it. */
    @Test
    public void activationKeepsOnlyKeyThatOpensBook() throws Exception {
        File file = AvaTestBook.write(folder.newFile("book.ava"), "کتاب آزمایشی", "-", "-", null, null);
        LocalProduct product = new LocalProduct();
        product.setDownloadLink(serve(Files.readAllBytes(file.toPath())));
        byte[] wrong = AvaTestBook.KEY.clone();
        wrong[15] ^= 1;

        assertFalse(worker.submit(() -> ActivationTasks.check(product, wrong)).get(30, TimeUnit.SECONDS));
        // The wrong key is checked first, so this null shows the failed check left no key behind.
        assertNull(product.getKey());
        assertTrue(worker.submit(() -> ActivationTasks.check(product, AvaTestBook.KEY)).get(30, TimeUnit.SECONDS));
        assertArrayEquals(AvaTestBook.KEY, product.getKeyBytes());
    }
}
