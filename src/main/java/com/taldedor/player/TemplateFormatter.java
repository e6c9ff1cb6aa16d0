/*
 * Expands templates by substituting braced keys from a map given at construction. format scans the
 * characters once, copying plain text and replacing each {key}.
 */
package com.taldedor.player;

import java.util.Map;

public class TemplateFormatter {
    private Map<String, String> values;

    public TemplateFormatter(Map<String, String> values) {
        this.values = values;
    }

    // Replaces each {key} in the template with its value from the map
    public String format(String template) {

        StringBuffer sb = new StringBuffer();

        char[] aTemplate = template.toCharArray();
        int i = 0;

        // The last character is copied after the loop, so a '{' in final position stays literal.
        // For example, "Hi {n}!" with n=Ali gives "Hi Ali!".
        while (i < aTemplate.length - 1) {
            if (aTemplate[i] == '{') {
                i++;
                int iSS = i;
                while (aTemplate[i] != '}')
                    i++;
                // A key missing from the map appends the text "null".
                sb.append((values.get(new String(template.substring(iSS, i)))));
                i++;
            } else
                sb.append(aTemplate[i++]);
        }

        if (i < aTemplate.length)
            sb.append(aTemplate[i]);

        return sb.toString();
    }
}
