/*
 * Orders File objects by name without regard to case, by comparing lowercased names. It is a raw
 * Comparator, so a non-File argument throws a ClassCastException. The constructor ignores its
 * FileDialog argument.
 */
package com.taldedor.player.activity.dialog;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator {
    @Override
    public int compare(Object paramObject1, Object paramObject2) {
        paramObject1 = (File) paramObject1;
        paramObject2 = (File) paramObject2;
        // For example, "b.txt" and "A.txt" compare as "b.txt" against "a.txt", so A.txt sorts
        // first.
        return ((File) paramObject1).getName().toLowerCase().compareTo(((File) paramObject2).getName().toLowerCase());
    }

    FileNameComparator(FileDialog paramFileDialog) {
    }
}
