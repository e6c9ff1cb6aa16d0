// Part of the backend replacement (see Backend): login, registration, logout (core/1/login), the terms
// page, and the SMS panel's HTTP side.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * core/1/login:
 * POST {username, viewer_id, terms_accepted?, send_code | get_code_to_be_sent_by_user}: a new account
 * first has to accept the terms (reply terms_accepted:false, terms_url); send_code makes a 4-digit code
 * and sends it to the username through the SMS panel; get_code_to_be_sent_by_user makes a code the
 * user is to send by SMS to the panel number.
 * GET ?user_id&code&viewer_id&push_token: checks the code (3 tries, 5 minutes) and opens a session:
 * data {token, user_id, display_name, chat_id, server:{api_url}} and a ticket header.
 * GET ?username&viewer_id: the state of a user-sent SMS login {validated, expired, waiting, remaining}
 * and, once the panel has received the right SMS from that number, the session.
 * DELETE: logout, the ticket stops working.
 * Outside the API: GET /sms_panel/outbox?to= lists what was sent; POST /sms_panel/inbox {from, text}
 * is how the panel reports an incoming SMS (also the Java call smsReceived).
 */
public class CoreArea implements Area {

    public static final String PANEL_NUMBER = "10001";
    static final long CODE_LIFE_MS = 5 * 60_000L;
    static final long SMS_WAIT_MS = 120_000L;
    static final int TRIES = 3;

    static class Pending {
        final String code;
        final String username;
        final long expires;
        int wrongTries;
        Users.User user;
        String ticket;

        Pending(String code, String username, long life) {
            this.code = code;
            this.username = username;
            this.expires = System.currentTimeMillis() + life;
        }

        boolean expired() {
            return System.currentTimeMillis() > expires;
        }
    }

    private Backend backend;
    private final SmsPanel sms = new SmsPanel();
    /** Codes sent to users, by user id. */
    private final Map<Long, Pending> sentCodes = new HashMap<>();
    /** Who asked for the last code from an install: the e-mail form gives the app no user id. */
    private final Map<String, Long> askedFrom = new HashMap<>();
    /** Codes users are to send by SMS, by the last 10 digits of their number. */
    private final Map<String, Pending> userSent = new HashMap<>();

    public SmsPanel sms() {
        return sms;
    }

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.route("POST", "core/1/login", this::askCode);
        backend.route("GET", "core/1/login", this::checkCode);
        backend.route("DELETE", "core/1/login", this::logout);
        backend.route("GET", "1/terms", call -> Reply.html("<html><body><h3>Terms of use</h3>"
                + "<p>Content bought here is for your own use on your own devices.</p></body></html>"));
        backend.route("GET", "/sms_panel/outbox", this::outbox);
        backend.route("POST", "/sms_panel/inbox", call ->
                Reply.ok(new JSONObject().put("validated", smsReceived(call.body.getString("from"), call.body.getString("text")))));
    }

    private Reply askCode(Call call) throws JSONException {
        String username = call.body.optString("username", "").trim();
        if (username.isEmpty())
            return Reply.error(400, "Enter your mobile number or e-mail");
        Users.User user = backend.users.account(username);
        if (call.body.optBoolean("terms_accepted"))
            user.termsAccepted = true;
        if (!user.termsAccepted)
            return Reply.ok("Please accept the terms of use", new JSONObject().put("terms_accepted", false).put("terms_url", "1/terms"));
        String code;
        if (call.body.optBoolean("send_code")) {
            code = digits(4);
            sentCodes.put(user.id, new Pending(code, username, CODE_LIFE_MS));
            askedFrom.put(call.body.optString("viewer_id", String.valueOf(call.viewerId())), user.id);
            sms.send(username, "Mehr login code: " + code);
            return Reply.ok("A login code was sent to " + username,
                    new JSONObject().put("user_id", user.id).put("code_length", 4).put("terms_accepted", true));
        }
        if (call.body.optBoolean("get_code_to_be_sent_by_user")) {
            code = digits(5);
            userSent.put(lastDigits(username), new Pending(code, username, SMS_WAIT_MS));
            return Reply.ok("Send the code " + code + " by SMS to " + PANEL_NUMBER,
                    new JSONObject().put("code", code).put("sms_number", PANEL_NUMBER).put("user_id", user.id));
        }
        return Reply.error(400, "Ask for send_code or get_code_to_be_sent_by_user");
    }

    private Reply checkCode(Call call) throws JSONException {
        if (call.param("username") != null)
            return smsLoginState(call.need("username"));
        long userId = call.longParam("user_id", 0);
        if (userId == 0) {
            Long asked = askedFrom.get(call.param("viewer_id"));
            userId = asked == null ? 0 : asked;
        }
        String code = western(call.need("code"));
        Pending pending = sentCodes.get(userId);
        if (pending == null)
            return Reply.error(404, "No login code was asked for");
        if (pending.expired()) {
            sentCodes.remove(userId);
            return Reply.error(410, "The code has expired, ask for a new one");
        }
        if (!pending.code.equals(code)) {
            if (++pending.wrongTries >= TRIES)
                sentCodes.remove(userId);
            return Reply.error(403, "The code is wrong");
        }
        sentCodes.remove(userId);
        Users.User user = backend.users.byId(userId);
        String push = call.param("push_token");
        if (push != null && !push.isEmpty() && !push.equals("null"))
            user.pushToken = push;
        return session(user, backend.users.issueTicket(user, backend.newId()));
    }

    private Reply smsLoginState(String username) throws JSONException {
        Pending p = userSent.get(lastDigits(username));
        if (p == null)
            return Reply.error(404, "No login was asked for " + username);
        if (p.user != null) {
            userSent.remove(lastDigits(username));
            Reply r = session(p.user, p.ticket);
            ((JSONObject) r.data).put("validated", true).put("expired", false).put("waiting", false);
            return r;
        }
        boolean expired = p.expired();
        long remaining = Math.max(0, (p.expires - System.currentTimeMillis()) / 1000);
        return Reply.ok(expired ? "The time to send the SMS is over" : "Waiting for your SMS",
                new JSONObject().put("validated", false).put("expired", expired).put("waiting", !expired).put("remaining", remaining));
    }

    /**
     * The panel received an SMS: when it comes from a number with a user-sent login waiting and
     * carries that login's code, the login is validated. Returns whether it was.
     */
    public boolean smsReceived(String from, String text) {
        synchronized (backend) {
            Pending p = userSent.get(lastDigits(from));
            if (p == null || p.expired() || p.user != null || !p.code.equals(western(text).trim()))
                return false;
            p.user = backend.users.account(p.username);
            p.ticket = backend.users.issueTicket(p.user, backend.newId());
            return true;
        }
    }

    private Reply logout(Call call) {
        call.login();
        backend.users.revoke(call.param("_ticket_"));
        return Reply.ok("You are logged out", new JSONObject());
    }

    private Reply session(Users.User user, String ticket) throws JSONException {
        JSONObject data = new JSONObject()
                .put("token", ticket)
                .put("user_id", user.id)
                .put("display_name", user.displayName)
                .put("chat_id", user.chatId)
                .put("server", new JSONObject().put("api_url", backend.baseUrl()));
        return Reply.ok("Welcome " + user.displayName, data).header("ticket", ticket);
    }

    private Reply outbox(Call call) throws JSONException {
        JSONArray list = new JSONArray();
        for (SmsPanel.Message m : sms.sentTo(call.param("to")))
            list.put(new JSONObject().put("to", m.to).put("text", m.text));
        return Reply.ok(list);
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++)
            sb.append(backend.random.nextInt(10));
        return sb.toString();
    }

    /** Persian and Arabic-Indic digits as western ones. */
    static String western(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray())
            sb.append(c >= '\u06f0' && c <= '\u06f9' ? (char) (c - '\u06f0' + '0')
                    : c >= '\u0660' && c <= '\u0669' ? (char) (c - '\u0660' + '0') : c);
        return sb.toString();
    }

    /** A phone number by its last 10 digits, so 0912..., +98912... and 98912... are one number. */
    static String lastDigits(String number) {
        String d = western(number).replaceAll("[^0-9]", "");
        return d.length() > 10 ? d.substring(d.length() - 10) : d.isEmpty() ? number : d;
    }
}
