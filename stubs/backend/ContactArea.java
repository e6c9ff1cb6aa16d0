// Part of the backend replacement (see Backend): the contact-us form of the app shell.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GET 1/contact_subject: the subjects a message can be about [{id, name}].
 * POST 1/contact?viewer_id {subject_id, name, email, mobile, content}: stores the message (with the
 * sender's user id when logged in) and answers msg, the text the app shows. A message without
 * content, an unknown subject, or a logged-out sender with neither e-mail nor mobile is refused (400).
 */
public class ContactArea implements Area {

    /** One message as the server keeps it. */
    public static class Message {
        public final String viewerId;
        public final Long userId;
        public final String subjectId;
        public final String name;
        public final String email;
        public final String mobile;
        public final String content;

        Message(String viewerId, Long userId, JSONObject body) {
            this.viewerId = viewerId;
            this.userId = userId;
            this.subjectId = body.optString("subject_id");
            this.name = body.optString("name");
            this.email = body.optString("email");
            this.mobile = body.optString("mobile");
            this.content = body.optString("content");
        }
    }

    private Backend backend;
    private final Map<String, String> subjects = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();

    public ContactArea() {
        subjects.put("1", "Suggestion");
        subjects.put("2", "Problem with a purchase");
        subjects.put("3", "Technical problem");
    }

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.route("GET", "1/contact_subject", this::subjects);
        backend.route("POST", "1/contact", this::send);
    }

    private Reply subjects(Call call) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> s : subjects.entrySet())
            list.put(new JSONObject().put("id", s.getKey()).put("name", s.getValue()));
        return Reply.ok(list);
    }

    private Reply send(Call call) {
        Users.User user = call.user();
        String viewerId = call.viewerId();
        Message m = new Message(viewerId, user == null ? null : user.id, call.body);
        if (m.content.trim().isEmpty())
            return Reply.error(400, "The message is empty");
        if (!m.subjectId.isEmpty() && !subjects.containsKey(m.subjectId))
            return Reply.error(400, "Unknown subject");
        if (user == null && m.email.isEmpty() && m.mobile.isEmpty())
            return Reply.error(400, "An e-mail address or mobile number is needed");
        messages.add(m);
        return Reply.ok("Your message was received. Thank you.", new JSONObject());
    }

    /** The messages received so far, oldest first. */
    public List<Message> messages() {
        synchronized (backend) {
            return new ArrayList<>(messages);
        }
    }
}
