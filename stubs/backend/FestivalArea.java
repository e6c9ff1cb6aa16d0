// Part of the backend replacement (see Backend): the festivals. Festivals with their dates, a public
// chat (news, followers, avatar) and a private chat (the works members submit), members with their
// roles, followers of each festival and of the festivals news service, votes per criterion, the public
// view an organizer starts and the ranks computed from the votes when the organizer announces them.
package backend;

import backend.SocialArea.Post;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * States as the app reads them: 1 before sending opens, 2 sending works, 3 sending closed (judging),
 * 4 public view and voting (after the organizer publishes), 5 voting ended, 6 results announced. The
 * first three and the fifth follow from the dates and today (Iran time); publishing and announcing are
 * the organizer's acts. The works and news are SocialArea's posts in the festival's two chats (so likes
 * and comments reach them), listed here; the app sends them with social/1/post and a festival chat id,
 * which SocialArea hands on (send). The social home's festival tab lists the followed festivals' (followedPosts).
 *
 * <pre>
 * GET  festival/1/festival?id&amp;include_*            one festival as the viewer sees it
 * GET  festival/1/festival?mine&amp;include_*[&amp;last_id]  the list (mine: the viewer's own, login), 10 a page,
 *      extra_data.is_followed_service with include_festival_service (login)
 * PUT  festival/1/festival {id, private_chat_id, start_public_view, confirm_date, confirm_not_checked_posts}
 * POST festival/1/follow {chat_id}  PUT festival/1/follow {chat_id}   (no chat_id: the news service)
 * POST festival/1/join {id, role}    role 0x40 member, 0x100 viewer; the join price is taken from the credit
 * GET  festival/1/public_post?chat_id   the news, and once public the works    GET festival/1/post?chat_id
 * GET  festival/1/rate?chat_id&amp;post_id     POST festival/1/rate {post_id, chat_id, criteria_ids_rates:[{id, rate}]}
 * POST festival/1/rank {festival_id, chat_id}
 * GET  festival/1/rank?festival_id&amp;chat_id&amp;get_tops=true&amp;top    GET festival/1/rank?...&amp;criteria_id[&amp;last_id]
 * PUT  core/1/chat_avatar {id, chat_id}   a festival's picture: an uploaded resource (ResourceArea) on its public chat
 * </pre>
 */
public class FestivalArea implements Area {

    static final int PAGE = 10;
    /** Roles a user has in a festival's private chat: 1 organizer, and the two join roles. */
    public static final long ORGANIZER = 1, MEMBER = 0x40, VIEWER = 0x100;
    /** Private chat permission bits as the app tests them (FestivalProfileDataCallback, bindFestival). */
    static final long P_MEMBER = 0x80L, P_ADMIN = 0x8L | 0x10L | 0x4L | 0x200000L, P_REVIEW = 0x10000000000L;
    /** Public chat permission bits: may follow, may change the avatar (the organizer, who also posts the news). */
    static final long P_FOLLOW = 0x200000000L, P_AVATAR = 0x800000000L;
    /** Chat types (ChatType). */
    static final int PUBLIC_CHAT = 8, PRIVATE_CHAT = 9;
    static final ZoneId IRAN = ZoneId.of("Asia/Tehran");

    public static class Festival {
        public final String id;
        public final String publicChatId;
        public final String privateChatId;
        public final long ownerId;
        public String title;
        public String name;
        public String subtitle = "";
        public String description = "";
        public String goals = "";
        public String rules = "";
        public String awards = "";
        public int contentTypeId;
        public int winnersCount = 3;
        public long memberPrice;
        public long viewerPrice;
        public LocalDate uploadStart;
        public LocalDate uploadFinish;
        public LocalDate voteFinish;
        public LocalDate resultShow;
        /** Set when the organizer starts the public view. */
        public LocalDate publicView;
        public boolean announced;
        public final List<String> criteria = new ArrayList<>();
        final Map<Long, Long> roles = new LinkedHashMap<>();
        final Set<Long> followers = new LinkedHashSet<>();
        final List<Post> posts = new ArrayList<>();
        final List<Post> news = new ArrayList<>();
        /** Post id to voter id to the rate given each criterion (criterion id = index + 1). */
        final Map<Long, Map<Long, Map<Integer, Integer>>> votes = new HashMap<>();
        /** Ranks fixed when the results are announced: criterion id (0 overall) to posts in order. */
        final Map<Integer, List<Post>> ranks = new HashMap<>();
        String avatarResourceId;

        Festival(String id, String publicChatId, String privateChatId, long ownerId) {
            this.id = id;
            this.publicChatId = publicChatId;
            this.privateChatId = privateChatId;
            this.ownerId = ownerId;
        }

        public int state(LocalDate today) {
            if (announced)
                return 6;
            if (publicView != null)
                return voteFinish != null && today.isAfter(voteFinish) ? 5 : 4;
            if (today.isBefore(uploadStart))
                return 1;
            return today.isAfter(uploadFinish) ? 3 : 2;
        }
    }

    private Backend backend;
    private long nextId = 1;
    private final Map<String, Festival> festivals = new LinkedHashMap<>();
    private final Set<Long> serviceFollowers = new LinkedHashSet<>();

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.route("GET", "festival/1/festival", this::festivals);
        backend.route("PUT", "festival/1/festival", this::publish);
        backend.route("POST", "festival/1/follow", call -> follow(call, true));
        backend.route("PUT", "festival/1/follow", call -> follow(call, false));
        backend.route("POST", "festival/1/join", this::join);
        backend.route("GET", "festival/1/public_post", call -> posts(call, true));
        backend.route("GET", "festival/1/post", call -> posts(call, false));
        backend.route("GET", "festival/1/rate", this::rates);
        backend.route("POST", "festival/1/rate", this::rate);
        backend.route("POST", "festival/1/rank", this::announce);
        backend.route("GET", "festival/1/rank", this::ranks);
        backend.route("PUT", "core/1/chat_avatar", this::chatAvatar);
        seed();
    }

    /** Two festivals of the festival office, one receiving works and one open to the public. */
    private void seed() {
        Users.User office = backend.users.account("festival-office");
        office.displayName = "Festival office";
        LocalDate today = today();
        Festival f = create(office, "Short Story Festival", 2, today.minusDays(3), today.plusDays(10), today.plusDays(20), today.plusDays(25),
                "Plot", "Language");
        f.subtitle = "Stories of up to 2000 words";
        f.awards = "A printed anthology";
        f = create(office, "Photo Festival", 3, today.minusDays(30), today.minusDays(5), today.plusDays(5), today.plusDays(10),
                "Composition", "Light", "Story");
        f.subtitle = "City life in one picture";
        f.publicView = today.minusDays(1);
    }

    // ---- for tests and the seed -----------------------------------------------------------------

    /** A festival organized by owner, with its dates and voting criteria (ids 1, 2, ... in order). */
    public Festival create(Users.User owner, String title, int contentTypeId, LocalDate uploadStart, LocalDate uploadFinish,
                           LocalDate voteFinish, LocalDate resultShow, String... criteria) {
        synchronized (backend) {
            long n = nextId++;
            Festival f = new Festival(String.valueOf(n), String.valueOf(800000 + 2 * n), String.valueOf(800001 + 2 * n), owner.id);
            f.title = title;
            f.name = title.toLowerCase().replace(' ', '_');
            f.contentTypeId = contentTypeId;
            f.uploadStart = uploadStart;
            f.uploadFinish = uploadFinish;
            f.voteFinish = voteFinish;
            f.resultShow = resultShow;
            Collections.addAll(f.criteria, criteria);
            f.roles.put(owner.id, ORGANIZER);
            festivals.put(f.id, f);
            chat(f, true);
            chat(f, false);
            return f;
        }
    }

    /** A work the user sends to the festival (its private chat), as a member does; returns the post id. */
    public String submit(Users.User author, Festival f, String text) {
        synchronized (backend) {
            Post p = backend.area(SocialArea.class).newPost(chat(f, false), author.id, text, f.contentTypeId);
            f.posts.add(p);
            return String.valueOf(p.id);
        }
    }

    /** News the organizer posts in the festival's public chat; returns the post id. */
    public String postNews(Festival f, String text) {
        synchronized (backend) {
            Post p = backend.area(SocialArea.class).newPost(chat(f, true), f.ownerId, text, f.contentTypeId);
            f.news.add(p);
            return String.valueOf(p.id);
        }
    }

    /** The user joins with a role (MEMBER or VIEWER), as festival/1/join does without the price. */
    public void join(Users.User user, Festival f, long role) {
        synchronized (backend) {
            f.roles.put(user.id, role);
        }
    }

    /** The voter's rates of a work, criterion 1 first, as festival/1/rate stores them. */
    public void vote(Users.User voter, Festival f, String postId, int... rates) {
        synchronized (backend) {
            Map<Integer, Integer> given = new HashMap<>();
            for (int c = 1; c <= rates.length; c++)
                given.put(c, rates[c - 1]);
            f.votes.computeIfAbsent(Long.parseLong(postId), k -> new HashMap<>()).put(voter.id, given);
        }
    }

    /** The results announced, as festival/1/rank does for the organizer. */
    public void announce(Festival f) {
        synchronized (backend) {
            rank(f);
        }
    }

    public Festival festival(String id) {
        return festivals.get(id);
    }

    public List<Festival> all() {
        return new ArrayList<>(festivals.values());
    }

    /** The user's role in the festival (0 none; ORGANIZER, MEMBER or VIEWER). */
    public long role(Users.User user, Festival f) {
        return f.roles.getOrDefault(user.id, 0L);
    }

    public boolean follows(Users.User user, Festival f) {
        return f.followers.contains(user.id);
    }

    public boolean followsService(Users.User user) {
        return serviceFollowers.contains(user.id);
    }

    /** The rates the user gave a post, by criterion id. */
    public Map<Integer, Integer> votesOf(Users.User user, Festival f, String postId) {
        return f.votes.getOrDefault(Long.parseLong(postId), new HashMap<>()).getOrDefault(user.id, new HashMap<>());
    }

    public String avatarResourceId(Festival f) {
        return f.avatarResourceId;
    }

    public LocalDate today() {
        return LocalDate.now(IRAN);
    }

    // ---- lookups --------------------------------------------------------------------------------

    private Festival need(String id) {
        Festival f = id == null ? null : festivals.get(id);
        if (f == null)
            throw new Reply.Failure(404, "No such festival");
        return f;
    }

    private Festival byChat(String chatId) {
        for (Festival f : festivals.values())
            if (f.publicChatId.equals(chatId) || f.privateChatId.equals(chatId))
                return f;
        throw new Reply.Failure(404, "No such festival chat");
    }

    private Post post(Festival f, String id) {
        for (Post p : f.posts)
            if (String.valueOf(p.id).equals(id))
                return p;
        throw new Reply.Failure(404, "This work is not in the festival");
    }

    /** The festival's public chat (news) or private chat (works), where SocialArea keeps their posts. */
    private SocialArea.Chat chat(Festival f, boolean news) {
        return backend.area(SocialArea.class).festivalChat(news ? f.publicChatId : f.privateChatId, news ? PUBLIC_CHAT : PRIVATE_CHAT, f.title, f.id);
    }

    private long roleOf(Users.User viewer, Festival f) {
        return viewer == null ? 0 : f.roles.getOrDefault(viewer.id, 0L);
    }

    private void organizer(Users.User user, Festival f) {
        if (roleOf(user, f) != ORGANIZER)
            throw new Reply.Failure(403, "Only the festival's organizer can do this");
    }

    // ---- JSON -----------------------------------------------------------------------------------

    private static String date(LocalDate d) {
        return d == null ? null : d.toString();
    }

    /** The festival's picture: its resource while ResourceArea still has it, else none. */
    private JSONObject avatar(Festival f) throws JSONException {
        JSONObject resource = f.avatarResourceId == null ? null : backend.area(ResourceArea.class).json(f.avatarResourceId);
        Object id = resource == null ? JSONObject.NULL : f.avatarResourceId;
        String url = resource == null ? "" : resource.getString("url");
        // The app reads the resource id under the model's field name (Avatar.avatarResurceId has no other).
        return new JSONObject().put("id", id).put("avatarResurceId", id).put("url", url).put("preview_url", url).put("preview", "");
    }

    private JSONObject user(Users.User u) throws JSONException {
        return new JSONObject().put("id", u.id).put("display_name", u.displayName).put("chat_id", u.chatId)
                .put("avatar", new JSONObject().put("url", "").put("preview_url", ""))
                .put("follow_state", 0).put("is_official", "false");
    }

    private static String stateTitle(int state) {
        switch (state) {
            case 1:
                return "Sending opens soon";
            case 2:
                return "Receiving works";
            case 3:
                return "Sending closed, judging";
            case 4:
                return "Public view and voting";
            case 5:
                return "Voting ended";
            default:
                return "Winners announced";
        }
    }

    private static String roleTitle(long role) {
        return role == ORGANIZER ? "Organizer" : role == MEMBER ? "Member" : role == VIEWER ? "Viewer" : "";
    }

    private JSONObject publicChat(Festival f, Users.User viewer) throws JSONException {
        long permissions = P_FOLLOW | (roleOf(viewer, f) == ORGANIZER ? P_AVATAR | P_ADMIN : 0);
        return new JSONObject().put("id", f.publicChatId).put("type_id", PUBLIC_CHAT).put("role", 0)
                .put("permissions", permissions).put("avatar", avatar(f)).put("create_user_id", String.valueOf(f.ownerId));
    }

    private JSONObject privateChat(Festival f, Users.User viewer) throws JSONException {
        long role = roleOf(viewer, f);
        long permissions = role == ORGANIZER ? P_MEMBER | P_ADMIN | P_REVIEW : role == MEMBER ? P_MEMBER | sendBit(f.contentTypeId) : 0;
        return new JSONObject().put("id", f.privateChatId).put("type_id", PRIVATE_CHAT).put("role", role)
                .put("permissions", permissions).put("avatar", avatar(f)).put("create_user_id", String.valueOf(f.ownerId));
    }

    /** The composer's tab a member sends works from (ContentPagerAdapter's bits), by the festival's content type. */
    private static long sendBit(int contentTypeId) {
        return contentTypeId == 7 ? 0x8L : contentTypeId == 8 ? 0x4L : contentTypeId == 9 ? 0x10L : 0x200000L;
    }

    private JSONObject festivalJson(Festival f, Users.User viewer, Call call) throws JSONException {
        int state = f.state(today());
        long members = f.roles.values().stream().filter(r -> r == MEMBER).count();
        JSONObject j = new JSONObject()
                .put("id", f.id).put("title", f.title).put("name", f.name).put("subtitle", f.subtitle)
                .put("state", state).put("state_title", stateTitle(state))
                .put("content_type_id", f.contentTypeId).put("role_title", roleTitle(roleOf(viewer, f)))
                .put("description", f.description).put("goals", f.goals).put("participation_rules", f.rules).put("awards", f.awards)
                .put("max_upload_size", "20").put("max_user_posts", "3")
                .put("upload_start_date", date(f.uploadStart)).put("upload_finish_date", date(f.uploadFinish))
                .put("vote_finish_date", date(f.voteFinish)).put("result_show_date", date(f.resultShow))
                .put("public_view_date", date(f.publicView != null ? f.publicView : f.uploadFinish.plusDays(1)))
                .put("member_join_price", String.valueOf(f.memberPrice)).put("viewer_join_price", String.valueOf(f.viewerPrice))
                .put("winners_count", String.valueOf(f.winnersCount))
                .put("public_chat_id", f.publicChatId)
                .put("private_chat_ids", new JSONArray().put(f.privateChatId))
                .put("share_url", backend.baseUrl() + "/festival/" + f.id)
                .put("follow_state", viewer != null && f.followers.contains(viewer.id) ? 1 : 0);
        if (call.flag("include_public_chat") || call.flag("include_avatar"))
            j.put("public_chat", publicChat(f, viewer));
        if (call.flag("include_private_chats"))
            j.put("private_chats", new JSONArray().put(privateChat(f, viewer)));
        if (call.flag("include_stat"))
            j.put("stat", new JSONObject()
                    .put("public", new JSONObject().put("member", f.followers.size()).put("post", f.news.size()))
                    .put("private", new JSONObject().put("member", members).put("post", f.posts.size())));
        if (call.flag("include_sponsors"))
            j.put("sponsors", new JSONArray().put(user(backend.users.byId(f.ownerId))));
        JSONArray criteria = new JSONArray();
        for (int i = 0; i < f.criteria.size(); i++)
            criteria.put(new JSONObject().put("id", i + 1).put("criteria", f.criteria.get(i)));
        return j.put("poll_criterias_weights", criteria);
    }

    /** The post as SocialArea shows it, its chat with the festival's picture. */
    private JSONObject postJson(Festival f, Post p, Users.User viewer) throws JSONException {
        JSONObject j = backend.area(SocialArea.class).postJson(p, viewer);
        j.getJSONObject("chat").put("avatar", avatar(f));
        return j;
    }

    /** One page of items after the one with id last_id; paging.next names the last item given. */
    private static <T> Reply page(Call call, List<T> list, java.util.function.Function<T, String> idOf, JsonOf<T> json) throws JSONException {
        int top = (int) call.longParam("top", PAGE);
        if (top <= 0)
            top = PAGE;
        int from = 0;
        String last = call.param("last_id");
        if (last != null) {
            while (from < list.size() && !idOf.apply(list.get(from)).equals(last))
                from++;
            from++;
        }
        JSONArray data = new JSONArray();
        int i = from;
        for (; i < list.size() && data.length() < top; i++)
            data.put(json.of(list.get(i)));
        Reply r = Reply.ok(data);
        if (i < list.size())
            r.next("last_id=" + idOf.apply(list.get(i - 1)));
        return r;
    }

    interface JsonOf<T> {
        Object of(T item) throws JSONException;
    }

    // ---- festivals ------------------------------------------------------------------------------

    private Reply festivals(Call call) throws JSONException {
        Users.User viewer = call.user();
        if (call.param("id") != null)
            return Reply.ok(festivalJson(need(call.param("id")), viewer, call));
        boolean mine = call.flag("mine");
        if (mine)
            viewer = call.login();
        List<Festival> list = new ArrayList<>();
        for (Festival f : festivals.values())
            if (!mine || f.roles.containsKey(viewer.id))
                list.add(f);
        Collections.reverse(list);
        Users.User v = viewer;
        Reply r = page(call, list, f -> f.id, f -> festivalJson(f, v, call));
        if (call.flag("include_festival_service") && viewer != null)
            r.extra("is_followed_service", serviceFollowers.contains(viewer.id));
        return r;
    }

    /** The organizer starts the public view: the works go public and voting opens. */
    private Reply publish(Call call) throws JSONException {
        Users.User user = call.login();
        Festival f = need(call.body.optString("id", null));
        organizer(user, f);
        if (!call.body.optBoolean("start_public_view"))
            return Reply.error(400, "Nothing to change");
        int state = f.state(today());
        if (state >= 4)
            return Reply.error(400, "The festival is already public");
        if (state < 3 && !call.body.optBoolean("confirm_date"))
            return Reply.error(400, "Sending works is still open; confirm ending it today");
        LocalDate today = today();
        if (state < 3)
            f.uploadFinish = today.minusDays(1);
        f.publicView = today;
        if (f.voteFinish == null || f.voteFinish.isBefore(today))
            f.voteFinish = today.plusDays(7);
        return Reply.ok("The festival is now public and voting has started", festivalJson(f, user, call));
    }

    private Reply follow(Call call, boolean on) throws JSONException {
        Users.User user = call.login();
        String chatId = call.body.optString("chat_id", "");
        Set<Long> set;
        if (chatId.isEmpty())
            set = serviceFollowers;
        else {
            Festival f = byChat(chatId);
            if (!chatId.equals(f.publicChatId))
                return Reply.error(400, "Only a festival's public chat can be followed");
            set = f.followers;
        }
        if (on && !set.add(user.id))
            return Reply.error(400, "You already follow this");
        if (!on && !set.remove(user.id))
            return Reply.error(400, "You don't follow this");
        return Reply.ok(on ? "Followed" : "Unfollowed", new JSONObject().put("follow_state", on ? 1 : 0));
    }

    private Reply join(Call call) throws JSONException {
        Users.User user = call.login();
        Festival f = need(call.body.optString("id", null));
        long role = call.body.optLong("role");
        if (role != MEMBER && role != VIEWER)
            return Reply.error(400, "Choose to join as a member or as a viewer");
        long now = roleOf(user, f);
        if (now == ORGANIZER)
            return Reply.error(400, "You organize this festival");
        if (now == role || now == MEMBER)
            return Reply.error(400, "You have already joined this festival");
        int state = f.state(today());
        if (role == MEMBER && state >= 3)
            return Reply.error(400, "Sending works has ended; you can join as a viewer");
        if (state == 6)
            return Reply.error(400, "The festival has ended");
        long price = role == MEMBER ? f.memberPrice : f.viewerPrice;
        if (user.credit < price)
            return Reply.error(402, "Your credit is not enough to join");
        user.credit -= price;
        f.roles.put(user.id, role);
        return Reply.ok("You joined the festival", new JSONObject().put("role", role).put("role_title", roleTitle(role)));
    }

    // ---- posts ----------------------------------------------------------------------------------

    private Reply posts(Call call, boolean publicList) throws JSONException {
        Users.User viewer = call.user();
        Festival f = byChat(call.need("chat_id"));
        int state = f.state(today());
        long role = roleOf(viewer, f);
        List<Post> list = new ArrayList<>();
        if (publicList) {
            list.addAll(f.news);
            if (state >= 4)
                list.addAll(f.posts);
        } else {
            if (role != ORGANIZER && role != MEMBER && state < 4)
                return Reply.error(403, "Only the festival's members see the works before the public view");
            for (Post p : f.posts)
                if (role == ORGANIZER || state >= 4 || viewer != null && p.userId == viewer.id)
                    list.add(p);
        }
        list.sort(Comparator.comparingLong((Post p) -> p.id).reversed());
        return page(call, list, p -> String.valueOf(p.id), p -> postJson(f, p, viewer));
    }

    /** The social home's festival tab: the news of the festivals the viewer follows, and their works once public. */
    Reply followedPosts(Call call, Users.User viewer) throws JSONException {
        List<Post> list = new ArrayList<>();
        for (Festival f : festivals.values())
            if (f.followers.contains(viewer.id)) {
                list.addAll(f.news);
                if (f.state(today()) >= 4)
                    list.addAll(f.posts);
            }
        list.sort(Comparator.comparingLong((Post p) -> p.id).reversed());
        return page(call, list, p -> String.valueOf(p.id), p -> postJson(festivals.get(p.chat.festivalId), p, viewer));
    }

    /**
     * A post the app sends with social/1/post to a festival chat (SocialArea hands it here): the
     * organizer's news in the public chat, or a member's work in the private chat while sending is open.
     */
    Reply send(Users.User user, String chatId, JSONObject body) throws JSONException {
        Festival f = byChat(chatId);
        boolean news = chatId.equals(f.publicChatId);
        long role = roleOf(user, f);
        if (news ? role != ORGANIZER : role != ORGANIZER && role != MEMBER)
            return Reply.error(403, news ? "Only the festival's organizer posts its news" : "Join the festival as a member to send works");
        if (!news && f.state(today()) != 2)
            return Reply.error(400, "Sending works is not open in this festival");
        SocialArea social = backend.area(SocialArea.class);
        Post p = social.write(user, chat(f, news), body);
        (news ? f.news : f.posts).add(p);
        return Reply.ok(news ? "The news was posted" : "Your work was sent to the festival", social.postJson(p, user));
    }

    /** A festival post its author deleted (SocialArea): it leaves the festival's lists. */
    void forget(Post p) {
        Festival f = festivals.get(p.chat.festivalId);
        f.posts.remove(p);
        f.news.remove(p);
    }

    // ---- votes ----------------------------------------------------------------------------------

    /** A post's rate in one criterion: the mean of its voters' rates, 0 to 100 (criterion 0: over all criteria). */
    private static float rateOf(Festival f, Post p, int criterion) {
        Map<Long, Map<Integer, Integer>> byVoter = f.votes.getOrDefault(p.id, new HashMap<>());
        if (byVoter.isEmpty())
            return 0;
        float sum = 0;
        for (Map<Integer, Integer> rates : byVoter.values())
            if (criterion > 0)
                sum += rates.getOrDefault(criterion, 0);
            else {
                float all = 0;
                for (int c = 1; c <= f.criteria.size(); c++)
                    all += rates.getOrDefault(c, 0);
                sum += f.criteria.isEmpty() ? 0 : all / f.criteria.size();
            }
        return sum / byVoter.size();
    }

    /** The festival's works best first in a criterion (0 overall); earlier works first on a tie. */
    private static List<Post> ranking(Festival f, int criterion) {
        List<Post> list = new ArrayList<>(f.posts);
        list.sort(Comparator.comparingDouble((Post p) -> -rateOf(f, p, criterion)).thenComparingLong(p -> p.id));
        return list;
    }

    private boolean canRate(Festival f, Post p, Users.User viewer) {
        if (viewer == null || viewer.id == p.userId || f.state(today()) != 4)
            return false;
        long role = roleOf(viewer, f);
        return (role == MEMBER || role == VIEWER) && !f.votes.getOrDefault(p.id, new HashMap<>()).containsKey(viewer.id);
    }

    private Reply rates(Call call) throws JSONException {
        Users.User viewer = call.user();
        Festival f = byChat(call.need("chat_id"));
        Post p = post(f, call.need("post_id"));
        int state = f.state(today());
        JSONArray byCriterion = new JSONArray();
        for (int c = 1; c <= f.criteria.size(); c++) {
            JSONObject v = new JSONObject().put("id", c).put("criteria", f.criteria.get(c - 1))
                    .put("normal", rateOf(f, p, c)).put("expert", 0);
            List<Post> best = ranking(f, c);
            for (int i = 0; i < 3 && i < best.size(); i++)
                v.put("post_" + (i + 1), new JSONObject().put("id", String.valueOf(best.get(i).id)).put("rate", Math.round(rateOf(f, best.get(i), c))));
            byCriterion.put(v);
        }
        JSONObject data = new JSONObject()
                .put("can_rate", canRate(f, p, viewer))
                .put("rate_count", f.votes.getOrDefault(p.id, new HashMap<>()).size())
                .put("total_rate", Math.round(rateOf(f, p, 0)))
                .put("festival_details", new JSONObject().put("title", f.title).put("state", state).put("post_count", f.posts.size())
                        .put("public_view_date", date(f.publicView)).put("avatar", avatar(f)))
                .put("rates_by_criteria", byCriterion);
        if (state == 6)
            data.put("rank", f.ranks.get(0).indexOf(p) + 1);
        return Reply.ok(data);
    }

    private Reply rate(Call call) throws JSONException {
        Users.User user = call.login();
        Festival f = byChat(call.body.optString("chat_id", null));
        Post p = post(f, call.body.optString("post_id", null));
        if (user.id == p.userId)
            return Reply.error(403, "You can't vote for your own work");
        if (f.state(today()) != 4)
            return Reply.error(400, "Voting is not open in this festival");
        long role = roleOf(user, f);
        if (role != MEMBER && role != VIEWER)
            return Reply.error(403, "Join the festival to vote");
        Map<Long, Map<Integer, Integer>> byVoter = f.votes.computeIfAbsent(p.id, k -> new HashMap<>());
        if (byVoter.containsKey(user.id))
            return Reply.error(400, "You have already voted for this work");
        JSONArray given = call.body.optJSONArray("criteria_ids_rates");
        if (given == null || given.length() == 0)
            return Reply.error(400, "Choose at least one criterion");
        Map<Integer, Integer> rates = new HashMap<>();
        for (int i = 0; i < given.length(); i++) {
            JSONObject r = given.getJSONObject(i);
            int c = r.getInt("id");
            int rate = r.getInt("rate");
            if (c < 1 || c > f.criteria.size())
                return Reply.error(400, "No such criterion: " + c);
            if (rate < 0 || rate > 100)
                return Reply.error(400, "A rate is from 0 to 100");
            rates.put(c, rate);
        }
        byVoter.put(user.id, rates);
        return Reply.ok("Your vote was saved", new JSONObject().put("rate_count", byVoter.size()));
    }

    // ---- results --------------------------------------------------------------------------------

    private Reply announce(Call call) throws JSONException {
        Users.User user = call.login();
        Festival f = need(call.body.optString("festival_id", null));
        organizer(user, f);
        int state = f.state(today());
        if (state == 6)
            return Reply.error(400, "The results are already announced");
        if (state < 4)
            return Reply.error(400, "Start the public view before announcing the results");
        rank(f);
        return Reply.ok("The winners were announced", new JSONObject().put("state", 6));
    }

    /** Ranks fixed from the votes as they stand, overall and per criterion; the results are out. */
    private void rank(Festival f) {
        f.ranks.put(0, ranking(f, 0));
        for (int c = 1; c <= f.criteria.size(); c++)
            f.ranks.put(c, ranking(f, c));
        f.announced = true;
        f.resultShow = today();
    }

    private JSONObject winner(Festival f, Post p, int criterion, int rank) throws JSONException {
        return new JSONObject().put("create_user_id", String.valueOf(p.userId)).put("post_id", String.valueOf(p.id))
                .put("user", user(backend.users.byId(p.userId))).put("rate", Math.round(rateOf(f, p, criterion)))
                .put("rank", rank).put("criteria_id", criterion).put("chat_id", f.privateChatId);
    }

    private Reply ranks(Call call) throws JSONException {
        Festival f = need(call.need("festival_id"));
        if (!f.announced)
            return Reply.error(400, "The results are not announced yet");
        if (call.flag("get_tops")) {
            int top = (int) call.longParam("top", f.winnersCount);
            JSONArray data = new JSONArray();
            for (int c = 0; c <= f.criteria.size(); c++) {
                JSONArray winners = new JSONArray();
                List<Post> ranked = f.ranks.get(c);
                for (int i = 0; i < top && i < ranked.size(); i++)
                    winners.put(winner(f, ranked.get(i), c, i + 1));
                data.put(new JSONObject().put("id", c).put("criteria", c == 0 ? "Overall" : f.criteria.get(c - 1)).put("top_posts", winners));
            }
            return Reply.ok(data);
        }
        int criterion = (int) call.longParam("criteria_id", 0);
        List<Post> ranked = f.ranks.get(criterion);
        if (ranked == null)
            return Reply.error(404, "No such criterion");
        return page(call, ranked, p -> String.valueOf(p.id), p -> winner(f, p, criterion, ranked.indexOf(p) + 1));
    }

    /** The organizer sets the festival's picture, a file uploaded whole (ResourceArea), on its public chat. */
    private Reply chatAvatar(Call call) throws JSONException {
        Users.User user = call.login();
        String chatId = call.body.optString("chat_id", "");
        Festival f = byChat(chatId);
        if (!chatId.equals(f.publicChatId))
            return Reply.error(400, "Only the festival's public chat has a picture");
        organizer(user, f);
        String resourceId = call.body.optString("id", "");
        if (!backend.area(ResourceArea.class).completed(resourceId))
            return Reply.error(400, "The picture is not uploaded yet");
        f.avatarResourceId = resourceId;
        return Reply.ok("The festival's picture was changed", avatar(f));
    }
}
