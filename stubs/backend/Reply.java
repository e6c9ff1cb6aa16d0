// Part of the backend replacement (see Backend): one reply in the app's envelope.
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A reply: {@code {status, msg, data, paging:{next}, extra_data}}, with status also the HTTP code (the app lets a
 * JSON status override the HTTP one, so the two agree), or an HTML page (the app wraps text/html as
 * {"html_content": body}).
 */
public class Reply {
    final int status;
    final String msg;
    Object data;
    String next;
    JSONObject extra;
    /** More keys of the paging object besides next (e.g. count). */
    final Map<String, Object> paging = new LinkedHashMap<>();
    String html;
    byte[] bytes;
    String contentType;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int status, String msg, Object data) {
        this.status = status;
        this.msg = msg;
        this.data = data;
    }

    public static Reply ok(Object data) {
        return new Reply(200, "", data);
    }

    public static Reply ok(String msg, Object data) {
        return new Reply(200, msg, data);
    }

    public static Reply error(int status, String msg) {
        return new Reply(status, msg, null);
    }

    public static Reply html(String page) {
        Reply r = new Reply(200, "", null);
        r.html = page;
        return r;
    }

    /** A file's bytes, e.g. an image, sent as they are with their content type. */
    public static Reply file(String contentType, byte[] bytes) {
        Reply r = new Reply(200, "", null);
        r.contentType = contentType;
        r.bytes = bytes;
        return r;
    }

    /** paging.next: the query fragment the app appends to ask for the next page. */
    public Reply next(String next) {
        this.next = next;
        return this;
    }

    /** extra_data: what a reply carries beside its data (e.g. the server's current_time). */
    public Reply extra(JSONObject extra) {
        this.extra = extra;
        return this;
    }

    /** Another key of the paging object, e.g. the total count of a list. */
    public Reply paging(String key, Object value) {
        paging.put(key, value);
        return this;
    }

    /** A key of extra_data, the object some replies carry beside data. */
    public Reply extra(String key, Object value) {
        try {
            if (extra == null)
                extra = new JSONObject();
            extra.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    JSONObject envelope() {
        try {
            JSONObject env = new JSONObject().put("status", status).put("msg", msg);
            if (data != null)
                env.put("data", data);
            if (next != null || !paging.isEmpty()) {
                JSONObject p = new JSONObject(paging);
                if (next != null)
                    p.put("next", next);
                env.put("paging", p);
            }
            if (extra != null)
                env.put("extra_data", extra);
            return env;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Thrown by a handler to answer with an error status, e.g. 401 for a missing login. */
    public static class Failure extends RuntimeException {
        final int status;

        public Failure(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }
}
