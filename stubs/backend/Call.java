// Part of the backend replacement (see Backend): one request as a handler sees it.
package backend;

import com.sun.net.httpserver.Headers;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One request: method, path (after /api_v1/, no query), query parameters, JSON body, session, login. */
public class Call {
    public final Backend backend;
    public final String method;
    public final String path;
    public final Map<String, String> query;
    /** The query as sent, for a parameter given more than once (see params). */
    final String rawQuery;
    public final JSONObject body;
    /** The body as sent (a multipart upload's parts are read with part()). */
    final byte[] raw;
    final Headers headers;
    final Backend.Session session;

    Call(Backend backend, String method, String path, String rawQuery, Map<String, String> query, JSONObject body, byte[] raw, Headers headers, Backend.Session session) {
        this.backend = backend;
        this.method = method;
        this.path = path;
        this.rawQuery = rawQuery;
        this.query = query;
        this.body = body;
        this.raw = raw;
        this.headers = headers;
        this.session = session;
    }

    /** A query parameter, or null. */
    public String param(String name) {
        return query.get(name);
    }

    /** Every value of a parameter given more than once (e.g. filter=a&filter=b), in order. */
    public List<String> params(String name) {
        List<String> values = new ArrayList<>();
        if (rawQuery != null)
            for (String pair : rawQuery.split("&")) {
                Map<String, String> one = Backend.parseQuery(pair);
                if (one.containsKey(name))
                    values.add(one.get(name));
            }
        return values;
    }

    /** Whether the body is multipart/form-data (an upload), which is not read as JSON. */
    static boolean multipart(Headers headers) {
        String type = headers.getFirst("Content-Type");
        return type != null && type.startsWith("multipart/form-data");
    }

    /**
     * One part of a multipart/form-data body: its bytes and, for a file, its file name ({@code [bytes,
     * name]}), or null when the body has no part of that name.
     */
    public Object[] part(String name) {
        String type = headers.getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (!multipart(headers) || b < 0)
            return null;
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        // ISO-8859-1 keeps one char per byte, so positions in the text are positions in the bytes.
        String text = new String(raw, java.nio.charset.StandardCharsets.ISO_8859_1);
        for (int at = text.indexOf(boundary); at >= 0; ) {
            int next = text.indexOf(boundary, at + boundary.length());
            int headEnd = text.indexOf("\r\n\r\n", at);
            if (next < 0 || headEnd < 0 || headEnd > next)
                break;
            String head = text.substring(at, headEnd);
            java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (n.find() && n.group(1).equals(name)) {
                java.util.regex.Matcher f = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                byte[] bytes = java.util.Arrays.copyOfRange(raw, headEnd + 4, next - 2);
                return new Object[]{bytes, f.find() ? f.group(1) : null};
            }
            at = next;
        }
        return null;
    }

    /** A query parameter that must be there. */
    public String need(String name) {
        String v = query.get(name);
        if (v == null || v.isEmpty())
            throw new Reply.Failure(400, "Missing parameter " + name);
        return v;
    }

    public long longParam(String name, long otherwise) {
        String v = query.get(name);
        try {
            return v == null || v.isEmpty() ? otherwise : Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new Reply.Failure(400, "Bad number in " + name);
        }
    }

    public boolean flag(String name) {
        String v = query.get(name);
        return v != null && (v.equals("1") || v.equalsIgnoreCase("true"));
    }

    /** The install a logged-out request comes from: the viewer_id header of its session, or the query's viewer_id. */
    public String viewerId() {
        return session.viewerId != null ? session.viewerId : query.get("viewer_id");
    }

    /** The logged-in user of the _ticket_ parameter, or null. */
    public Users.User user() {
        return backend.users.forTicket(query.get("_ticket_"));
    }

    /** The logged-in user; a request without a valid ticket is answered 401. */
    public Users.User login() {
        Users.User u = user();
        if (u == null)
            throw new Reply.Failure(401, "Please log in first");
        return u;
    }
}
