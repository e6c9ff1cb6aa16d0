// Part of the backend replacement (see Backend): the download host. Product files, covers and app
// builds are served from here, with byte ranges, as DownloadManager and AppUpdateTask fetch them.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET and HEAD /files/<name>, outside the API: the whole file (200), or with "Range: bytes=a-b" /
 * "bytes=a-" the part from a to b (206 with Content-Range; b past the end is cut to the end); a
 * range starting past the end is refused with 416. Unknown names are 404. publish(name, bytes)
 * puts a file there and gives its URL; each request's Range header is kept (ranges(name)).
 * The catalogue's products (CatalogArea) give /api_v1/shop/1/download?product_id as their
 * download_link: it serves, the same way, the file productFile(productId, bytes) put there.
 */
public class FileArea implements Area {

    static final String PREFIX = "/files/";
    static final String PRODUCT_DOWNLOAD = Backend.API + "shop/1/download";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private Backend backend;
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, List<String>> ranges = new LinkedHashMap<>();
    private volatile long pace;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.rawContext(PREFIX, this::serve);
        backend.rawContext(PRODUCT_DOWNLOAD, this::serve);
    }

    /** Hosts a catalogue product's file at its download_link; returns that link. */
    public synchronized String productFile(long productId, byte[] data) {
        String name = "product-" + productId;
        publish(name, data);
        return backend.baseUrl() + PRODUCT_DOWNLOAD + "?product_id=" + productId;
    }

    /** Puts a file on the host; returns its download URL. */
    public synchronized String publish(String name, byte[] data) {
        files.put(name, data);
        ranges.put(name, new ArrayList<>());
        return backend.baseUrl() + PREFIX + name;
    }

    /** Sends each file 1 KB at a time, waiting so many milliseconds after each KB (0: at once). */
    public void pace(long millis) {
        pace = millis;
    }

    /** The Range header of each GET of a file, in order ("" when the whole file was asked for). */
    public synchronized List<String> ranges(String name) {
        return new ArrayList<>(ranges.get(name));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length())
                    : "product-" + Backend.parseQuery(ex.getRequestURI().getRawQuery()).get("product_id");
            String method = ex.getRequestMethod();
            String range = ex.getRequestHeaders().getFirst("Range");
            byte[] data;
            synchronized (this) {
                data = files.get(name);
                if (data != null && method.equals("GET"))
                    ranges.get(name).add(range == null ? "" : range);
            }
            if (data == null || !(method.equals("GET") || method.equals("HEAD"))) {
                ex.sendResponseHeaders(data == null ? 404 : 405, -1);
                return;
            }
            int from = 0, to = data.length - 1, status = 200;
            Matcher m = range == null ? null : RANGE.matcher(range.trim());
            if (m != null && m.matches()) {
                from = Integer.parseInt(m.group(1));
                if (!m.group(2).isEmpty())
                    to = Math.min(to, Integer.parseInt(m.group(2)));
                if (from >= data.length || from > to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            }
            int length = to - from + 1;
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            if (method.equals("HEAD")) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
                ex.sendResponseHeaders(status, -1);
                return;
            }
            ex.sendResponseHeaders(status, length);
            try (OutputStream os = ex.getResponseBody()) {
                for (int at = from; at <= to; at += 1024) {
                    os.write(data, at, Math.min(1024, to + 1 - at));
                    if (pace > 0) {
                        os.flush();
                        Thread.sleep(pace);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } finally {
            ex.close();
        }
    }
}
