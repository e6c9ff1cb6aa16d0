/*
 * String helpers built around TemplateFormatter placeholders, plus HTML stripping, truncation,
 * whitespace normalization, an email check and null or empty tests. The Object form of format maps
 * each value to its index as a string ("0", "1", ...). The String form can read its params as
 * name/value pairs instead, and falls back to the Object form otherwise.
 */
package com.taldedor.player.utils;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.TemplateFormatter;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Looks up the resource string and fills it through format, so it returns null when no params
     * are given.
     */
    public static String formatResource(int resourceId, Object... params) {
        return format(PlayerApp.getAppContext().getString(resourceId), params);
    }

    public static String formatResource(int resourceId, String... params) {
        return format(PlayerApp.getAppContext().getString(resourceId), params);
    }

    /**
     * Script and style blocks are removed with their content, newlines and tabs become spaces, br
     * tags become newlines, and then all remaining tags go. The only newlines left therefore come
     * from br tags; e.g. "<p>a<br/>b</p>\n" gives "a\nb ".
     */
    public static String stripHtml(String html) {
        if (html == null) return null;
        Pattern p = Pattern.compile("<script.*?>.*?</script>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        html = p.matcher(html).replaceAll("");
        p = Pattern.compile("<style.*?>.*?</style>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        html = p.matcher(html).replaceAll("");
        html = html.replaceAll("\n+", " ");
        html = html.replaceAll("\t+", " ");
        // Each non-breaking space followed by a normal space is removed.
        html = html.replaceAll("(\u00A0 )+", "");
        // Matches br or BR with optional spaces or slashes, e.g. "<br />"; a mixed-case "<Br>"
        // does not match and is removed as an ordinary tag below.
        p = Pattern.compile("<(br|BR)[ /]*>");
        html = p.matcher(html).replaceAll("\n");
        p = Pattern.compile("<[^>]*>");
        html = p.matcher(html).replaceAll("");
        return html;
    }

    /**
     * Text shorter than count is returned unchanged; otherwise the first count characters get "
     * ...", so ("abcdef", 3) and ("abc", 3) both give "abc ...".
     */
    public static String truncate(String txt, int count) {
        if (txt.length() < count) return txt;
        return txt.substring(0, count) + " ...";
    }

    /**
     * Returns null, not the text, on null text or no params; a null param throws on toString.
     */
    public static String format(String txt, Object... params) {
        if (txt == null || params == null || params.length == 0) return null;
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < params.length; i++)
            map.put(String.valueOf(i), params[i].toString());
        return new TemplateFormatter(map).format(txt);
    }

    /**
     * An even number of params whose first entry occurs in the text selects name/value pairs, e.g.
     * ("Dear name", "name", "Sam") maps name to Sam. Otherwise params map by index, e.g. ("x",
     * "a", "b") maps "0" to "a" and "1" to "b".
     */
    public static String format(String txt, String... params) {
        if (txt == null || params == null || params.length == 0) return null;
        boolean useParams = false;
        if ((params.length & 1) != 1) {
            if (txt.contains(params[0])) useParams = true;
        }
        if (useParams) {
            HashMap<String, String> map = new HashMap<>();
            for (int i = 0; i < params.length; i += 2)
                map.put(params[i], params[i + 1]);
            return new TemplateFormatter(map).format(txt);
        } else
            return format(txt, (Object[]) params);
    }

    /**
     * keys and params pair by index, so params must be at least as long as keys.
     */
    public static String formatWithMap(String html, String[] keys, String[] params) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keys.length; i++)
            map.put(keys[i], params[i]);
        return new TemplateFormatter(map).format(html);
    }

    /**
     * Runs of whitespace become one space and the ends are trimmed, so each space marks a word
     * boundary.
     */
    public static String normalize(String txt) {
        if (txt == null) return null;
        return txt.replaceAll("\\s+", " ").trim();
    }

    public static boolean isEmpty(String txt) {
        return txt == null || txt.length() == 0;
    }

    public static boolean isValidEmail(String email) {
        // Requires a final label of at least 2 letters, checked case-insensitively. A null email
        // throws.
        String expn = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        Pattern pattern = Pattern.compile(expn, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static boolean isNotNull(String txt) {
        return txt != null;
    }

}
