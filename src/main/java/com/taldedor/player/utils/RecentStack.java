/*
 * Stack of strings whose toString lists at most the 10 most recent entries, newest first, joined
 * by commas; e.g. pushing "a", "b", "c" gives "c,b,a", and an empty stack gives "".
 */
package com.taldedor.player.utils;

import java.util.Stack;

@SuppressWarnings("serial")
public class RecentStack extends Stack<String> {

    private static int maxDisplay = 10;

    @Override
    public synchronized String toString() {
        String result = "";
        int start = 0;
        // With 15 elements, start is 5, so indices 14 down to 5 are printed.
        if (this.elementCount > maxDisplay)
            start = this.elementCount - maxDisplay;
        for (int i = this.elementCount - 1; i >= start; i--)
            result = result + "," + this.elementData[i];
        // Every entry is prefixed with a comma, so only the leading one is cut.
        if (result.startsWith(","))
            result = result.substring(1);
        return result;
    }

}
