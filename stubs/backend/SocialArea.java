// Part of the backend replacement (see Backend): the social side. Posts of profiles, hashtags and
// subjects listed back with paging, likes, comments and their votes, reshares, follows and follow
// requests, the events feed recorded from what users do, search over what is stored, abuse
// reports, and the mute switch of a chat (core/1/notification).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chats: every user has a profile chat (type 1, its id is the user's chat_id); a hashtag (type 6)
 * gets a chat when a post first uses it; a subject (type 7) when it is first asked for or used; a
 * festival's public and private chats (types 8, 9) hold its news and works, which FestivalArea lists.
 * Posts live in a chat; lists are newest first, {@code top} items a page (10 when absent), and
 * paging.next is {@code last_id=<id>}, the query fragment the app appends for the next page.
 *
 * <pre>
 * GET    social/1/home_post?get_following_posts | get_festival_posts | get_hashtag_and_subjetc_posts (login)
 * GET    social/1/profile_post?chat_id&amp;mine[&amp;news_posts]   GET social/1/hashtag_post?id   GET social/1/subject_post?subject_id
 * GET    social/1/post?id&amp;chat_id&amp;state        POST/PUT/DELETE social/1/post (create; unpublish, publish, edit; delete)
 * PUT    social/1/view_post {chat_ids_post_ids:[{chat_id, post_ids}]}
 * GET    social/1/hashtag?id    GET social/1/subject?id
 * GET/POST/DELETE social/1/post_like     GET/POST/DELETE social/1/comment     POST/DELETE social/1/comment_like
 * POST/PUT/DELETE social/1/reshare_post
 * GET/POST/PUT social/1/follow (list followers or following; follow; unfollow)
 * GET/PUT social/1/follow_requests (list with paging.count; accept or reject)
 * GET    social/1/event     GET social/1/search?word&amp;get_*     GET/POST social/1/abuse
 * PUT    core/1/notification {chat_id, on|off}
 * </pre>
 */
public class SocialArea implements Area {

    static final int PAGE = 10;
    static final int PUBLISHED = 100, ACCEPTED = 50;
    /** Post permission bits as the app tests them (PostAdapter). */
    static final long P_DELETE = 0x20L, P_EDIT = 0x40L, P_COMMENT = 0x1000L, P_VIEW_COMMENTS = 0x8000L, P_RESHARE = 1L << 44;
    /** Comment permission bits as the app tests them (CommentAdapter, CommentAdapter3). */
    static final long C_DELETE = 0x2000L, C_DELETE_AS_POST_OWNER = 0x10000L, C_LIKE = 0x40000L, C_DISLIKE = 0x80000L;
    /** Chat types (ChatType). */
    static final int PROFILE = 1, HASHTAG = 6, SUBJECT = 7, NEWS = 11;
    /** The abuse reasons; reason 1 ("Other") needs a description. */
    public static final String[] ABUSE_REASONS = {"Other", "Spam or advertising", "Offensive or violent", "Not allowed content", "Copyright"};
    static final Pattern HASHTAG_IN_TEXT = Pattern.compile("#([\\p{L}\\p{N}_]+)");

    static class Chat {
        final String id;
        final int type;
        long ownerId;
        String name;
        int subjectId;
        /** A festival's chat (FestivalArea): the festival it belongs to. */
        String festivalId;
        final Set<Long> followers = new LinkedHashSet<>();

        Chat(String id, int type) {
            this.id = id;
            this.type = type;
        }
    }

    static class Post {
        final long id;
        final Chat chat;
        final long userId;
        String text;
        int contentTypeId;
        List<Integer> subjectIds = new ArrayList<>();
        JSONArray resourceIds = new JSONArray();
        int state = PUBLISHED;
        final Date created = new Date();
        final Map<Long, Integer> likes = new LinkedHashMap<>();
        final Set<String> viewers = new HashSet<>();
        final List<Comment> comments = new ArrayList<>();
        final Set<String> hashtags = new LinkedHashSet<>();
        /** A reshare points to another post; its text is the resharer's description. */
        Post original;
        /** Where a citizen's news post was sent from (NewsArea). */
        double lat, lng;

        Post(long id, Chat chat, long userId) {
            this.id = id;
            this.chat = chat;
            this.userId = userId;
        }
    }

    static class Comment {
        final long id;
        final Post post;
        final Comment parent;
        final long userId;
        final String text;
        final Date created = new Date();
        final Map<Long, Integer> votes = new LinkedHashMap<>();
        final List<Comment> replies = new ArrayList<>();

        Comment(long id, Post post, Comment parent, long userId, String text) {
            this.id = id;
            this.post = post;
            this.parent = parent;
            this.userId = userId;
            this.text = text;
        }
    }

    static class Event {
        final long id;
        final long toUserId;
        final long fromUserId;
        final String kind;
        final String title;
        final Post post;
        final Date created = new Date();

        Event(long id, long toUserId, long fromUserId, String kind, String title, Post post) {
            this.id = id;
            this.toUserId = toUserId;
            this.fromUserId = fromUserId;
            this.kind = kind;
            this.title = title;
            this.post = post;
        }
    }

    /** An abuse report as sent. */
    public static class Report {
        public final long userId;
        public final String chatId;
        public final String postId;
        public final int abuseId;
        public final String description;

        Report(long userId, String chatId, String postId, int abuseId, String description) {
            this.userId = userId;
            this.chatId = chatId;
            this.postId = postId;
            this.abuseId = abuseId;
            this.description = description;
        }
    }

    private Backend backend;
    private long nextId = 1;
    private final Map<String, Chat> chats = new HashMap<>();
    private final Map<String, Chat> hashtagChats = new HashMap<>();
    private final Map<Integer, Chat> subjectChats = new HashMap<>();
    private final Map<Long, Post> posts = new LinkedHashMap<>();
    private final Map<Long, Comment> comments = new HashMap<>();
    private final List<Event> events = new ArrayList<>();
    /** Follow requests to private profiles: target user id to the ids of those who asked. */
    private final Map<Long, Set<Long>> requests = new HashMap<>();
    private final Set<Long> privateUsers = new HashSet<>();
    /** Muted chats: user id to chat ids. */
    private final Map<Long, Set<String>> muted = new HashMap<>();
    private final List<Report> reports = new ArrayList<>();

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.route("GET", "social/1/home_post", this::homePosts);
        backend.route("GET", "social/1/profile_post", this::profilePosts);
        backend.route("GET", "social/1/hashtag_post", this::hashtagPosts);
        backend.route("GET", "social/1/subject_post", this::subjectPosts);
        backend.route("GET", "social/1/post", this::onePost);
        backend.route("POST", "social/1/post", this::createPost);
        backend.route("PUT", "social/1/post", this::updatePost);
        backend.route("DELETE", "social/1/post", this::deletePost);
        backend.route("PUT", "social/1/view_post", this::viewPosts);
        backend.route("GET", "social/1/hashtag", this::hashtag);
        backend.route("GET", "social/1/subject", this::subject);
        backend.route("GET", "social/1/post_like", this::likers);
        backend.route("POST", "social/1/post_like", this::like);
        backend.route("DELETE", "social/1/post_like", this::unlike);
        backend.route("GET", "social/1/comment", this::listComments);
        backend.route("POST", "social/1/comment", this::addComment);
        backend.route("DELETE", "social/1/comment", this::deleteComment);
        backend.route("POST", "social/1/comment_like", this::voteComment);
        backend.route("DELETE", "social/1/comment_like", this::unvoteComment);
        backend.route("POST", "social/1/reshare_post", this::reshare);
        backend.route("PUT", "social/1/reshare_post", this::editReshare);
        backend.route("DELETE", "social/1/reshare_post", this::deleteReshare);
        backend.route("GET", "social/1/follow", this::followList);
        backend.route("POST", "social/1/follow", this::follow);
        backend.route("PUT", "social/1/follow", this::unfollow);
        backend.route("GET", "social/1/follow_requests", this::followRequests);
        backend.route("PUT", "social/1/follow_requests", this::answerRequest);
        backend.route("GET", "social/1/event", this::eventFeed);
        backend.route("GET", "social/1/search", this::search);
        backend.route("GET", "social/1/abuse", call -> Reply.ok(abuseReasons()));
        backend.route("POST", "social/1/abuse", this::report);
        backend.route("PUT", "core/1/notification", this::mute);
    }

    // ---- Java side, for tests and other areas -------------------------------------------------

    /** Publishes a post in a user's profile, as POST social/1/post does. Returns its id. */
    public String publish(Users.User user, String text, int contentTypeId, int... subjectIds) {
        synchronized (backend) {
            Post p = newPost(profile(user), user.id, text, contentTypeId);
            for (int s : subjectIds)
                p.subjectIds.add(s);
            return String.valueOf(p.id);
        }
    }

    /** The ids of a user's own posts (news posts too), newest first. */
    public List<String> postsOf(Users.User user) {
        synchronized (backend) {
            List<String> out = new ArrayList<>();
            for (Post p : posts.values())
                if (p.userId == user.id && p.original == null)
                    out.add(0, String.valueOf(p.id));
            return out;
        }
    }

    /** The ids of the files a post carries. */
    public List<String> resourceIds(String postId) {
        synchronized (backend) {
            List<String> out = new ArrayList<>();
            JSONArray ids = post(postId).resourceIds;
            for (int i = 0; i < ids.length(); i++)
                out.add(String.valueOf(ids.opt(i)));
            return out;
        }
    }

    /** Attaches an uploaded file (ResourceArea) to a post, as its resource_ids do. */
    public void attach(String postId, String resourceId) {
        synchronized (backend) {
            post(postId).resourceIds.put(resourceId);
        }
    }

    /** The text a post shows. */
    public String text(String postId) {
        synchronized (backend) {
            return post(postId).text;
        }
    }

    /** Deletes a post, as its author's DELETE social/1/post does. */
    public void delete(String postId) {
        synchronized (backend) {
            Post p = post(postId);
            posts.remove(p.id);
            if (p.chat.festivalId != null)
                backend.area(FestivalArea.class).forget(p);
            for (Comment c : p.comments)
                comments.remove(c.id);
        }
    }

    /** Makes a profile private (follows then need the owner's acceptance) or public. */
    public void setPrivate(Users.User user, boolean isPrivate) {
        synchronized (backend) {
            if (isPrivate)
                privateUsers.add(user.id);
            else
                privateUsers.remove(user.id);
        }
    }

    /** Names a subject (the shop's subjects carry the titles). */
    public void subject(int id, String title) {
        synchronized (backend) {
            subjectChat(id).name = title;
        }
    }

    /** The profile chat id of a user. */
    public String chatOf(Users.User user) {
        synchronized (backend) {
            return profile(user).id;
        }
    }

    /** The chat id of a hashtag (without its #). */
    public String chatOfHashtag(String tag) {
        synchronized (backend) {
            return hashtagChat(tag).id;
        }
    }

    public int likeCount(String postId) {
        synchronized (backend) {
            return post(postId).likes.size();
        }
    }

    public int viewCount(String postId) {
        synchronized (backend) {
            return post(postId).viewers.size();
        }
    }

    /** The texts of a post's comments and replies, oldest first. */
    public List<String> commentTexts(String postId) {
        synchronized (backend) {
            List<String> texts = new ArrayList<>();
            for (Comment c : post(postId).comments)
                texts.add(c.text);
            return texts;
        }
    }

    public boolean follows(Users.User user, String chatId) {
        synchronized (backend) {
            Chat c = chat(chatId);
            return c != null && c.followers.contains(user.id);
        }
    }

    /** Whether a post (or reshare) with this id is still stored. */
    public boolean exists(String postId) {
        synchronized (backend) {
            return posts.containsKey(parseId(postId));
        }
    }

    public int state(String postId) {
        synchronized (backend) {
            return post(postId).state;
        }
    }

    /** The reshares of a post, as "resharer id: description". */
    public List<String> reshares(String postId) {
        synchronized (backend) {
            Post original = post(postId);
            List<String> list = new ArrayList<>();
            for (Post p : posts.values())
                if (p.original == original)
                    list.add(p.userId + ": " + p.text);
            return list;
        }
    }

    public List<Report> reports() {
        synchronized (backend) {
            return new ArrayList<>(reports);
        }
    }

    /** The titles of the events a user has been sent, newest first. */
    public List<String> eventTitles(Users.User user) {
        synchronized (backend) {
            List<String> titles = new ArrayList<>();
            for (int i = events.size() - 1; i >= 0; i--)
                if (events.get(i).toUserId == user.id)
                    titles.add(events.get(i).title);
            return titles;
        }
    }

    public boolean isMuted(Users.User user, String chatId) {
        synchronized (backend) {
            return muted.getOrDefault(user.id, new HashSet<>()).contains(chatId);
        }
    }

    // ---- for other areas (NewsArea, ReviewArea) ----------------------------------------------

    /** Adds an area's own keys to a post's JSON wherever a post is shown (a check's outcome, a place). */
    interface Decorator {
        void decorate(Post p, JSONObject json) throws JSONException;
    }

    final List<Decorator> decorators = new ArrayList<>();

    /** Every stored post and reshare, oldest first. */
    List<Post> allPosts() {
        return new ArrayList<>(posts.values());
    }

    // ---- chats, posts ----------------------------------------------------------------------

    Chat profile(Users.User user) {
        Chat c = chats.get(user.chatId);
        if (c == null) {
            c = new Chat(user.chatId, PROFILE);
            c.ownerId = user.id;
            chats.put(c.id, c);
        }
        return c;
    }

    /** A chat by id; a user's profile chat is made on first use. */
    private Chat chat(String id) {
        Chat c = chats.get(id);
        for (long u = 1; c == null && id != null && backend.users.byId(u) != null; u++)
            if (id.equals(backend.users.byId(u).chatId))
                c = profile(backend.users.byId(u));
        return c;
    }

    private Chat newChat(int type) {
        Chat c = new Chat(String.valueOf(900000 + nextId++), type);
        chats.put(c.id, c);
        return c;
    }

    private Chat hashtagChat(String tag) {
        Chat c = hashtagChats.get(tag);
        if (c == null) {
            c = newChat(HASHTAG);
            c.name = tag;
            hashtagChats.put(tag, c);
        }
        return c;
    }

    private Chat subjectChat(int id) {
        Chat c = subjectChats.get(id);
        if (c == null) {
            c = newChat(SUBJECT);
            c.subjectId = id;
            c.name = "Subject " + id;
            subjectChats.put(id, c);
        }
        return c;
    }

    Post newPost(Chat chat, long userId, String text, int contentTypeId) {
        Post p = new Post(nextId++, chat, userId);
        p.text = text;
        p.contentTypeId = contentTypeId;
        Matcher m = HASHTAG_IN_TEXT.matcher(text == null ? "" : text);
        while (m.find()) {
            p.hashtags.add(m.group(1));
            hashtagChat(m.group(1));
        }
        posts.put(p.id, p);
        return p;
    }

    private static long parseId(String id) {
        try {
            return id == null ? -1 : Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    Post post(String id) {
        Post p = posts.get(parseId(id));
        if (p == null)
            throw new Reply.Failure(404, "This post is not available any more");
        return p;
    }

    private Post postOf(JSONObject body, String key) {
        return post(body.optString(key, null));
    }

    private boolean visible(Post p, Users.User viewer) {
        if (p.original != null)
            return true;
        if (viewer != null && viewer.id == p.userId)
            return true;
        if (p.state != PUBLISHED)
            return false;
        if (p.chat.type == PROFILE && privateUsers.contains(p.chat.ownerId))
            return viewer != null && p.chat.followers.contains(viewer.id);
        return true;
    }

    private static String time(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Iran"));
        return f.format(d);
    }

    private String viewerKey(Call call) {
        Users.User u = call.user();
        return u != null ? "u" + u.id : "v" + call.viewerId();
    }

    // ---- JSON ----------------------------------------------------------------------------------

    private int followState(Users.User viewer, Chat chat) {
        if (viewer == null)
            return 0;
        if (chat.followers.contains(viewer.id))
            return 1;
        if (chat.type == PROFILE && requests.getOrDefault(chat.ownerId, new HashSet<>()).contains(viewer.id))
            return 2;
        return 0;
    }

    private JSONObject avatar() throws JSONException {
        return new JSONObject().put("url", "").put("preview_url", "");
    }

    JSONObject user(Users.User u, Users.User viewer) throws JSONException {
        Chat c = profile(u);
        return new JSONObject()
                .put("id", u.id)
                .put("display_name", u.displayName)
                .put("chat_id", c.id)
                .put("avatar", avatar())
                .put("follow_state", followState(viewer, c))
                .put("notification_state", viewer != null && isMutedBy(viewer, c.id) ? 1 : 0)
                .put("is_official", "false")
                .put("share_url", backend.baseUrl() + "/profile/" + u.id);
    }

    /** The social side of a user's profile (ProfileArea): user() with the follow counts and the privacy. */
    JSONObject profileOf(Users.User u, Users.User viewer) throws JSONException {
        int following = 0;
        for (Chat c : chats.values())
            if (c.followers.contains(u.id))
                following++;
        return user(u, viewer).put("follower_count", profile(u).followers.size()).put("following_count", following)
                .put("is_private", privateUsers.contains(u.id));
    }

    private boolean isMutedBy(Users.User viewer, String chatId) {
        return muted.getOrDefault(viewer.id, new HashSet<>()).contains(chatId);
    }

    JSONObject postJson(Post p, Users.User viewer) throws JSONException {
        Post shown = p.original != null ? p.original : p;
        boolean available = p.original == null || posts.containsKey(shown.id) && shown.state == PUBLISHED;
        JSONObject j = new JSONObject()
                .put("id", String.valueOf(shown.id))
                .put("chat_id", shown.chat.id)
                .put("chat_type_id", shown.chat.type)
                .put("chat", new JSONObject().put("id", shown.chat.id).put("title", chatTitle(shown.chat)).put("type_id", String.valueOf(shown.chat.type)).put("avatar", avatar()))
                .put("state", p.original != null ? PUBLISHED : p.state)
                .put("state_title", stateTitle(p.original != null ? PUBLISHED : p.state))
                .put("create_time", time(shown.created))
                .put("display_time", time(p.created))
                .put("create_user_id", shown.userId)
                .put("text", shown.text)
                .put("content_type_id", shown.contentTypeId)
                .put("resources", resources(shown))
                .put("view_count", shown.viewers.size())
                .put("like_count", shown.likes.size())
                .put("comment_count", shown.comments.size())
                .put("liked_value", viewer != null && shown.likes.containsKey(viewer.id) ? 1 : 0)
                .put("share_url", backend.baseUrl() + "/post/" + shown.id)
                .put("has_checker", false)
                .put("permissions", permissions(p, viewer));
        JSONArray subjects = new JSONArray();
        JSONArray subjectIds = new JSONArray();
        for (int s : shown.subjectIds) {
            subjects.put(new JSONObject().put("id", s).put("title", subjectChat(s).name));
            subjectIds.put(s);
        }
        j.put("subjects", subjects).put("subject_ids", subjectIds);
        for (Decorator d : decorators)
            d.decorate(shown, j);
        JSONArray recent = new JSONArray();
        List<Long> likers = new ArrayList<>(shown.likes.keySet());
        for (int i = Math.max(0, likers.size() - 3); i < likers.size(); i++)
            recent.put(user(backend.users.byId(likers.get(i)), viewer));
        j.put("recent_liked_users", recent);
        Users.User author = backend.users.byId(shown.userId);
        if (author != null)
            j.put("user", user(author, viewer));
        if (shown.chat.festivalId != null)
            j.put("festival_id", shown.chat.festivalId);
        if (p.original != null) {
            j.put("is_pointer", true)
                    .put("pointer_post_id", String.valueOf(p.id))
                    .put("pointer_chat_id", p.chat.id)
                    .put("reshare_user", user(backend.users.byId(p.userId), viewer))
                    .put("reshare_description", p.text)
                    .put("main_post_available", available);
        } else
            j.put("is_pointer", false).put("main_post_available", true);
        return j;
    }

    /** The post's files as ResourceArea shows them. */
    private JSONArray resources(Post p) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < p.resourceIds.length(); i++) {
            JSONObject r = backend.area(ResourceArea.class).json(String.valueOf(p.resourceIds.get(i)));
            if (r != null)
                out.put(r);
        }
        return out;
    }

    private long permissions(Post p, Users.User viewer) {
        long bits = P_VIEW_COMMENTS;
        if (viewer == null)
            return bits;
        bits |= P_COMMENT;
        if (viewer.id == p.userId)
            bits |= P_EDIT | P_DELETE;
        else if (p.original == null && p.state == PUBLISHED)
            bits |= P_RESHARE;
        return bits;
    }

    private static String stateTitle(int state) {
        switch (state) {
            case PUBLISHED:
                return "Published";
            case ACCEPTED:
                return "Accepted, not published";
            case 0:
                return "Draft";
            default:
                return "State " + state;
        }
    }

    private String chatTitle(Chat c) {
        if (c.type == PROFILE) {
            Users.User u = backend.users.byId(c.ownerId);
            return u == null ? "" : u.displayName;
        }
        return c.type == HASHTAG ? "#" + c.name : c.name;
    }

    private JSONObject commentJson(Comment c, Users.User viewer, boolean withReplies) throws JSONException {
        long bits = 0;
        if (viewer != null) {
            bits |= C_LIKE | C_DISLIKE;
            if (viewer.id == c.userId)
                bits |= C_DELETE;
            else if (viewer.id == c.post.userId)
                bits |= C_DELETE_AS_POST_OWNER;
        }
        int likes = 0, dislikes = 0;
        for (int v : c.votes.values())
            if (v > 0)
                likes++;
            else
                dislikes++;
        JSONObject j = new JSONObject()
                .put("id", String.valueOf(c.id))
                .put("create_time", time(c.created))
                .put("text", c.text)
                .put("post_id", String.valueOf(c.post.id))
                .put("chat_id", c.post.chat.id)
                .put("user_id", c.userId)
                .put("user", user(backend.users.byId(c.userId), viewer))
                .put("like_count", likes)
                .put("dislike_count", dislikes)
                .put("liked_value", viewer == null ? 0 : c.votes.getOrDefault(viewer.id, 0))
                .put("reply_comment_count", c.replies.size())
                .put("permissions", bits);
        if (c.parent != null)
            j.put("parent_id", String.valueOf(c.parent.id));
        if (withReplies) {
            JSONArray replies = new JSONArray();
            for (int i = 0; i < Math.min(3, c.replies.size()); i++)
                replies.put(commentJson(c.replies.get(i), viewer, false));
            j.put("replies", replies);
        }
        return j;
    }

    // ---- paging --------------------------------------------------------------------------------

    /** One page of a list, newest first, after last_id; paging.next when more remain. */
    <T> Reply page(Call call, List<T> list, Function<T, Long> idOf, Function<T, Object> json) throws JSONException {
        long last = call.longParam("last_id", 0);
        int top = (int) call.longParam("top", PAGE);
        if (top <= 0)
            top = PAGE;
        int from = 0;
        if (last > 0) {
            while (from < list.size() && idOf.apply(list.get(from)) != last)
                from++;
            from++;
        }
        JSONArray data = new JSONArray();
        int i = from;
        for (; i < list.size() && data.length() < top; i++)
            data.put(json.apply(list.get(i)));
        Reply r = Reply.ok(data);
        if (i < list.size() && data.length() > 0)
            r.next("last_id=" + idOf.apply(list.get(i - 1)));
        return r;
    }

    private Reply postPage(Call call, List<Post> list) throws JSONException {
        Users.User viewer = call.user();
        List<Post> newest = new ArrayList<>(list);
        java.util.Collections.reverse(newest);
        return page(call, newest, p -> p.id, p -> unchecked(() -> postJson(p, viewer)));
    }

    interface JsonSupplier {
        Object get() throws JSONException;
    }

    private static Object unchecked(JsonSupplier s) {
        try {
            return s.get();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- post lists ----------------------------------------------------------------------------

    private Reply homePosts(Call call) throws JSONException {
        Users.User viewer = call.login();
        if (call.flag("get_festival_posts"))
            return backend.area(FestivalArea.class).followedPosts(call, viewer);
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) {
            if (!visible(p, viewer))
                continue;
            if (call.flag("get_following_posts")) {
                if (p.chat.type == PROFILE && (p.chat.ownerId == viewer.id || p.chat.followers.contains(viewer.id)))
                    list.add(p);
            } else if (call.flag("get_hashtag_and_subjetc_posts")) {
                Post shown = p.original != null ? p.original : p;
                if (p.original != null)
                    continue;
                boolean followed = false;
                for (String tag : shown.hashtags)
                    followed |= hashtagChat(tag).followers.contains(viewer.id);
                for (int s : shown.subjectIds)
                    followed |= subjectChat(s).followers.contains(viewer.id);
                if (followed)
                    list.add(p);
            }
        }
        return postPage(call, list);
    }

    private Reply profilePosts(Call call) throws JSONException {
        Users.User viewer = call.user();
        Chat chat;
        if (call.param("chat_id") != null) {
            chat = chat(call.param("chat_id"));
            if (chat == null || chat.type != PROFILE)
                return Reply.error(404, "No such profile");
        } else
            chat = profile(call.login());
        boolean mine = viewer != null && viewer.id == chat.ownerId;
        if (!mine && privateUsers.contains(chat.ownerId) && (viewer == null || !chat.followers.contains(viewer.id)))
            return Reply.error(403, "This account is private");
        boolean news = call.flag("news_posts");
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values())
            if (p.userId == chat.ownerId && (p.chat == chat || news && p.chat.type == NEWS)
                    && news == (p.chat.type == NEWS) && (mine || visible(p, viewer)))
                list.add(p);
        return postPage(call, list);
    }

    private static String tag(String id) {
        return id == null ? "" : id.startsWith("#") ? id.substring(1) : id;
    }

    private Reply hashtagPosts(Call call) throws JSONException {
        Users.User viewer = call.user();
        String tag = tag(call.need("id"));
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values())
            if (p.original == null && p.hashtags.contains(tag) && visible(p, viewer))
                list.add(p);
        return postPage(call, list);
    }

    private Reply subjectPosts(Call call) throws JSONException {
        Users.User viewer = call.user();
        int subject = (int) call.longParam("subject_id", 0);
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values())
            if (p.original == null && p.subjectIds.contains(subject) && visible(p, viewer))
                list.add(p);
        return postPage(call, list);
    }

    private Reply onePost(Call call) throws JSONException {
        Users.User viewer = call.user();
        Post p = post(call.need("id"));
        if (!visible(p, viewer))
            return Reply.error(404, "This post is not available any more");
        return Reply.ok(postJson(p, viewer));
    }

    // ---- writing posts -------------------------------------------------------------------------

    private Reply createPost(Call call) throws JSONException {
        Users.User user = call.login();
        Chat chat = profile(user);
        String chatId = call.body.optString("chat_id", "");
        if (!chatId.isEmpty() && !chatId.equals(chat.id))
            return chats.containsKey(chatId) && chats.get(chatId).festivalId != null
                    ? backend.area(FestivalArea.class).send(user, chatId, call.body) : Reply.error(403, "You can't post in this chat");
        Post p = write(user, chat, call.body);
        return Reply.ok("Your post was published", postJson(p, user));
    }

    /** A citizen's news posts: one chat of the news type, which NewsArea writes to. */
    Chat newsChat() {
        Chat c = chats.get("news");
        if (c == null) {
            c = new Chat("news", NEWS);
            c.name = "Citizen news";
            chats.put(c.id, c);
        }
        return c;
    }

    /** A festival's public (news) or private (works) chat, whose posts FestivalArea lists. */
    Chat festivalChat(String id, int type, String title, String festivalId) {
        Chat c = chats.get(id);
        if (c == null) {
            c = new Chat(id, type);
            c.festivalId = festivalId;
            chats.put(c.id, c);
        }
        c.name = title;
        return c;
    }

    /**
     * A new post of the body {text, content_type_id, subject_ids, resource_ids} in a chat. Text or a
     * file is needed, and every file must have been uploaded whole.
     */
    Post write(Users.User user, Chat chat, JSONObject body) throws JSONException {
        String text = body.optString("text", "");
        JSONArray resources = body.optJSONArray("resource_ids");
        if (text.trim().isEmpty() && (resources == null || resources.length() == 0))
            throw new Reply.Failure(400, "Write something or attach a file");
        checkResources(resources);
        Post p = newPost(chat, user.id, text, body.optInt("content_type_id"));
        JSONArray subjects = body.optJSONArray("subject_ids");
        for (int i = 0; subjects != null && i < subjects.length(); i++) {
            p.subjectIds.add(subjects.getInt(i));
            subjectChat(subjects.getInt(i));
        }
        if (resources != null)
            p.resourceIds = resources;
        return p;
    }

    private void checkResources(JSONArray resources) throws JSONException {
        for (int i = 0; resources != null && i < resources.length(); i++)
            if (!backend.area(ResourceArea.class).completed(String.valueOf(resources.get(i))))
                throw new Reply.Failure(400, "The file is not uploaded yet");
    }

    private Reply updatePost(Call call) throws JSONException {
        Users.User user = call.login();
        Post p = postOf(call.body, "id");
        if (p.userId != user.id || p.original != null)
            return Reply.error(403, "Only the author can change this post");
        String msg = "The post was saved";
        if (call.body.optBoolean("unpublished")) {
            if (p.state != PUBLISHED)
                return Reply.error(400, "The post is not published");
            p.state = ACCEPTED;
            msg = "The post was taken back";
        } else if (call.body.optBoolean("share")) {
            if (p.state != ACCEPTED)
                return Reply.error(400, "Only an accepted post can be published");
            p.state = PUBLISHED;
            msg = "The post was published";
        }
        if (call.body.has("text")) {
            p.text = call.body.getString("text");
            p.hashtags.clear();
            Matcher m = HASHTAG_IN_TEXT.matcher(p.text);
            while (m.find()) {
                p.hashtags.add(m.group(1));
                hashtagChat(m.group(1));
            }
        }
        JSONArray resources = call.body.optJSONArray("resource_ids");
        if (resources != null) {
            checkResources(resources);
            p.resourceIds = resources;
        }
        JSONArray subjects = call.body.optJSONArray("subject_ids");
        if (subjects != null) {
            p.subjectIds.clear();
            for (int i = 0; i < subjects.length(); i++)
                p.subjectIds.add(subjects.getInt(i));
        }
        return Reply.ok(msg, postJson(p, user));
    }

    private Reply deletePost(Call call) throws JSONException {
        Users.User user = call.login();
        Post p = postOf(call.body, "id");
        if (p.userId != user.id || p.original != null)
            return Reply.error(403, "Only the author can delete this post");
        posts.remove(p.id);
        if (p.chat.festivalId != null)
            backend.area(FestivalArea.class).forget(p);
        for (Comment c : p.comments)
            comments.remove(c.id);
        return Reply.ok("The post was deleted", new JSONObject());
    }

    private Reply viewPosts(Call call) throws JSONException {
        String key = viewerKey(call);
        JSONArray groups = call.body.getJSONArray("chat_ids_post_ids");
        int counted = 0;
        for (int i = 0; i < groups.length(); i++) {
            JSONArray ids = groups.getJSONObject(i).getJSONArray("post_ids");
            for (int j = 0; j < ids.length(); j++) {
                Post p = posts.get(parseId(ids.getString(j)));
                if (p != null && p.viewers.add(key))
                    counted++;
            }
        }
        return Reply.ok(new JSONObject().put("counted", counted));
    }

    // ---- hashtags and subjects -----------------------------------------------------------------

    private Reply hashtag(Call call) throws JSONException {
        Users.User viewer = call.user();
        String tag = tag(call.need("id"));
        Chat c = hashtagChats.get(tag);
        if (c == null)
            return Reply.error(404, "No posts with #" + tag + " yet");
        int count = 0;
        for (Post p : posts.values())
            if (p.original == null && p.hashtags.contains(tag) && visible(p, viewer))
                count++;
        return Reply.ok(new JSONObject().put("chat_id", c.id).put("follow_state", followState(viewer, c))
                .put("post_count", count).put("follower_count", c.followers.size()).put("avatar_link", ""));
    }

    private Reply subject(Call call) throws JSONException {
        Users.User viewer = call.user();
        int id = (int) call.longParam("id", 0);
        if (id <= 0)
            return Reply.error(400, "Missing parameter id");
        Chat c = subjectChat(id);
        int count = 0;
        for (Post p : posts.values())
            if (p.original == null && p.subjectIds.contains(id) && visible(p, viewer))
                count++;
        return Reply.ok(new JSONObject().put("chat_id", c.id).put("title", c.name).put("follow_state", followState(viewer, c))
                .put("post_count", count).put("follower_count", c.followers.size()));
    }

    // ---- likes ---------------------------------------------------------------------------------

    private Reply likers(Call call) throws JSONException {
        Users.User viewer = call.user();
        Post p = post(call.need("post_id"));
        List<Long> ids = new ArrayList<>(p.likes.keySet());
        java.util.Collections.reverse(ids);
        return page(call, ids, id -> id, id -> unchecked(() -> user(backend.users.byId(id), viewer)));
    }

    private Reply like(Call call) throws JSONException {
        Users.User user = call.login();
        Post p = postOf(call.body, "post_id");
        if (!visible(p, user))
            return Reply.error(404, "This post is not available any more");
        if (p.likes.containsKey(user.id))
            return Reply.error(409, "You already like this post");
        p.likes.put(user.id, call.body.optInt("value", 1));
        record(p.userId, user, "like", user.displayName + " liked your post", p);
        return Reply.ok(new JSONObject().put("like_count", p.likes.size()).put("liked_value", 1));
    }

    private Reply unlike(Call call) throws JSONException {
        Users.User user = call.login();
        Post p = postOf(call.body, "post_id");
        if (p.likes.remove(user.id) == null)
            return Reply.error(409, "You don't like this post");
        return Reply.ok(new JSONObject().put("like_count", p.likes.size()).put("liked_value", 0));
    }

    // ---- comments ------------------------------------------------------------------------------

    private Reply listComments(Call call) throws JSONException {
        Users.User viewer = call.user();
        Post p = post(call.need("post_id"));
        long last = call.longParam("last_comment_id", 0);
        JSONArray data = new JSONArray();
        if (call.param("parent_id") != null) {
            Comment parent = comments.get(parseId(call.param("parent_id")));
            if (parent == null || parent.post != p)
                return Reply.error(404, "This comment is not available any more");
            // replies oldest first, after the last one loaded
            for (Comment r : parent.replies)
                if (r.id > last && data.length() < PAGE)
                    data.put(commentJson(r, viewer, false));
        } else {
            boolean replies = call.flag("include_first_replies");
            // comments newest first, older than the last one loaded
            for (int i = p.comments.size() - 1; i >= 0; i--) {
                Comment c = p.comments.get(i);
                if (c.parent == null && (last == 0 || c.id < last) && data.length() < PAGE)
                    data.put(commentJson(c, viewer, replies));
            }
        }
        return Reply.ok(data);
    }

    private Reply addComment(Call call) throws JSONException {
        Users.User user = call.login();
        Post p = postOf(call.body, "post_id");
        String text = call.body.optString("text", "").trim();
        if (text.isEmpty())
            return Reply.error(400, "The comment is empty");
        if (!visible(p, user))
            return Reply.error(404, "This post is not available any more");
        Comment parent = null;
        String parentId = call.body.optString("parent_id", "");
        if (!parentId.isEmpty()) {
            parent = comments.get(parseId(parentId));
            if (parent == null || parent.post != p)
                return Reply.error(404, "This comment is not available any more");
            if (parent.parent != null)
                parent = parent.parent;
        }
        Comment c = new Comment(nextId++, p, parent, user.id, text);
        comments.put(c.id, c);
        p.comments.add(c);
        if (parent != null) {
            parent.replies.add(c);
            if (parent.userId != p.userId)
                record(parent.userId, user, "comment", user.displayName + " answered your comment: " + text, p);
        }
        record(p.userId, user, "comment", user.displayName + " commented on your post: " + text, p);
        return Reply.ok("Your comment was sent", commentJson(c, user, false));
    }

    private Reply deleteComment(Call call) throws JSONException {
        Users.User user = call.login();
        Comment c = comments.get(parseId(call.body.optString("id", null)));
        if (c == null || !String.valueOf(c.post.id).equals(call.body.optString("post_id")))
            return Reply.error(404, "This comment is not available any more");
        if (c.userId != user.id && c.post.userId != user.id)
            return Reply.error(403, "You can't delete this comment");
        List<Comment> gone = new ArrayList<>(c.replies);
        gone.add(c);
        for (Comment g : gone) {
            comments.remove(g.id);
            c.post.comments.remove(g);
        }
        if (c.parent != null)
            c.parent.replies.remove(c);
        return Reply.ok("The comment was deleted", new JSONObject());
    }

    private Comment commentOf(Call call) {
        Comment c = comments.get(parseId(call.body.optString("comment_id", null)));
        if (c == null)
            throw new Reply.Failure(404, "This comment is not available any more");
        return c;
    }

    private Reply voteComment(Call call) throws JSONException {
        Users.User user = call.login();
        Comment c = commentOf(call);
        int value = call.body.optInt("value");
        if (value != 1 && value != -1)
            return Reply.error(400, "A vote is 1 or -1");
        if (c.votes.containsKey(user.id))
            return Reply.error(409, "You already voted on this comment");
        c.votes.put(user.id, value);
        return Reply.ok(new JSONObject().put("liked_value", value));
    }

    private Reply unvoteComment(Call call) throws JSONException {
        Users.User user = call.login();
        Comment c = commentOf(call);
        if (c.votes.remove(user.id) == null)
            return Reply.error(409, "You have not voted on this comment");
        return Reply.ok(new JSONObject().put("liked_value", 0));
    }

    // ---- reshares ------------------------------------------------------------------------------

    private Reply reshare(Call call) throws JSONException {
        Users.User user = call.login();
        Post original = postOf(call.body, "post_id");
        if (original.original != null || !visible(original, user) || original.state != PUBLISHED)
            return Reply.error(400, "This post can't be reshared");
        if (original.userId == user.id)
            return Reply.error(400, "You can't reshare your own post");
        Post r = new Post(nextId++, profile(user), user.id);
        r.original = original;
        r.text = call.body.optString("description", "");
        posts.put(r.id, r);
        record(original.userId, user, "reshare", user.displayName + " reshared your post", original);
        return Reply.ok("The post was reshared to your profile", postJson(r, user));
    }

    private Post reshareOf(Call call, Users.User user) {
        Post r = postOf(call.body, "id");
        if (r.original == null)
            throw new Reply.Failure(404, "No such reshare");
        if (r.userId != user.id)
            throw new Reply.Failure(403, "Only who reshared it can change this");
        return r;
    }

    private Reply editReshare(Call call) throws JSONException {
        Users.User user = call.login();
        Post r = reshareOf(call, user);
        r.text = call.body.optString("description", "");
        return Reply.ok("The reshare was saved", postJson(r, user));
    }

    private Reply deleteReshare(Call call) throws JSONException {
        Users.User user = call.login();
        posts.remove(reshareOf(call, user).id);
        return Reply.ok("The reshare was deleted", new JSONObject());
    }

    // ---- follows -------------------------------------------------------------------------------

    private JSONObject followJson(Chat c, Users.User viewer) throws JSONException {
        JSONObject j = new JSONObject().put("id", c.id).put("type_id", c.type).put("follow_state", followState(viewer, c)).put("avatar", avatar());
        if (c.type == PROFILE) {
            Users.User u = backend.users.byId(c.ownerId);
            j.put("name", u.displayName).put("user_id", u.id);
        } else
            j.put("name", c.name).put("subject_id", c.subjectId);
        return j;
    }

    private Reply followList(Call call) throws JSONException {
        Users.User viewer = call.user();
        Users.User user = backend.users.byId(call.longParam("user_id", 0));
        if (user == null)
            return Reply.error(404, "No such user");
        List<Chat> list = new ArrayList<>();
        if (call.flag("get_following")) {
            for (Chat c : chats.values())
                if (c.followers.contains(user.id))
                    list.add(c);
        } else
            for (long id : profile(user).followers)
                list.add(profile(backend.users.byId(id)));
        List<Long> order = new ArrayList<>();
        Map<Long, Chat> byKey = new LinkedHashMap<>();
        for (Chat c : list) {
            long key = Long.parseLong(c.id);
            order.add(key);
            byKey.put(key, c);
        }
        return page(call, order, k -> k, k -> unchecked(() -> followJson(byKey.get(k), viewer)));
    }

    private Chat chatOf(JSONObject body) {
        Chat c = chat(body.optString("chat_id", ""));
        if (c == null)
            throw new Reply.Failure(404, "No such page");
        return c;
    }

    private Reply follow(Call call) throws JSONException {
        Users.User user = call.login();
        Chat c = chatOf(call.body);
        if (c.type == PROFILE && c.ownerId == user.id)
            return Reply.error(400, "You can't follow yourself");
        if (c.followers.contains(user.id))
            return Reply.ok(new JSONObject().put("follow_state", 1));
        if (c.type == PROFILE && privateUsers.contains(c.ownerId)) {
            requests.computeIfAbsent(c.ownerId, k -> new LinkedHashSet<>()).add(user.id);
            record(c.ownerId, user, "follow_request", user.displayName + " asked to follow you", null);
            return Reply.ok("Your follow request was sent", new JSONObject().put("follow_state", 2));
        }
        c.followers.add(user.id);
        if (c.type == PROFILE)
            record(c.ownerId, user, "follow", user.displayName + " followed you", null);
        return Reply.ok(new JSONObject().put("follow_state", 1));
    }

    private Reply unfollow(Call call) throws JSONException {
        Users.User user = call.login();
        Chat c = chatOf(call.body);
        c.followers.remove(user.id);
        if (c.type == PROFILE)
            requests.getOrDefault(c.ownerId, new HashSet<>()).remove(user.id);
        return Reply.ok(new JSONObject().put("follow_state", 0));
    }

    private Reply followRequests(Call call) throws JSONException {
        Users.User user = call.login();
        List<Long> asked = new ArrayList<>(requests.getOrDefault(user.id, new HashSet<>()));
        java.util.Collections.reverse(asked);
        return page(call, asked, id -> id, id -> unchecked(() -> user(backend.users.byId(id), user))).paging("count", asked.size());
    }

    private Reply answerRequest(Call call) throws JSONException {
        Users.User user = call.login();
        long from = call.body.optLong("id");
        Set<Long> asked = requests.getOrDefault(user.id, new HashSet<>());
        if (!asked.remove(from))
            return Reply.error(404, "No such follow request");
        Users.User requester = backend.users.byId(from);
        if (call.body.optBoolean("accept")) {
            profile(user).followers.add(from);
            record(from, user, "follow_accept", user.displayName + " accepted your follow request", null);
            return Reply.ok(user(requester, user));
        }
        return Reply.ok(user(requester, user));
    }

    // ---- events --------------------------------------------------------------------------------

    private void record(long toUserId, Users.User from, String kind, String title, Post post) {
        if (toUserId == from.id)
            return;
        events.add(new Event(nextId++, toUserId, from.id, kind, title, post));
    }

    private Reply eventFeed(Call call) throws JSONException {
        Users.User user = call.login();
        List<Event> list = new ArrayList<>();
        for (int i = events.size() - 1; i >= 0; i--) {
            Event e = events.get(i);
            if (e.toUserId != user.id)
                continue;
            if (e.kind.equals("like") && !call.flag("post_likes") || e.kind.equals("comment") && !call.flag("comments"))
                continue;
            list.add(e);
        }
        Reply r = page(call, list, e -> e.id, e -> unchecked(() -> eventJson(e)));
        // A separator row heads each day, as the feed shows it.
        // On a later page the first day continues the previous page's.
        JSONArray rows = new JSONArray();
        JSONArray data = (JSONArray) r.data;
        String day = null;
        for (int i = 0; i < data.length(); i++) {
            String d = data.getJSONObject(i).getString("create_time").substring(0, 10);
            if (day == null ? call.param("last_id") == null : !day.equals(d))
                rows.put(new JSONObject().put("band_type", "separator").put("title", d));
            day = d;
            rows.put(data.get(i));
        }
        r.data = rows;
        return r;
    }

    private JSONObject eventJson(Event e) throws JSONException {
        JSONObject j = new JSONObject()
                .put("create_user_id", e.fromUserId)
                .put("create_time", time(e.created))
                .put("title", e.title)
                .put("band_type", "event")
                .put("action_id", e.kind.hashCode() & 0xffff)
                .put("avatar_1", avatar())
                .put("click_action", e.post != null ? "post_view" : "profile_view");
        if (e.post != null)
            j.put("post_id", String.valueOf(e.post.id)).put("chat_id", e.post.chat.id).put("state", e.post.state).put("avatar_2", avatar());
        else
            j.put("chat_id", profile(backend.users.byId(e.fromUserId)).id);
        return j;
    }

    // ---- search --------------------------------------------------------------------------------

    private Reply search(Call call) throws JSONException {
        Users.User viewer = call.user();
        String word = call.need("word").trim().toLowerCase(Locale.ROOT);
        boolean all = call.flag("get_all");
        List<JSONObject> found = new ArrayList<>();
        if (all || call.flag("get_users"))
            for (long id = 1; backend.users.byId(id) != null; id++) {
                Users.User u = backend.users.byId(id);
                if (u.displayName.toLowerCase(Locale.ROOT).contains(word) || u.username.toLowerCase(Locale.ROOT).contains(word))
                    found.add(new JSONObject().put("entity_type", "user").put("id", String.valueOf(u.id)).put("user_id", u.id)
                            .put("title", u.displayName).put("chat_id", profile(u).id).put("avatar", avatar()));
            }
        if (all || call.flag("get_hashtags"))
            for (Chat c : hashtagChats.values())
                if (c.name.toLowerCase(Locale.ROOT).contains(tag(word)))
                    found.add(new JSONObject().put("entity_type", "hashtag").put("id", c.id).put("title", "#" + c.name)
                            .put("chat_id", c.id).put("subtitle", c.followers.size() + " followers"));
        if (all || call.flag("get_posts"))
            for (Post p : posts.values())
                if (p.original == null && p.text != null && p.text.toLowerCase(Locale.ROOT).contains(word) && visible(p, viewer))
                    found.add(new JSONObject().put("entity_type", "post").put("id", String.valueOf(p.id)).put("title", p.text)
                            .put("chat_id", p.chat.id).put("state", p.state).put("content_type_id", p.contentTypeId)
                            .put("user_id", p.userId).put("subtitle", backend.users.byId(p.userId).displayName));
        // get_contents and get_festivals: the shop's contents and the festivals are other areas'.
        int offset = (int) call.longParam("offset", 0);
        int top = (int) call.longParam("top", PAGE);
        JSONArray data = new JSONArray();
        for (int i = offset; i < found.size() && data.length() < top; i++)
            data.put(found.get(i));
        Reply r = Reply.ok(data);
        if (offset + data.length() < found.size())
            r.next("offset=" + (offset + data.length()));
        return r;
    }

    // ---- abuse, mute ---------------------------------------------------------------------------

    private JSONArray abuseReasons() throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < ABUSE_REASONS.length; i++)
            list.put(new JSONObject().put("id", i + 1).put("description", ABUSE_REASONS[i]));
        return list;
    }

    private Reply report(Call call) throws JSONException {
        Users.User user = call.login();
        int abuseId = call.body.optInt("abuse_id");
        if (abuseId < 1 || abuseId > ABUSE_REASONS.length)
            return Reply.error(400, "Choose a reason");
        String description = call.body.optString("description", "").trim();
        if (abuseId == 1 && description.isEmpty())
            return Reply.error(400, "Describe the problem");
        post(call.body.optString("post_id", null));
        reports.add(new Report(user.id, call.body.optString("chat_id"), call.body.optString("post_id"), abuseId, description));
        return Reply.ok("Thank you, your report was received", new JSONObject());
    }

    private Reply mute(Call call) throws JSONException {
        Users.User user = call.login();
        Chat c = chatOf(call.body);
        Set<String> mine = muted.computeIfAbsent(user.id, k -> new HashSet<>());
        if (call.body.optBoolean("on"))
            mine.add(c.id);
        else if (call.body.optBoolean("off"))
            mine.remove(c.id);
        else
            return Reply.error(400, "Send on or off");
        return Reply.ok(new JSONObject().put("chat_id", c.id).put("notification_state", mine.contains(c.id) ? 1 : 0));
    }
}
