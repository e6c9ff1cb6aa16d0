// Part of the backend replacement (see Backend): live channels and their programmes (media/1/...).
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * GET media/1/channel?id&include_avatar=true: one channel {id, title, stream_url, price, type_id,
 * avatar{id, url, preview_url}}; without id, the channel list, count (12) a page, paging.next
 * "page=N" while more follow (the shop hands the app "/media/1/channel?include_avatar=true" as the
 * list's URI).
 * GET media/1/post?channel_id&include_gaps=false[&date=yyyy-MM-dd]: the channel's programmes of that
 * day (the server's today without date) in start order, {id, post_id, product_id, title,
 * avatar_url, start, finish (HH:mm), duration (seconds), start_datetime, finish_datetime
 * (yyyy-MM-dd HH:mm:ss), content_id}, and extra_data.current_time, the server's clock.
 * Every channel starts with a schedule of three-hour programmes from three days back to three days
 * ahead; addProgramme adds more.
 * GET /live/<id>.m3u8, outside the API, is the channel's stream_url: a live HLS media playlist (no
 * end tag, so the player reloads it) of the segments handed in with addSegment, in order; each
 * segment is a FileArea file.
 */
public class MediaArea implements Area {
    static final int PAGE = 12;
    static final String LIVE = "/live/";

    public static class Channel {
        public final String id;
        public final String title;
        final List<Programme> programmes = new ArrayList<>();
        /** The stream's segments: URL and seconds. */
        final Map<String, Double> segments = new LinkedHashMap<>();

        Channel(String id, String title) {
            this.id = id;
            this.title = title;
        }

        JSONObject toJson(boolean avatar, String baseUrl) throws JSONException {
            JSONObject json = new JSONObject().put("id", id).put("title", title).put("price", "0").put("type_id", 3)
                    .put("stream_url", baseUrl + LIVE + id + ".m3u8");
            if (avatar)
                json.put("avatar", new JSONObject().put("id", "avatar-" + id).put("url", "")
                        .put("preview_url", ""));
            return json;
        }
    }

    public static class Programme {
        public final int id;
        public final String title;
        public final Date start;
        public final Date finish;
        public final int contentId;

        Programme(int id, String title, Date start, Date finish, int contentId) {
            this.id = id;
            this.title = title;
            this.start = start;
            this.finish = finish;
            this.contentId = contentId;
        }

        JSONObject toJson() throws JSONException {
            SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.US);
            return new JSONObject().put("id", String.valueOf(id)).put("post_id", String.valueOf(id)).put("product_id", "0")
                    .put("title", title).put("avatar_url", "").put("start", time.format(start)).put("finish", time.format(finish))
                    .put("duration", (finish.getTime() - start.getTime()) / 1000)
                    .put("start_datetime", dateTime().format(start)).put("finish_datetime", dateTime().format(finish))
                    .put("content_id", contentId);
        }
    }

    private static final String[] SHOWS = {"Night music", "Early news", "Morning talk", "Documentary",
            "Afternoon film", "Children's hour", "Evening news", "Late film"};

    private Backend backend;
    private final Map<String, Channel> channels = new LinkedHashMap<>();
    private int nextProgramme = 1;

    public MediaArea() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DATE, -3);
        for (int c = 1; c <= 15; c++)
            channels.put(String.valueOf(c), new Channel(String.valueOf(c), "Channel " + c));
        for (int d = 0; d < 7; d++, day.add(Calendar.DATE, 1))
            for (Channel channel : channels.values())
                for (int h = 0; h < 24; h += 3) {
                    Calendar start = (Calendar) day.clone();
                    start.set(Calendar.HOUR_OF_DAY, h);
                    Calendar finish = (Calendar) start.clone();
                    finish.add(Calendar.HOUR_OF_DAY, 3);
                    addProgramme(channel.id, SHOWS[h / 3], start.getTime(), finish.getTime(), 0);
                }
    }

    static SimpleDateFormat dateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    public synchronized Channel channel(String id) {
        return channels.get(id);
    }

    /** The first channels of the list, at most count. */
    public synchronized List<Channel> channels(int count) {
        return new ArrayList<>(channels.values()).subList(0, Math.min(count, channels.size()));
    }

    public synchronized Programme addProgramme(String channelId, String title, Date start, Date finish, int contentId) {
        Channel channel = channels.get(channelId);
        Programme p = new Programme(nextProgramme++, title, start, finish, contentId);
        int i = 0;
        while (i < channel.programmes.size() && !channel.programmes.get(i).start.after(start))
            i++;
        channel.programmes.add(i, p);
        return p;
    }

    /**
     * Adds a media segment (its bytes, e.g. MPEG-TS or ADTS; the name's extension, ".ts" or ".aac",
     * tells the player its type) of the given length to the end of the channel's stream. FileArea
     * serves it as "live-<channelId>-<name>"; returns its URL. ADTS segments after the first need
     * the ID3 PRIV transportStreamTimestamp of HLS packed audio, or ExoPlayer cannot place them.
     */
    public synchronized String addSegment(String channelId, String name, double seconds, byte[] data) {
        String url = backend.area(FileArea.class).publish("live-" + channelId + "-" + name, data);
        channels.get(channelId).segments.put(url, seconds);
        return url;
    }

    /** A channel's programmes that start on the given day (yyyy-MM-dd). */
    public synchronized List<Programme> programmes(String channelId, String day) {
        List<Programme> result = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (Programme p : channels.get(channelId).programmes)
            if (format.format(p.start).equals(day))
                result.add(p);
        return result;
    }

    @Override
    public void register(Backend backend) {
        backend.route("GET", "media/1/channel", this::channel);
        backend.route("GET", "media/1/post", this::posts);
        backend.rawContext(LIVE, this::live);
        this.backend = backend;
    }

    private void live(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            StringBuilder m3u8 = new StringBuilder();
            synchronized (this) {
                Channel channel = path.endsWith(".m3u8") ? channels.get(path.substring(LIVE.length(), path.length() - 5)) : null;
                if (channel == null || !ex.getRequestMethod().equals("GET")) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                double longest = 1;
                for (Map.Entry<String, Double> s : channel.segments.entrySet()) {
                    m3u8.append(String.format(Locale.US, "#EXTINF:%.3f,\n%s\n", s.getValue(), s.getKey()));
                    longest = Math.max(longest, s.getValue());
                }
                m3u8.insert(0, "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + (int) Math.ceil(longest) + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
            }
            byte[] body = m3u8.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/vnd.apple.mpegurl");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private synchronized Reply channel(Call call) throws JSONException {
        boolean avatar = call.flag("include_avatar");
        String id = call.param("id");
        if (id != null) {
            Channel channel = channels.get(id);
            if (channel == null)
                throw new Reply.Failure(404, "Channel not found");
            return Reply.ok(channel.toJson(avatar, backend.baseUrl()));
        }
        int page = (int) call.longParam("page", 0);
        int count = (int) call.longParam("count", PAGE);
        if (page < 0 || count <= 0)
            throw new Reply.Failure(400, "Bad page");
        List<Channel> all = new ArrayList<>(channels.values());
        JSONArray list = new JSONArray();
        for (int i = page * count; i < Math.min(all.size(), (page + 1) * count); i++)
            list.put(all.get(i).toJson(avatar, backend.baseUrl()));
        Reply reply = Reply.ok(list);
        return (page + 1) * count < all.size() ? reply.next("page=" + (page + 1)) : reply;
    }

    private synchronized Reply posts(Call call) throws JSONException {
        Channel channel = channels.get(call.need("channel_id"));
        if (channel == null)
            throw new Reply.Failure(404, "Channel not found");
        Date now = new Date();
        String day = call.param("date");
        if (day == null)
            day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        else if (!day.matches("\\d{4}-\\d{2}-\\d{2}"))
            throw new Reply.Failure(400, "Bad date");
        JSONArray list = new JSONArray();
        for (Programme p : programmes(channel.id, day))
            list.put(p.toJson());
        return Reply.ok(list).extra(new JSONObject().put("current_time", dateTime().format(now)));
    }
}
