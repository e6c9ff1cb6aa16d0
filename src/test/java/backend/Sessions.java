/*
 * Issues a login ticket for a user straight from the running Backend, under a fresh id.
 */
package backend;

/** Test access to a login ticket of the backend replacement, as core/1/login hands one out. */
public class Sessions {
    public static String ticket(Users.User user) {
        Backend b = Backend.get();
        return b.users.issueTicket(user, b.newId());
    }
}
