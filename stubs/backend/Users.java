// Part of the backend replacement (see Backend): the accounts and their login tickets.
package backend;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Accounts, made at the first login request for a username, and the tickets a login hands out. */
public class Users {

    public static class User {
        public final long id;
        public final String username;
        public String displayName;
        public final String chatId;
        public String pushToken;
        public boolean termsAccepted;
        /** Money credit (credit id 0), in rials. */
        public long credit;

        User(long id, String username) {
            this.id = id;
            this.username = username;
            this.displayName = username;
            this.chatId = String.valueOf(1000 + id);
        }
    }

    private final Map<Long, User> byId = new LinkedHashMap<>();
    private final Map<String, User> byName = new HashMap<>();
    private final Map<String, Long> tickets = new HashMap<>();

    public synchronized User byUsername(String username) {
        return byName.get(username);
    }

    public synchronized User byId(long id) {
        return byId.get(id);
    }

    /** The account of a username, made when it is new. */
    public synchronized User account(String username) {
        User u = byName.get(username);
        if (u == null) {
            u = new User(byId.size() + 1, username);
            byId.put(u.id, u);
            byName.put(username, u);
        }
        return u;
    }

    /** A new login ticket for the user, as a login hands out (for tests that begin logged in). */
    public synchronized String newTicket(User user) {
        return issueTicket(user, java.util.UUID.randomUUID().toString().replace("-", ""));
    }

    synchronized String issueTicket(User user, String ticket) {
        tickets.put(ticket, user.id);
        return ticket;
    }

    public synchronized User forTicket(String ticket) {
        Long id = ticket == null ? null : tickets.get(ticket);
        return id == null ? null : byId.get(id);
    }

    public synchronized void revoke(String ticket) {
        tickets.remove(ticket);
    }
}
