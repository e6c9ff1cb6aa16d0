// Part of the backend replacement (see Backend): what a short app link (applink.example/<id>) names.
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * GET core/1/id_type?id: the kind of thing an id of a short link names, as URIHandler's callback reads
 * it: type_id 1 a user (user_id), -1 a post (id, chat_id, state), -2 a festival (id). Users are found
 * by chat id or user name; the social and festival areas add their own lookups with addLookup.
 * An unknown id is 404.
 */
public class LinkArea implements Area {

    /** Finds what an id names, or returns null. */
    public interface Lookup {
        JSONObject find(String id) throws JSONException;
    }

    private Backend backend;
    private final List<Lookup> lookups = new ArrayList<>();

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        lookups.add(this::user);
        backend.route("GET", "core/1/id_type", this::idType);
    }

    public void addLookup(Lookup lookup) {
        synchronized (backend) {
            lookups.add(lookup);
        }
    }

    private JSONObject user(String id) throws JSONException {
        Users.User u = backend.users.byUsername(id);
        // A chat id is 1000 + the user id (Users.User).
        if (u == null && id.matches("\\d{4,9}"))
            u = backend.users.byId(Long.parseLong(id) - 1000);
        if (u == null)
            return null;
        return new JSONObject().put("type_id", 1).put("user_id", u.id).put("id", u.chatId);
    }

    private Reply idType(Call call) throws JSONException {
        String id = call.need("id");
        for (Lookup l : lookups) {
            JSONObject found = l.find(id);
            if (found != null)
                return Reply.ok(found);
        }
        return Reply.error(404, "Nothing has the id " + id);
    }
}
