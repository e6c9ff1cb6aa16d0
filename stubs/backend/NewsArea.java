// Part of the backend replacement (see Backend): citizen news (citizen_reporter). A citizen's news
// post is a social post in the news chat with the place it was sent from; it waits for a check
// (ReviewArea) before it is published. Readers choose their place, range and news subjects
// (preferences) and read the published news of that place.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 * GET  citizen_reporter/1/reverse_geocode?lat&amp;long: the nearest place of the table below, within 60 km:
 *      data {country_id, province_id, province_name, city_id, city_name}; farther away 404
 * GET  citizen_reporter/1/subject: the news subjects {id, name, avatar{url}, selected, children:"[...]"},
 *      selected as the user's preferences say
 * POST citizen_reporter/1/post {text, subject_ids, content_type_id, resource_ids, lat, long} (login): the post
 *      in the news chat, refused outside the known places; data: the post, state 3 (waiting for its check)
 * POST citizen_reporter/1/preferences {country_id, province_id, city_id, subject_ids:"3,7"} (login): every
 *      id must be known and the city in the province, the province in the country
 * GET  citizen_reporter/1/post?country_id&amp;province_id&amp;city_id[&amp;subject_ids][&amp;mine][&amp;last_id] (login):
 *      published news of the place (a 0 id takes the whole province or country), of any of the
 *      subjects when given, newest first; mine=true lists the user's own news in any state
 * </pre>
 */
public class NewsArea implements Area {

    static final double REACH_KM = 60;

    /** A place of the table: a city of a province of a country, with its centre. */
    public static class Place {
        public final int countryId, provinceId, cityId;
        public final String provinceName, cityName;
        final double lat, lng;

        Place(int countryId, int provinceId, String provinceName, int cityId, String cityName, double lat, double lng) {
            this.countryId = countryId;
            this.provinceId = provinceId;
            this.provinceName = provinceName;
            this.cityId = cityId;
            this.cityName = cityName;
            this.lat = lat;
            this.lng = lng;
        }
    }

    /** The places the replacement knows (country 1). */
    static final List<Place> PLACES = new ArrayList<>();

    static {
        PLACES.add(new Place(1, 8, "Tehran", 801, "Tehran", 35.6892, 51.3890));
        PLACES.add(new Place(1, 8, "Tehran", 802, "Shahriar", 35.6597, 51.0592));
        PLACES.add(new Place(1, 30, "Alborz", 3001, "Karaj", 35.8400, 50.9391));
        PLACES.add(new Place(1, 4, "Isfahan", 401, "Isfahan", 32.6546, 51.6680));
        PLACES.add(new Place(1, 4, "Isfahan", 402, "Kashan", 33.9850, 51.4100));
        PLACES.add(new Place(1, 7, "Fars", 701, "Shiraz", 29.5918, 52.5837));
        PLACES.add(new Place(1, 9, "Razavi Khorasan", 901, "Mashhad", 36.2605, 59.6168));
        PLACES.add(new Place(1, 1, "East Azerbaijan", 101, "Tabriz", 38.0800, 46.2919));
    }

    /** The news subjects: id, name, parent id (0 at the top). */
    static final Object[][] SUBJECTS = {
            {1, "Politics", 0}, {2, "Economy", 0}, {3, "Sport", 0}, {4, "Football", 3},
            {5, "Culture", 0}, {6, "Accidents", 0}, {7, "Weather", 0}, {8, "City life", 0}};

    /** A reader's saved choice. */
    static class Preferences {
        int countryId, provinceId, cityId;
        final Set<Integer> subjectIds = new LinkedHashSet<>();
    }

    private Backend backend;
    private SocialArea social;
    private final Map<Long, Preferences> preferences = new HashMap<>();
    /** Where each news post was sent from, by post id. */
    private final Map<Long, Place> placeOf = new HashMap<>();

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        social = backend.area(SocialArea.class);
        social.decorators.add(this::decorate);
        backend.route("POST", "citizen_reporter/1/post", this::createPost);
        backend.route("GET", "citizen_reporter/1/reverse_geocode", this::reverseGeocode);
        backend.route("GET", "citizen_reporter/1/subject", this::subjects);
        backend.route("POST", "citizen_reporter/1/preferences", this::savePreferences);
        backend.route("GET", "citizen_reporter/1/post", this::news);
    }

    // ---- Java side, for tests -------------------------------------------------------------------

    /** A news post sent from a place, waiting for its check, as the news composer sends one. Returns its id. */
    public String send(Users.User user, String text, double lat, double lng, Integer... subjectIds) {
        synchronized (backend) {
            try {
                JSONObject body = new JSONObject().put("text", text).put("subject_ids", new JSONArray(java.util.Arrays.asList(subjectIds)));
                return String.valueOf(add(user, body, lat, lng).id);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A news post that has passed its check and is published. Returns its id. */
    public String publish(Users.User user, String text, double lat, double lng, Integer... subjectIds) {
        synchronized (backend) {
            String id = send(user, text, lat, lng, subjectIds);
            backend.area(ReviewArea.class).decide(id, true, 0, null);
            return id;
        }
    }

    /** A reader's saved place as country/province/city ids and subject ids, e.g. "1/8/801 [3, 7]", or null. */
    public String preferencesOf(Users.User user) {
        synchronized (backend) {
            Preferences p = preferences.get(user.id);
            return p == null ? null : p.countryId + "/" + p.provinceId + "/" + p.cityId + " " + p.subjectIds;
        }
    }

    // ---- the news post ---------------------------------------------------------------------------

    private Reply createPost(Call call) throws JSONException {
        Users.User user = call.login();
        if (!call.body.has("lat") || !call.body.has("long"))
            return Reply.error(400, "A news post needs the place it was sent from");
        SocialArea.Post p = add(user, call.body, call.body.getDouble("lat"), call.body.getDouble("long"));
        return Reply.ok("Your news was sent; it is published once it is checked", social.postJson(p, user));
    }

    /**
     * A new news post of the body {text, content_type_id, subject_ids, resource_ids} in the news chat,
     * with the place it was sent from (refused outside the known places), waiting for its check.
     */
    private SocialArea.Post add(Users.User user, JSONObject body, double lat, double lng) throws JSONException {
        Place place = near(lat, lng);
        SocialArea.Post p = social.write(user, social.newsChat(), body);
        p.lat = lat;
        p.lng = lng;
        placeOf.put(p.id, place);
        backend.area(ReviewArea.class).open(p, true);
        return p;
    }

    // ---- places --------------------------------------------------------------------------------

    /** The nearest known place within reach; farther away the request is refused. */
    static Place near(double lat, double lng) {
        Place best = null;
        double bestKm = Double.MAX_VALUE;
        for (Place p : PLACES) {
            double km = distanceKm(lat, lng, p.lat, p.lng);
            if (km < bestKm) {
                bestKm = km;
                best = p;
            }
        }
        if (best == null || bestKm > REACH_KM)
            throw new Reply.Failure(404, "This place is outside the areas news is gathered from");
        return best;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double coordinate(Call call, String name) {
        try {
            return Double.parseDouble(call.need(name));
        } catch (NumberFormatException e) {
            throw new Reply.Failure(400, "Bad number in " + name);
        }
    }

    private Reply reverseGeocode(Call call) throws JSONException {
        Place p = near(coordinate(call, "lat"), coordinate(call, "long"));
        return Reply.ok(new JSONObject().put("country_id", p.countryId)
                .put("province_id", p.provinceId).put("province_name", p.provinceName)
                .put("city_id", p.cityId).put("city_name", p.cityName));
    }

    // ---- subjects and preferences --------------------------------------------------------------

    static String subjectName(int id) {
        for (Object[] s : SUBJECTS)
            if ((int) s[0] == id)
                return (String) s[1];
        return null;
    }

    private JSONArray subjectTree(int parent, Set<Integer> selected) throws JSONException {
        JSONArray out = new JSONArray();
        for (Object[] s : SUBJECTS)
            if ((int) s[2] == parent) {
                JSONArray children = subjectTree((int) s[0], selected);
                out.put(new JSONObject().put("id", s[0]).put("name", s[1])
                        .put("avatar", new JSONObject().put("url", ""))
                        .put("selected", selected.contains((int) s[0]))
                        // the app reads the children as a string holding a JSON array, "" for none
                        .put("children", children.length() == 0 ? "" : children.toString()));
            }
        return out;
    }

    private Reply subjects(Call call) throws JSONException {
        Users.User user = call.user();
        Preferences p = user == null ? null : preferences.get(user.id);
        return Reply.ok(subjectTree(0, p == null ? new LinkedHashSet<>() : p.subjectIds));
    }

    private Reply savePreferences(Call call) throws JSONException {
        Users.User user = call.login();
        int country = call.body.optInt("country_id"), province = call.body.optInt("province_id"), city = call.body.optInt("city_id");
        boolean known = false;
        for (Place p : PLACES)
            known |= p.countryId == country && p.provinceId == province && p.cityId == city;
        if (!known)
            return Reply.error(400, "Unknown place");
        Preferences prefs = new Preferences();
        prefs.countryId = country;
        prefs.provinceId = province;
        prefs.cityId = city;
        for (String id : call.body.optString("subject_ids", "").split(",")) {
            if (id.trim().isEmpty())
                continue;
            int subject;
            try {
                subject = Integer.parseInt(id.trim());
            } catch (NumberFormatException e) {
                return Reply.error(400, "Bad subject id " + id);
            }
            if (subjectName(subject) == null)
                return Reply.error(400, "Unknown subject " + subject);
            prefs.subjectIds.add(subject);
        }
        preferences.put(user.id, prefs);
        return Reply.ok("Your news preferences were saved", new JSONObject());
    }

    // ---- the news ------------------------------------------------------------------------------

    private Reply news(Call call) throws JSONException {
        Users.User user = call.login();
        boolean mine = call.flag("mine");
        long country = call.longParam("country_id", 0), province = call.longParam("province_id", 0), city = call.longParam("city_id", 0);
        Set<Integer> subjects = new LinkedHashSet<>();
        String ids = call.param("subject_ids");
        for (String id : ids == null ? new String[0] : ids.split(","))
            if (!id.trim().isEmpty())
                subjects.add((int) Long.parseLong(id.trim()));
        List<SocialArea.Post> list = new ArrayList<>();
        for (SocialArea.Post p : social.allPosts()) {
            Place place = placeOf.get(p.id);
            if (p.chat != social.newsChat() || place == null)
                continue;
            if (mine ? p.userId != user.id : p.state != SocialArea.PUBLISHED)
                continue;
            if (!mine && (place.countryId != country || province != 0 && place.provinceId != province || city != 0 && place.cityId != city))
                continue;
            boolean ofSubject = subjects.isEmpty();
            for (int s : p.subjectIds)
                ofSubject |= subjects.contains(s);
            if (ofSubject)
                list.add(p);
        }
        java.util.Collections.reverse(list);
        return social.page(call, list, p -> p.id, p -> {
            try {
                return social.postJson(p, user);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** A news post shows the place it was sent from and its news subjects' names. */
    private void decorate(SocialArea.Post p, JSONObject json) throws JSONException {
        Place place = placeOf.get(p.id);
        if (place == null)
            return;
        json.put("location_title", place.provinceName + "\u060c " + place.cityName);
        JSONArray subjects = new JSONArray();
        for (int s : p.subjectIds)
            subjects.put(new JSONObject().put("id", s).put("title", subjectName(s)));
        json.put("subjects", subjects);
    }
}
