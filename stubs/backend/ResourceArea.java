// Part of the backend replacement (see Backend): uploaded files (resources). A client first describes
// its file at core/1/resource; a file the server already holds whole (same SHA-1 and size) is
// completed at once, otherwise the reply carries an upload_url where the multipart upload (field
// "file") sends the bytes, which must match the described SHA-1 and size. Posts, avatars and covers
// name resources by id; other areas read them through json() and bytes().
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <pre>
 * POST core/1/resource {file_name, size, type_id, mime_type, sha1_sum[, is_owner]} (login):
 *      data {id, is_completed, url[, upload_url]}
 * POST /resource_upload?id (multipart, field "file"): the bytes of a described resource; data {id, url}
 * GET  /resource?id: the bytes, with their mime type
 * </pre>
 */
public class ResourceArea implements Area {

    public static class Resource {
        public final String id;
        public final long userId;
        public final String fileName;
        public final long size;
        public final String mimeType;
        public final String sha1;
        /** Null until the bytes arrived. */
        public byte[] bytes;

        Resource(String id, long userId, String fileName, long size, String mimeType, String sha1) {
            this.id = id;
            this.userId = userId;
            this.fileName = fileName;
            this.size = size;
            this.mimeType = mimeType;
            this.sha1 = sha1;
        }
    }

    private Backend backend;
    private long nextId = 1;
    private final Map<String, Resource> resources = new LinkedHashMap<>();

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.route("POST", "core/1/resource", this::describe);
        backend.route("POST", "/resource_upload", this::upload);
        backend.route("GET", "/resource", this::download);
    }

    // ---- Java side, for tests and other areas -------------------------------------------------

    /** A resource by id, or null. */
    public Resource get(String id) {
        synchronized (backend) {
            return id == null ? null : resources.get(id);
        }
    }

    /** A file a user uploaded whole earlier, as describing and uploading it does. Returns its id. */
    public String store(Users.User user, String fileName, String mimeType, byte[] bytes) throws Exception {
        synchronized (backend) {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes))
                hex.append(String.format("%02x", b));
            Resource r = add(user, fileName, bytes.length, mimeType, hex.toString());
            r.bytes = bytes;
            return r.id;
        }
    }

    /** Takes a resource away (DELETE core/1/resource, ProfileArea); what named it finds it no more. */
    void remove(String id) {
        synchronized (backend) {
            resources.remove(id);
        }
    }

    /** Whether a resource's bytes have arrived. */
    public boolean completed(String id) {
        Resource r = get(id);
        return r != null && r.bytes != null;
    }

    /** The resource as a post or profile shows it: {id, file_name, size, size_str, url, preview_url, preview, preview_state}. */
    JSONObject json(String id) throws JSONException {
        Resource r = get(id);
        if (r == null)
            return null;
        String url = url(r);
        boolean image = r.mimeType != null && r.mimeType.startsWith("image/");
        // Preview states as the feed reads them: 3 ready, 4 none (the post type's own cover).
        return new JSONObject().put("id", r.id).put("file_name", r.fileName).put("size", r.size)
                .put("size_str", sizeText(r.size)).put("mime_type", r.mimeType).put("url", url)
                .put("preview_url", image ? url : "").put("preview", "").put("preview_state", image ? 3 : 4);
    }

    private String url(Resource r) {
        return backend.baseUrl() + "/resource?id=" + r.id;
    }

    static String sizeText(long size) {
        return size >= 1 << 20 ? String.format(java.util.Locale.US, "%.1f MB", size / 1048576.0)
                : size >= 1024 ? String.format(java.util.Locale.US, "%.1f KB", size / 1024.0) : size + " B";
    }

    // ---- paths ---------------------------------------------------------------------------------

    private Reply describe(Call call) throws JSONException {
        Users.User user = call.login();
        String fileName = call.body.optString("file_name", "");
        String sha1 = call.body.optString("sha1_sum", "").toLowerCase(java.util.Locale.ROOT);
        long size = call.body.optLong("size", 0);
        if (fileName.isEmpty())
            return Reply.error(400, "The file has no name");
        if (!sha1.matches("[0-9a-f]{40}"))
            return Reply.error(400, "The file's checksum is missing");
        if (size <= 0)
            return Reply.error(400, "The file is empty");
        for (Resource known : resources.values())
            if (known.bytes != null && known.sha1.equals(sha1) && known.size == size) {
                Resource r = add(user, fileName, size, call.body.optString("mime_type", known.mimeType), sha1);
                r.bytes = known.bytes;
                return Reply.ok(new JSONObject().put("id", r.id).put("is_completed", true).put("url", url(r)));
            }
        Resource r = add(user, fileName, size, call.body.optString("mime_type", "application/octet-stream"), sha1);
        return Reply.ok(new JSONObject().put("id", r.id).put("is_completed", false).put("url", url(r))
                .put("upload_url", backend.baseUrl() + "/resource_upload?id=" + r.id));
    }

    private Resource add(Users.User user, String fileName, long size, String mimeType, String sha1) {
        Resource r = new Resource(String.valueOf(700000 + nextId++), user.id, fileName, size, mimeType, sha1);
        resources.put(r.id, r);
        return r;
    }

    private Reply upload(Call call) throws Exception {
        Resource r = resources.get(call.need("id"));
        if (r == null)
            return Reply.error(404, "No such upload");
        Object[] file = call.part("file");
        if (file == null)
            return Reply.error(400, "No file was sent");
        byte[] bytes = (byte[]) file[0];
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes))
            hex.append(String.format("%02x", b));
        if (bytes.length != r.size || !hex.toString().equals(r.sha1))
            return Reply.error(400, "The file sent is not the file described");
        r.bytes = bytes;
        return Reply.ok("The file was uploaded", new JSONObject().put("id", r.id).put("url", url(r)));
    }

    private Reply download(Call call) {
        Resource r = resources.get(call.need("id"));
        if (r == null || r.bytes == null)
            return Reply.error(404, "No such file");
        return Reply.file(r.mimeType, r.bytes);
    }
}
