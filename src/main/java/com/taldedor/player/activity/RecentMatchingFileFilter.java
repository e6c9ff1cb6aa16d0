package com.taldedor.player.activity;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * This class is used to filter the file base on date and regex
 */
class RecentMatchingFileFilter implements FileFilter {

    final long modifiedAfter;
    final Pattern pattern;

    RecentMatchingFileFilter(HomeActivity homeActivity, Pattern p, long t) {
        pattern = p;
        modifiedAfter = t;
    }

    @Override
    public boolean accept(File f) {
        // find() matches anywhere in the name. The time check is strict, so a file modified
        // exactly at modifiedAfter is rejected.
        return pattern.matcher(f.getName()).find() &&
                f.lastModified() > modifiedAfter;
    }
}
