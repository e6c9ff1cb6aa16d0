// Part of the backend replacement (see Backend): users' profiles (names, description, avatar, privacy,
// specialties), the profile page's tabs, the activation e-mail, and a resource's details and removal.
// Follows, follow counts and the mute switch are the social area's (SocialArea); the uploaded files
// themselves are ResourceArea's.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * GET    core/1/user?id[&amp;include_is_news_agency]  a user's profile; the owner also gets e-mail, mobile and the edit permissions
 * PUT    core/1/user {avatar_resource_id} | {first_name, last_name, gender, email, mobile, description, name, private, specialtiy_ids, attributes} (login)
 * PUT    1/register {send_activation_email} (login)  mails an activation link to the user's e-mail
 * GET    core/1/resource?id  a resource's details   DELETE core/1/resource {id} (its owner; an avatar of it is gone with it)
 * GET    faraketab-user/3/user?id&amp;layout_tabs  the profile's tabs (layout_tabs) and counts; with get_subscriptions the basket's
 * GET    3/user?layout_tab_index&amp;id  one tab's layout: 1 the contents the user owns, 2 those the user rated
 * </pre>
 */
public class ProfileArea implements Area {

    /** Permission bits of the profile page (OwnerFragment): the avatar can be changed, the profile edited. */
    static final long P_AVATAR = 0x800000000L, P_EDIT = 0x1000000000L;
    static final String[] TABS = {"Library", "Rated"};

    static class Profile {
        String firstName = "", lastName = "", nickName = "", description = "", email = "", mobile = "";
        int gender = 1;
        boolean emailValidated;
        String avatarId;
        final JSONArray specialties = new JSONArray();
        final JSONObject attributes = new JSONObject();
    }

    private Backend backend;
    private final Map<Long, Profile> profiles = new LinkedHashMap<>();

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.route("GET", "core/1/user", this::user);
        backend.route("PUT", "core/1/user", this::saveUser);
        backend.route("PUT", "1/register", this::activationMail);
        backend.route("GET", "core/1/resource", this::resource);
        backend.route("DELETE", "core/1/resource", this::deleteResource);
        backend.route("GET", "faraketab-user/3/user", this::profilePage);
    }

    // ---- for other areas and tests

    /** A user's avatar resource, or null. */
    public ResourceArea.Resource avatarOf(Users.User user) {
        synchronized (backend) {
            return backend.area(ResourceArea.class).get(profile(user.id).avatarId);
        }
    }

    public String emailOf(Users.User user) {
        synchronized (backend) {
            return profile(user.id).email;
        }
    }

    // ---- profiles

    private Profile profile(long userId) {
        Profile p = profiles.get(userId);
        if (p == null) {
            p = new Profile();
            Users.User u = backend.users.byId(userId);
            if (u != null && u.username.matches("\\+?\\d{10,13}"))
                p.mobile = u.username;
            profiles.put(userId, p);
        }
        return p;
    }

    private Users.User userOf(Call call) {
        Users.User u = backend.users.byId(call.longParam("id", 0));
        if (u == null)
            throw new Reply.Failure(404, "No such user");
        return u;
    }

    private Reply user(Call call) throws JSONException {
        Users.User u = userOf(call);
        Users.User viewer = call.user();
        Profile p = profile(u.id);
        JSONObject j = backend.area(SocialArea.class).profileOf(u, viewer)
                .put("id", u.id)
                .put("username", u.username)
                .put("display_name", u.displayName)
                .put("first_name", p.firstName)
                .put("last_name", p.lastName)
                .put("name", p.nickName)
                .put("description", p.description)
                .put("gender", p.gender)
                .put("role", 0)
                .put("share_url", "http://mehr.example/profile/view/id/" + u.id)
                .put("specialties", p.specialties);
        j.remove("avatar");
        JSONObject avatar = backend.area(ResourceArea.class).json(p.avatarId);
        if (avatar != null)
            j.put("avatar", avatar);
        if (call.flag("include_is_news_agency"))
            j.put("is_news_agency", false);
        boolean own = viewer != null && viewer.id == u.id;
        j.put("permissions", own ? P_AVATAR | P_EDIT : 0);
        if (own)
            j.put("email", p.email).put("email_validated", p.emailValidated).put("mobile", p.mobile).put("mobile_validated", !p.mobile.isEmpty());
        return Reply.ok(j);
    }

    private Reply saveUser(Call call) throws JSONException {
        Users.User u = call.login();
        Profile p = profile(u.id);
        JSONObject b = call.body;
        if (b.has("avatar_resource_id")) {
            ResourceArea resources = backend.area(ResourceArea.class);
            ResourceArea.Resource r = resources.get(b.optString("avatar_resource_id"));
            if (r == null || r.userId != u.id)
                throw new Reply.Failure(404, "No such file");
            if (!resources.completed(r.id))
                throw new Reply.Failure(400, "The file is not uploaded yet");
            p.avatarId = r.id;
            return Reply.ok("Your picture was changed", new JSONObject().put("avatar", resources.json(r.id)));
        }
        String email = b.optString("email", p.email).trim();
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            throw new Reply.Failure(400, email + " is not a valid e-mail address");
        String mobile = b.optString("mobile", p.mobile).trim();
        if (!mobile.isEmpty() && !mobile.matches("\\+?\\d{10,13}"))
            throw new Reply.Failure(400, mobile + " is not a valid mobile number");
        if (!email.equals(p.email))
            p.emailValidated = false;
        p.email = email;
        p.mobile = mobile;
        p.firstName = b.optString("first_name", p.firstName).trim();
        p.lastName = b.optString("last_name", p.lastName).trim();
        p.nickName = b.optString("name", p.nickName).trim();
        p.description = b.optString("description", p.description);
        p.gender = b.optInt("gender", p.gender);
        if (b.has("private"))
            backend.area(SocialArea.class).setPrivate(u, b.getBoolean("private"));
        JSONArray ids = b.optJSONArray("specialtiy_ids");
        if (ids != null) {
            while (p.specialties.length() > 0)
                p.specialties.remove(0);
            for (int i = 0; i < ids.length(); i++) {
                CatalogArea.Subject s = backend.area(CatalogArea.class).subject(ids.getInt(i));
                if (s != null)
                    p.specialties.put(new JSONObject().put("id", s.id).put("title", s.name));
            }
        }
        JSONObject attributes = b.optJSONObject("attributes");
        if (attributes != null)
            for (java.util.Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                p.attributes.put(key, attributes.get(key));
            }
        String name = (p.firstName + " " + p.lastName).trim();
        if (!name.isEmpty())
            u.displayName = name;
        return Reply.ok("Your profile was saved", new JSONObject().put("id", u.id).put("display_name", u.displayName));
    }

    private Reply activationMail(Call call) throws JSONException {
        Users.User u = call.login();
        if (!call.body.optBoolean("send_activation_email"))
            throw new Reply.Failure(400, "Nothing asked for");
        Profile p = profile(u.id);
        if (p.email.isEmpty())
            throw new Reply.Failure(400, "Add an e-mail address to your profile first");
        if (p.emailValidated)
            throw new Reply.Failure(400, "Your e-mail address is already confirmed");
        backend.area(CoreArea.class).sms().send(p.email, "Confirm your e-mail address for Mehr: "
                + backend.baseUrl() + "/confirm_email?user=" + u.id + "&key=" + backend.newId());
        return Reply.ok("A confirmation link was sent to " + p.email, new JSONObject().put("email", p.email));
    }

    // ---- resources

    private Reply resource(Call call) throws JSONException {
        JSONObject r = backend.area(ResourceArea.class).json(call.need("id"));
        if (r == null)
            throw new Reply.Failure(404, "No such file");
        return Reply.ok(r.put("is_completed", backend.area(ResourceArea.class).completed(r.getString("id"))));
    }

    private Reply deleteResource(Call call) throws JSONException {
        Users.User u = call.login();
        ResourceArea resources = backend.area(ResourceArea.class);
        ResourceArea.Resource r = resources.get(call.body.optString("id"));
        if (r == null)
            throw new Reply.Failure(404, "No such file");
        if (r.userId != u.id)
            throw new Reply.Failure(403, "This file is not yours");
        resources.remove(r.id);
        return Reply.ok("Deleted", new JSONObject().put("id", r.id));
    }

    // ---- the profile page's tabs

    private Reply profilePage(Call call) throws JSONException {
        if (call.flag("get_subscriptions"))
            return backend.area(BasketArea.class).subscriptions(call);
        Users.User u = userOf(call);
        CatalogArea catalog = backend.area(CatalogArea.class);
        JSONArray tabs = new JSONArray();
        for (int i = 0; i < TABS.length; i++)
            tabs.put(new JSONObject().put("title", TABS[i]).put("icon_url", backend.baseUrl() + "/image?name=tab-" + i + "&w=48&h=48")
                    .put("selected_icon_url", backend.baseUrl() + "/image?name=tab-on-" + i + "&w=48&h=48"));
        JSONObject data = new JSONObject().put("id", u.id);
        if (call.flag("layout_tabs"))
            data.put("layout_tabs", tabs);
        if (call.flag("get_buy_count"))
            data.put("buy_count", catalog.userContents(u.id, "bought").size());
        if (call.flag("get_rate_count"))
            data.put("rate_count", catalog.userContents(u.id, "rated").size());
        return Reply.ok(data);
    }

    /** 3/user?layout_tab_index (ViewerArea hands it here): the tab's contents as one list band. */
    Reply profileTab(Call call) throws JSONException {
        Users.User u = userOf(call);
        int tab = (int) call.longParam("layout_tab_index", 0);
        if (tab < 1 || tab > TABS.length)
            throw new Reply.Failure(404, "No such tab");
        CatalogArea catalog = backend.area(CatalogArea.class);
        List<JSONObject> bands = new ArrayList<>();
        bands.add(catalog.listBand(TABS[tab - 1], catalog.userContents(u.id, tab == 1 ? "bought" : "rated")));
        return Reply.ok(new JSONObject().put("layout", new JSONObject().put("title", TABS[tab - 1]).put("style", "")
                .put("parent_subject_id", -1).put("bands", new JSONArray(bands))));
    }
}
