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
    /** The body as sent (a multipart upload's parts). */
    public final byte[] bytes;
    final Headers headers;
    final Backend.Session session;

    Call(Backend backend, String method, String path, String rawQuery, Map<String, String> query, JSONObject body, byte[] bytes, Headers headers, Backend.Session session) {
        this.backend = backend;
        this.method = method;
        this.path = path;
        this.rawQuery = rawQuery;
        this.query = query;
        this.body = body;
        this.bytes = bytes;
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
