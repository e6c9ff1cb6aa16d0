// The backend replacement: a small working HTTP server on 127.0.0.1 standing in for the app's own
// backend, which can't be had. In-memory state, real work. Started in-process by the tests and by the
// README's start command (AppStart). Each area of the app serves its paths from its own Area class,
// registered in areas() below.
package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

/**
 * The server. URLs have the shape ServerApi.buildUrl makes: {@code /api_v1/<module>/<version>/<resource>?query}
 * (prefix "api", suffix "v1"). Replies are the app's envelope {@code {status, msg, data, paging:{next}}}.
 * Request headers honoured: session_id (a server session, made on first contact and sent back in a
 * session_id header), viewer_id (the install of a logged-out session), request_uid (a repeated
 * write with the same uid gets the first reply again instead of being done twice), If-None-Match
 * (GET replies carry an ETag; a match gives 304), Accept-Encoding gzip. The login ticket arrives as
 * the _ticket_ query parameter; a path that needs a login answers 401 without one.
 */
public class Backend {

    public static final int PORT = 18088;
    static final String API = "/api_v1/";

    /** Every area, in one place. A later area adds its class here. */
    private List<Area> areas() {
        return Arrays.asList(
                new CoreArea(),
                new ViewerArea(),
                new ShopArea(),
                new CatalogArea(),
                new ContactArea(),
                new LinkArea(),
                new SocialArea(),
                new ResourceArea(),
                new NewsArea(),
                new UploadArea(),
                new ActivationArea(),
                new BasketArea(),
                new MediaArea(),
                new FileArea(),
                new NoticeArea(),
                new CloudArea(),
                new FestivalArea(),
                new ProfileArea(),
                new ReviewArea());
    }

    /** A request handler of one method and path. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static Backend running;

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, HttpHandler> rawContexts = new LinkedHashMap<>();
    private final Map<Class<?>, Area> areaByClass = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Sent> doneWrites = new LinkedHashMap<String, Sent>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Sent> eldest) {
            return size() > 500;
        }
    };
    final Users users = new Users();
    final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private int port;
    /** When set, each request is printed as one line (the start command sets it). */
    public boolean log;

    /** Starts a server on the app's port, or returns the one already running. */
    public static synchronized Backend start() throws IOException {
        return start(PORT);
    }

    public static synchronized Backend start(int port) throws IOException {
        if (running == null)
            running = new Backend().listen(port);
        return running;
    }

    public static synchronized Backend get() {
        return running;
    }

    public synchronized void stop() {
        server.stop(0);
        if (running == this)
            running = null;
    }

    private Backend() {
        for (Area area : areas()) {
            areaByClass.put(area.getClass(), area);
            area.register(this);
        }
    }

    private Backend listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        for (Map.Entry<String, HttpHandler> c : rawContexts.entrySet())
            server.createContext(c.getKey(), ex -> {
                logLine(ex.getRequestMethod(), ex, 0);
                c.getValue().handle(ex);
            });
        server.start();
        this.port = server.getAddress().getPort();
        return this;
    }

    /** The base URL the app is pointed at; login replies give it back as server.api_url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** An area's state, for other areas and for tests (e.g. area(CoreArea.class).sms()). */
    public <T extends Area> T area(Class<T> cls) {
        return cls.cast(areaByClass.get(cls));
    }

    public Users users() {
        return users;
    }

    /**
     * Registers a handler. path is the part after /api_v1/ without the query, e.g. "core/1/login"; a
     * path starting with "/" is outside the API (e.g. the SMS panel's "/sms_panel/inbox").
     */
    public void route(String method, String path, Handler handler) {
        if (routes.put(method + " " + path, handler) != null)
            throw new IllegalStateException("two handlers for " + method + " " + path);
    }

    /**
     * Serves a path prefix outside the API and its envelope with the handler's own status, headers
     * and bytes (e.g. FileArea's "/files/"). Registered while the areas are made, before listening.
     */
    public void rawContext(String prefix, HttpHandler handler) {
        rawContexts.put(prefix, handler);
    }

    String newId() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String rawPath = ex.getRequestURI().getRawPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] bodyBytes = readAll(ex.getRequestBody());
            Headers in = ex.getRequestHeaders();
            Headers out = ex.getResponseHeaders();

            Sent reply;
            synchronized (this) {
                Session session = sessions.get(in.getFirst("session_id"));
                if (session == null) {
                    session = new Session(newId(), in.getFirst("viewer_id"));
                    sessions.put(session.id, session);
                    out.add("session_id", session.id);
                } else if (session.viewerId == null)
                    session.viewerId = in.getFirst("viewer_id");

                String uid = in.getFirst("request_uid");
                String writeKey = "GET".equals(method) || uid == null ? null
                        : in.getFirst("session_id") + " " + in.getFirst("viewer_id") + " " + uid + " " + method + " " + ex.getRequestURI() + " " + Arrays.hashCode(bodyBytes);
                reply = writeKey == null ? null : doneWrites.get(writeKey);
                if (reply == null) {
                    reply = new Sent(dispatch(method, rawPath, ex.getRequestURI().getRawQuery(), query, bodyBytes, in, session));
                    if (writeKey != null)
                        doneWrites.put(writeKey, reply);
                }
            }
            for (Map.Entry<String, String> h : reply.headers.entrySet())
                out.set(h.getKey(), h.getValue());
            int status = reply.status;
            byte[] body = reply.body;
            if ("GET".equals(method) && status >= 200 && status < 300) {
                String etag = "\"" + sha1(body) + "\"";
                out.set("ETag", etag);
                if (etag.equals(in.getFirst("If-None-Match"))) {
                    logLine(method, ex, 304);
                    ex.sendResponseHeaders(304, -1);
                    return;
                }
            }
            String accept = in.getFirst("Accept-Encoding");
            if (accept != null && accept.contains("gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                    gz.write(body);
                }
                body = zipped.toByteArray();
                out.set("Content-Encoding", "gzip");
            }
            logLine(method, ex, status);
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(String method, String rawPath, String rawQuery, Map<String, String> query, byte[] bodyBytes, Headers in, Session session) {
        String decoded = !rawPath.startsWith(API) ? decode(rawPath) : decode(rawPath.substring(API.length()));
        String path = decoded.endsWith("/") ? decoded.substring(0, decoded.length() - 1) : decoded;
        Handler handler = routes.get(method + " " + path);
        if (handler == null)
            return routes.keySet().stream().anyMatch(k -> k.endsWith(" " + path)) ? Reply.error(405, "Method not allowed: " + method + " " + path)
                    : Reply.error(404, "Not found: " + path);
        try {
            String text = new String(bodyBytes, StandardCharsets.UTF_8).trim();
            JSONObject body = text.isEmpty() || Call.multipart(in) ? new JSONObject() : new JSONObject(text);
            return handler.handle(new Call(this, method, path, rawQuery, query, body, bodyBytes, in, session));
        } catch (Reply.Failure f) {
            return Reply.error(f.status, f.getMessage());
        } catch (org.json.JSONException e) {
            return Reply.error(400, "Bad request: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return Reply.error(500, String.valueOf(e));
        }
    }

    private void logLine(String method, HttpExchange ex, int status) {
        if (log)
            System.out.println("[backend] " + method + " " + ex.getRequestURI() + (status != 0 ? " -> " + status : ""));
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null)
            return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(decode(k), decode(v));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = is.read(buf)) > 0)
            bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    private static String sha1(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data))
            sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** A reply as sent: kept so that a repeated write (same request_uid) gets it again. */
    private static class Sent {
        final int status;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Sent(Reply r) {
            status = r.status;
            body = r.bytes != null ? r.bytes : (r.html != null ? r.html : r.envelope().toString()).getBytes(StandardCharsets.UTF_8);
            headers.putAll(r.headers);
            headers.put("Content-Type", r.bytes != null ? r.contentType : r.html != null ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        }
    }

    /** A server session: made on a request without a known session_id. */
    static class Session {
        final String id;
        String viewerId;

        Session(String id, String viewerId) {
            this.id = id;
            this.viewerId = viewerId;
        }
    }

    static List<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
