/*
 * Static shortcuts kept in the call style the activation screens use, each passing its arguments
 * straight to common.util.text.format.TextFormatter and returning its result unchanged.
 */
package support.util.text.format;

import java.util.ArrayList;

/**
 * The static helpers as the activation screens call them; here {@code concat} starts a
 * StringBuilder rather than giving a String. The rest hands on to
 * {@link common.util.text.format.TextFormatter}.
 */
@SuppressWarnings("rawtypes")
public final class TextFormatter {

    private TextFormatter() {
    }

    /**
     * Returns the raw ArrayList that listOf builds, so callers cast the elements they read.
     */
    public static ArrayList newList(Object... items) {
        return common.util.text.format.TextFormatter.listOf(items);
    }

    /** A StringBuilder holding the given parts, for more to be appended. */
    public static StringBuilder concat(Object... parts) {
        return common.util.text.format.TextFormatter.newBuilder(parts);
    }

    public static void logException(Throwable e) {
        common.util.text.format.TextFormatter.logError(e);
    }
}
