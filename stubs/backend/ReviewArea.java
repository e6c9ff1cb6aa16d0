// Part of the backend replacement (see Backend): the review of posts before they are published. An
// author sends a post for a check (social posts for a price, citizen news free of charge); a reviewer
// of that queue takes it, then accepts it (published, or accepted for the author to publish) or
// returns it with the check list items it failed, or releases it back to the queue.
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
 * Post states (PostAdapter, PostStatusDialog): 0 draft, 3 waiting for a reviewer, 4 taken by a
 * reviewer, 50 accepted, 100 published, -1 returned. A queue is "social" (posts of profiles) or
 * "news" (the citizen news chat); reviewers are named per queue ({@link #reviewer}).
 *
 * <pre>
 * GET    social/1/check?post_id&amp;chat_id&amp;get_price_and_checklist (the author or a reviewer of its queue):
 *        data {price, checklist:[{id, title}]}; item ids are bits, a return names the failed ones by their sum
 * POST   social/1/check {post_id, publish_after_accept, is_owner_of_resources, chat_id} (the author, post a
 *        draft or returned): the price is taken from the author's credit; state 3
 * DELETE social/1/check {post_id} (the author, while still waiting): back to a draft, the price given back
 * PUT    social/1/check {id, catch} (a reviewer, one post at a time, not their own): state 4
 *        {id, uncatch} (its reviewer): back to 3 for another reviewer
 *        {id, finish, is_accepted:true} (its reviewer): 100 when the author asked to publish after acceptance, else 50
 *        {id, finish, is_accepted:false, failed_checklist_items, description} (its reviewer, at least one item): -1
 * GET    social/1/check_post?waitings | caughts | rejected | accepted=true[&amp;subject_ids][&amp;last_id] (a reviewer):
 *        the social queue's posts with their check {id, price, media_size, ...}; waiting ones of others,
 *        the rest the reviewer's own
 * GET    citizen_reporter/1/check_post?... the same for the news queue
 * GET    social/1/check_chat: the queues the user reviews {id, title, waiting_checks_count, chat_type_id}
 * GET    social/1/post_checker?chat_id&amp;id&amp;state: data {checker_user} of an accepted post
 * </pre>
 */
public class ReviewArea implements Area {

    static final int DRAFT = 0, WAITING = 3, CAUGHT = 4, RETURNED = -1;
    public static final String SOCIAL = "social", NEWS = "news";

    /** The check lists, item ids are bits. */
    static final Object[][] SOCIAL_CHECKLIST = {
            {1, "The text is clear and polite"}, {2, "The pictures and files belong to the author"},
            {4, "No advertising"}, {8, "The subjects fit the post"}};
    static final Object[][] NEWS_CHECKLIST = {
            {1, "The news happened at the place it was sent from"}, {2, "No offensive or violent content"},
            {4, "It tells who, what, where and when"}, {8, "The pictures are of the event"}};

    /** One check of a post: a request, taken by a reviewer, finished. */
    static class Check {
        final long id;
        final SocialArea.Post post;
        final boolean publishAfterAccept;
        final long price;
        final Date requested = new Date();
        Long checkerId;
        Date started, finished;
        Boolean accepted;
        int failedItems;
        String description;

        Check(long id, SocialArea.Post post, boolean publishAfterAccept, long price) {
            this.id = id;
            this.post = post;
            this.publishAfterAccept = publishAfterAccept;
            this.price = price;
        }
    }

    private Backend backend;
    private SocialArea social;
    private long nextId = 1;
    /** Every check, in the order they were asked for. */
    private final Map<Long, Check> checks = new LinkedHashMap<>();
    private final Map<String, Set<Long>> reviewers = new LinkedHashMap<>();

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        social = backend.area(SocialArea.class);
        reviewers.put(SOCIAL, new HashSet<>());
        reviewers.put(NEWS, new HashSet<>());
        social.decorators.add(this::decorate);
        backend.route("GET", "social/1/check", this::priceAndChecklist);
        backend.route("POST", "social/1/check", this::request);
        backend.route("DELETE", "social/1/check", this::withdraw);
        backend.route("PUT", "social/1/check", this::review);
        backend.route("GET", "social/1/check_post", call -> queue(call, SOCIAL));
        backend.route("GET", "citizen_reporter/1/check_post", call -> queue(call, NEWS));
        backend.route("GET", "social/1/check_chat", this::queues);
        backend.route("GET", "social/1/post_checker", this::checker);
    }

    // ---- Java side, for tests and other areas -------------------------------------------------

    /** Makes a user a reviewer of a queue (SOCIAL or NEWS). */
    public void reviewer(Users.User user, String queue) {
        synchronized (backend) {
            reviewers.get(queue).add(user.id);
        }
    }

    /** A draft post in the author's profile, to be sent for review. Returns its id. */
    public String draft(Users.User author, String text, int contentTypeId) {
        synchronized (backend) {
            String id = social.publish(author, text, contentTypeId);
            social.post(id).state = DRAFT;
            return id;
        }
    }

    /** A draft of the author's sent for review, as ReviewConditionActivity sends one. Returns its id. */
    public String waiting(Users.User author, String text, int contentTypeId, boolean publishAfterAccept) {
        synchronized (backend) {
            String id = draft(author, text, contentTypeId);
            open(social.post(id), publishAfterAccept);
            return id;
        }
    }

    /** A reviewer takes a waiting post, as the take button does. */
    public void take(Users.User reviewer, String postId) {
        synchronized (backend) {
            caught(last(social.post(postId)), reviewer);
        }
    }

    /** The reviewer who took a post decides on it, as the accept and return buttons do. */
    public void decide(String postId, boolean accepted, int failedItems, String description) {
        synchronized (backend) {
            finish(last(social.post(postId)), accepted, failedItems, description);
        }
    }

    /** Sends a post for its check as its author's POST does, with no price (NewsArea's news). */
    void open(SocialArea.Post p, boolean publishAfterAccept) {
        Check c = new Check(nextId++, p, publishAfterAccept, 0);
        checks.put(c.id, c);
        p.state = WAITING;
    }

    /** The failed items of the post's latest check, by title, and its description. */
    public List<String> failures(String postId) {
        synchronized (backend) {
            Check c = last(social.post(postId));
            List<String> out = new ArrayList<>();
            for (Object[] item : checklist(c.post))
                if ((c.failedItems & (int) item[0]) != 0)
                    out.add((String) item[1]);
            out.add(String.valueOf(c.description));
            return out;
        }
    }

    // ---- checks --------------------------------------------------------------------------------

    static String queueOf(SocialArea.Post p) {
        return p.chat.type == SocialArea.NEWS ? NEWS : SOCIAL;
    }

    static Object[][] checklist(SocialArea.Post p) {
        return queueOf(p).equals(NEWS) ? NEWS_CHECKLIST : SOCIAL_CHECKLIST;
    }

    /** The price of checking a social post, by its content type (ContentType ordinals) and files. */
    static long price(SocialArea.Post p) {
        if (queueOf(p).equals(NEWS))
            return 0;
        int files = Math.max(1, p.resourceIds.length());
        switch (p.contentTypeId) {
            case 9: // image
                return 2000L * files;
            case 11: // document
                return 3000L * files;
            case 8: // music
                return 5000;
            case 7: // movie
                return 10000;
            default: // text
                return 0;
        }
    }

    private Check last(SocialArea.Post p) {
        Check found = null;
        for (Check c : checks.values())
            if (c.post == p)
                found = c;
        return found;
    }

    private boolean reviews(Users.User user, SocialArea.Post p) {
        return reviewers.get(queueOf(p)).contains(user.id);
    }

    private Check check(JSONObject body) {
        Check c = checks.get(body.optLong("id", -1));
        if (c == null)
            throw new Reply.Failure(404, "No such check");
        return c;
    }

    private static String time(Date d) {
        if (d == null)
            return null;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Iran"));
        return f.format(d);
    }

    private Reply priceAndChecklist(Call call) throws JSONException {
        Users.User user = call.login();
        SocialArea.Post p = social.post(call.need("post_id"));
        if (p.userId != user.id && !reviews(user, p))
            return Reply.error(403, "Only the author or a reviewer can see this check");
        JSONArray items = new JSONArray();
        for (Object[] item : checklist(p))
            items.put(new JSONObject().put("id", item[0]).put("title", item[1]));
        return Reply.ok(new JSONObject().put("price", String.valueOf(price(p))).put("checklist", items));
    }

    private Reply request(Call call) throws JSONException {
        Users.User user = call.login();
        SocialArea.Post p = social.post(call.body.optString("post_id", null));
        if (p.userId != user.id || p.original != null)
            return Reply.error(403, "Only the author can send a post for review");
        if (p.state != DRAFT && p.state != RETURNED)
            return Reply.error(400, "This post is already sent for review");
        long price = price(p);
        if (user.credit < price)
            return Reply.error(400, "Your credit is not enough for this review");
        user.credit -= price;
        Check c = new Check(nextId++, p, call.body.optBoolean("publish_after_accept"), price);
        checks.put(c.id, c);
        p.state = WAITING;
        return Reply.ok("Your post was sent for review", checkJson(c));
    }

    private Reply withdraw(Call call) throws JSONException {
        Users.User user = call.login();
        SocialArea.Post p = social.post(call.body.optString("post_id", null));
        if (p.userId != user.id)
            return Reply.error(403, "Only the author can take back a review request");
        if (p.state != WAITING)
            return Reply.error(400, "A reviewer has already taken this post");
        Check c = last(p);
        checks.remove(c.id);
        user.credit += c.price;
        p.state = DRAFT;
        return Reply.ok("The review request was taken back", new JSONObject());
    }

    private Reply review(Call call) throws JSONException {
        Users.User user = call.login();
        Check c = check(call.body);
        SocialArea.Post p = c.post;
        if (call.body.optBoolean("catch")) {
            if (!reviews(user, p))
                return Reply.error(403, "You are not a reviewer of these posts");
            if (p.userId == user.id)
                return Reply.error(403, "You can't review your own post");
            if (p.state != WAITING || c.checkerId != null)
                return Reply.error(409, "Another reviewer has taken this post");
            for (Check other : checks.values())
                if (other.checkerId != null && other.checkerId == user.id && other.post.state == CAUGHT)
                    return Reply.error(400, "Finish the post you have taken first");
            caught(c, user);
            return Reply.ok("The post is yours to review", checkJson(c));
        }
        if (c.checkerId == null || c.checkerId != user.id || p.state != CAUGHT)
            return Reply.error(403, "This post is not taken by you");
        if (call.body.optBoolean("uncatch")) {
            c.checkerId = null;
            c.started = null;
            p.state = WAITING;
            return Reply.ok("The post went back to the queue", checkJson(c));
        }
        if (!call.body.optBoolean("finish"))
            return Reply.error(400, "Nothing to do");
        if (call.body.optBoolean("is_accepted")) {
            finish(c, true, 0, null);
            return Reply.ok("The post was accepted", checkJson(c));
        }
        int failed = call.body.optInt("failed_checklist_items");
        int all = 0;
        for (Object[] item : checklist(p))
            all |= (int) item[0];
        if (failed <= 0 || (failed & ~all) != 0)
            return Reply.error(400, "Name the check list items the post failed");
        finish(c, false, failed, call.body.optString("description", ""));
        return Reply.ok("The post was returned to its author", checkJson(c));
    }

    private static void caught(Check c, Users.User reviewer) {
        c.checkerId = reviewer.id;
        c.started = new Date();
        c.post.state = CAUGHT;
    }

    /** Ends a taken post's check: accepted (published, or accepted for the author to publish) or returned. */
    private void finish(Check c, boolean accepted, int failedItems, String description) {
        c.accepted = accepted;
        c.failedItems = failedItems;
        c.description = description;
        c.finished = new Date();
        c.post.state = accepted ? (c.publishAfterAccept ? SocialArea.PUBLISHED : SocialArea.ACCEPTED) : RETURNED;
    }

    // ---- lists ---------------------------------------------------------------------------------

    private JSONArray failedItems(Check c) throws JSONException {
        JSONArray out = new JSONArray();
        for (Object[] item : checklist(c.post))
            if ((c.failedItems & (int) item[0]) != 0)
                out.put(new JSONObject().put("id", item[0]).put("title", item[1]));
        return out;
    }

    private JSONObject checkJson(Check c) throws JSONException {
        SocialArea.Post p = c.post;
        int files = p.resourceIds.length();
        return new JSONObject()
                .put("id", c.id)
                .put("chat_id", p.chat.id)
                .put("post_id", String.valueOf(p.id))
                .put("owner_user_id", p.userId)
                .put("checker_admin_id", c.checkerId == null ? 0 : c.checkerId)
                .put("request_time", time(c.requested))
                .put("start_check_time", time(c.started))
                .put("finish_check_time", time(c.finished))
                .put("is_last_record", last(p) == c)
                .put("is_accepted", Boolean.TRUE.equals(c.accepted))
                .put("description", c.description)
                .put("price", c.price)
                .put("publish_after_accept", c.publishAfterAccept)
                .put("media_format", p.contentTypeId)
                // pictures and documents are counted; music and movies would be seconds, unknown here
                .put("media_size", String.valueOf(p.contentTypeId == 9 || p.contentTypeId == 11 ? files : 0))
                .put("failed_checklist_items", failedItems(c));
    }

    /** Wherever a post is shown: the outcome of its last check and who checked it. */
    private void decorate(SocialArea.Post p, JSONObject json) throws JSONException {
        Check c = last(p);
        if (c == null)
            return;
        json.put("has_checker", c.checkerId != null && Boolean.TRUE.equals(c.accepted));
        if (p.state == WAITING)
            json.put("state_title", "Waiting for a reviewer");
        else if (p.state == CAUGHT)
            json.put("state_title", "Being reviewed");
        else if (p.state == RETURNED)
            json.put("state_title", "Returned").put("failed_checklist_items", failedItems(c)).put("failed_check_description", c.description);
    }

    private Reply queue(Call call, String queue) throws JSONException {
        Users.User user = call.login();
        if (!reviewers.get(queue).contains(user.id))
            return Reply.error(403, "You are not a reviewer of these posts");
        Set<Integer> subjects = new HashSet<>();
        String ids = call.param("subject_ids");
        for (String id : ids == null ? new String[0] : ids.split(","))
            if (!id.trim().isEmpty())
                subjects.add(Integer.parseInt(id.trim()));
        List<Check> list = new ArrayList<>();
        for (Check c : checks.values()) {
            SocialArea.Post p = c.post;
            if (!queueOf(p).equals(queue) || last(p) != c)
                continue;
            boolean mine = c.checkerId != null && c.checkerId == user.id;
            boolean wanted;
            if (call.flag("waitings"))
                wanted = p.state == WAITING && p.userId != user.id;
            else if (call.flag("caughts"))
                wanted = mine && p.state == CAUGHT;
            else if (call.flag("rejected"))
                wanted = mine && c.finished != null && !c.accepted;
            else if (call.flag("accepted"))
                wanted = mine && c.finished != null && c.accepted;
            else
                return Reply.error(400, "Which posts: waitings, caughts, rejected or accepted");
            boolean ofSubject = subjects.isEmpty();
            for (int s : p.subjectIds)
                ofSubject |= subjects.contains(s);
            if (wanted && ofSubject)
                list.add(c);
        }
        java.util.Collections.reverse(list);
        return social.page(call, list, c -> c.id, c -> {
            try {
                return social.postJson(c.post, user).put("check", checkJson(c));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private Reply queues(Call call) throws JSONException {
        Users.User user = call.login();
        JSONArray out = new JSONArray();
        for (Map.Entry<String, Set<Long>> q : reviewers.entrySet()) {
            if (!q.getValue().contains(user.id))
                continue;
            int waiting = 0;
            for (Check c : checks.values())
                if (queueOf(c.post).equals(q.getKey()) && c.post.state == WAITING && last(c.post) == c && c.post.userId != user.id)
                    waiting++;
            boolean news = q.getKey().equals(NEWS);
            out.put(new JSONObject().put("id", q.getKey()).put("title", news ? "Citizen news" : "Social posts")
                    .put("waiting_checks_count", String.valueOf(waiting))
                    .put("chat_type_id", news ? SocialArea.NEWS : SocialArea.PROFILE));
        }
        return Reply.ok(out);
    }

    private Reply checker(Call call) throws JSONException {
        Users.User viewer = call.user();
        SocialArea.Post p = social.post(call.need("id"));
        if (p.state != SocialArea.PUBLISHED && (viewer == null || viewer.id != p.userId))
            return Reply.error(404, "This post is not available any more");
        Check c = last(p);
        if (c == null || c.checkerId == null || !Boolean.TRUE.equals(c.accepted))
            return Reply.error(404, "This post was not reviewed");
        return Reply.ok(new JSONObject().put("checker_user", social.user(backend.users.byId(c.checkerId), viewer)));
    }
}
