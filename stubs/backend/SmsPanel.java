// Part of the backend replacement (see Backend): the SMS panel, i.e. the messages the server sends and
// the SMS it receives. A test (or a person at the start command) reads a login code here, as a phone would.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Outgoing messages (SMS or e-mail, by address) and the hook for incoming SMS. */
public class SmsPanel {

    public static class Message {
        public final String to;
        public final String text;

        Message(String to, String text) {
            this.to = to;
            this.text = text;
        }
    }

    /** Same form as the app's own code pattern (ActivationCodeFragment: ".*code:\\s*(\\d+)"). */
    private static final Pattern CODE = Pattern.compile("code:\\s*(\\d+)", Pattern.CASE_INSENSITIVE);
    private final List<Message> outbox = new ArrayList<>();

    synchronized void send(String to, String text) {
        outbox.add(new Message(to, text));
    }

    public synchronized List<Message> sentTo(String to) {
        List<Message> result = new ArrayList<>();
        for (Message m : outbox)
            if (to == null || to.equals(m.to))
                result.add(m);
        return result;
    }

    /** The code in the last message sent to an address, or null. */
    public synchronized String lastCode(String to) {
        for (int i = outbox.size() - 1; i >= 0; i--)
            if (outbox.get(i).to.equals(to)) {
                Matcher m = CODE.matcher(outbox.get(i).text);
                return m.find() ? m.group(1) : null;
            }
        return null;
    }
}
