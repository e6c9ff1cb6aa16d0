// Part of the backend replacement (see Backend): the server's notices (messages to every install or
// to one user): 3/notification, 2/notification, and the notification block of 2/whats_new.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * A reader is the logged-in user, else the install (viewer_id). A notice is public (every reader) or
 * for one user.
 * GET 3/notification?start_id&viewer_id: the reader's notices after start_id, oldest first:
 * [{id, subject, body, is_public, is_online, is_popup, create_date, image_url?}].
 * PUT 2/notification {mark_as_read:1, ids:[...]}: the reader has read these; an id the reader can't
 * see is 404, a body without ids or mark_as_read 1 is 400.
 * 2/whats_new carries {notification:{last_id}} from lastId(call): the newest id the reader can see.
 */
public class NoticeArea implements Area {

    static class Notice {
        final int id;
        final String subject;
        final String body;
        /** null: every reader. */
        final Long userId;
        final String createDate;
        boolean online;
        boolean popup;
        String imageUrl;
        final Set<String> readBy = new HashSet<>();

        Notice(int id, String subject, String body, Long userId, String createDate) {
            this.id = id;
            this.subject = subject;
            this.body = body;
            this.userId = userId;
            this.createDate = createDate;
        }

        JSONObject toJson() throws JSONException {
            JSONObject o = new JSONObject().put("id", id).put("subject", subject).put("body", body)
                    .put("is_public", userId == null).put("is_online", online).put("is_popup", popup)
                    .put("create_date", createDate);
            if (imageUrl != null)
                o.put("image_url", imageUrl);
            return o;
        }
    }

    private Backend backend;
    private final Map<Integer, Notice> notices = new LinkedHashMap<>();

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.route("GET", "3/notification", this::list);
        backend.route("PUT", "2/notification", this::markRead);
    }

    /** "user:<id>" when logged in, else "viewer:<viewer id>". */
    private static String reader(Call call) {
        Users.User u = call.user();
        if (u != null)
            return "user:" + u.id;
        String viewer = call.viewerId();
        if (viewer == null || viewer.isEmpty())
            throw new Reply.Failure(400, "Missing parameter viewer_id");
        return "viewer:" + viewer;
    }

    private static boolean visible(Notice n, Call call) {
        Users.User u = call.user();
        return n.userId == null || (u != null && u.id == n.userId);
    }

    private Reply list(Call call) throws JSONException {
        reader(call);
        long startId = call.longParam("start_id", 0);
        JSONArray list = new JSONArray();
        for (Notice n : notices.values())
            if (n.id > startId && visible(n, call))
                list.put(n.toJson());
        return Reply.ok(list);
    }

    private Reply markRead(Call call) throws JSONException {
        String reader = reader(call);
        JSONArray ids = call.body.optJSONArray("ids");
        if (call.body.optInt("mark_as_read") != 1 || ids == null || ids.length() == 0)
            return Reply.error(400, "mark_as_read:1 and ids are needed");
        List<Notice> marked = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            Notice n = notices.get(ids.getInt(i));
            if (n == null || !visible(n, call))
                return Reply.error(404, "No notification " + ids.get(i));
            marked.add(n);
        }
        for (Notice n : marked)
            n.readBy.add(reader);
        return Reply.ok(new JSONObject().put("ids", ids));
    }

    /** The newest notice id the caller can see (0 when none): 2/whats_new's notification.last_id. */
    int lastId(Call call) {
        int last = 0;
        for (Notice n : notices.values())
            if (visible(n, call))
                last = Math.max(last, n.id);
        return last;
    }

    /** Sends a notice, dated now (Iran time, as the app reads dates); userId null sends it to everyone. */
    public int publish(String subject, String body, Long userId) {
        synchronized (backend) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("Iran"));
            Notice n = new Notice(notices.size() + 1, subject, body, userId, format.format(new Date()));
            notices.put(n.id, n);
            return n.id;
        }
    }

    /** Who has marked a notice read: "user:<id>" or "viewer:<viewer id>". */
    public Set<String> readers(int id) {
        synchronized (backend) {
            return new HashSet<>(notices.get(id).readBy);
        }
    }
}
