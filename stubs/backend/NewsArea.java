// Part of the backend replacement (see Backend): citizen news (citizen_reporter). A citizen's news
// post is written like a social post, into the news chat, with the place it was sent from, and waits
// for a check before it is published. The rest of citizen_reporter (lists, subjects, preferences,
// reverse geocoding, the checks) is added here by the news area.
package backend;

import org.json.JSONException;

/**
 * <pre>
 * POST citizen_reporter/1/post {text, subject_ids, content_type_id, resource_ids, lat, long} (login):
 *      data: the post, state 3 (waiting for its check)
 * </pre>
 */
public class NewsArea implements Area {

    /** Post states as the app shows them (PostGridAdapter): 3 waiting for a check. */
    static final int WAITING = 3;

    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.route("POST", "citizen_reporter/1/post", this::createPost);
    }

    private Reply createPost(Call call) throws JSONException {
        Users.User user = call.login();
        if (!call.body.has("lat") || !call.body.has("long"))
            return Reply.error(400, "A news post needs the place it was sent from");
        SocialArea social = backend.area(SocialArea.class);
        SocialArea.Post p = social.write(user, social.newsChat(), call.body);
        p.state = WAITING;
        p.lat = call.body.getDouble("lat");
        p.lng = call.body.getDouble("long");
        return Reply.ok("Your news was sent; it is published once it is checked", social.postJson(p, user));
    }
}
