// Part of the backend replacement (see Backend): the viewer (an install front attached to a shop) and
// what the start asks for: 3/viewer, 1/viewer?get_config, 2/whats_new, and the user's credit (3/user).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET 3/viewer?id: the viewer and its shop {id, name, currency{id, name}} (a viewer id seen for the
 * first time is attached to the default shop).
 * GET 1/viewer?id&get_config=1: data.config, a JSON string {last_url, expire_date}, once one is set.
 * GET 2/whats_new?viewer_id&viewer_version&device_code&android_id: records the device; data.notification
 * {last_id} (NoticeArea), and data.update {url, version, required} when a newer version was published
 * for the viewer.
 * GET 3/user?get_credit=1 (login): data.credit [{id, title, credit, final_credit, gift}].
 */
public class ViewerArea implements Area {

    static class Viewer {
        final String id;
        final String shopId;
        JSONObject update;

        Viewer(String id, String shopId) {
            this.id = id;
            this.shopId = shopId;
        }
    }

    private Backend backend;
    private final Map<String, Viewer> viewers = new LinkedHashMap<>();
    private final Map<String, String> configs = new HashMap<>();
    private final Map<String, JSONObject> devices = new LinkedHashMap<>();

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.route("GET", "3/viewer", this::viewer);
        backend.route("GET", "1/viewer", this::config);
        backend.route("GET", "2/whats_new", this::whatsNew);
        backend.route("GET", "3/user", this::user);
    }

    private Viewer viewerOf(String id) {
        Viewer v = viewers.get(id);
        if (v == null) {
            v = new Viewer(id, backend.area(ShopArea.class).defaultShop().id);
            viewers.put(id, v);
        }
        return v;
    }

    private Reply viewer(Call call) throws JSONException {
        Viewer v = viewerOf(call.need("id"));
        return Reply.ok(new JSONObject().put("viewer", new JSONObject().put("id", v.id))
                .put("shop", backend.area(ShopArea.class).shop(v.shopId).toJson()));
    }

    private Reply config(Call call) throws JSONException {
        String id = call.need("id");
        JSONObject data = new JSONObject().put("id", id);
        if (call.flag("get_config") && configs.containsKey(id))
            data.put("config", configs.get(id));
        return Reply.ok(data);
    }

    private Reply whatsNew(Call call) throws JSONException {
        String viewerId = call.need("viewer_id");
        long version = call.longParam("viewer_version", 0);
        devices.put(call.need("device_code"), new JSONObject().put("android_id", call.param("android_id"))
                .put("viewer_id", viewerId).put("viewer_version", version).put("checked", System.currentTimeMillis()));
        JSONObject data = new JSONObject();
        Viewer v = viewerOf(viewerId);
        if (v.update != null && v.update.getInt("version") > version)
            data.put("update", v.update);
        data.put("notification", new JSONObject().put("last_id", backend.area(NoticeArea.class).lastId(call)));
        return Reply.ok(data);
    }

    private Reply user(Call call) throws JSONException {
        // 3/user?layout_tab_index&id is a profile tab's layout (ProfileArea).
        if (call.param("layout_tab_index") != null)
            return backend.area(ProfileArea.class).profileTab(call);
        Users.User user = call.login();
        if (!call.flag("get_credit"))
            return Reply.error(400, "Unsupported query");
        JSONArray credit = new JSONArray().put(new JSONObject().put("id", 0).put("title", "Credit")
                .put("credit", user.credit).put("final_credit", user.credit).put("gift", "0"));
        return Reply.ok(new JSONObject().put("credit", credit));
    }

    /** Sets what 1/viewer?id&get_config=1 answers: the URL the home screen opens until expireDate ("yyyy-MM-dd HH:mm:ss", Iran time). */
    public void setConfig(String id, String lastUrl, String expireDate) throws JSONException {
        synchronized (backend) {
            JSONObject c = new JSONObject().put("last_url", lastUrl);
            if (expireDate != null)
                c.put("expire_date", expireDate);
            configs.put(id, c.toString());
        }
    }

    /** Publishes a new app version for a viewer: 2/whats_new offers it to older versions. */
    public void publishUpdate(String viewerId, int version, String url, boolean required) throws JSONException {
        synchronized (backend) {
            viewerOf(viewerId).update = new JSONObject().put("version", version).put("url", url).put("required", required);
        }
    }

    /** The devices seen by 2/whats_new, by device code. */
    public JSONObject device(String deviceCode) {
        synchronized (backend) {
            return devices.get(deviceCode);
        }
    }
}
