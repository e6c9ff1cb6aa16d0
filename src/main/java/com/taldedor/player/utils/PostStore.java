/*
 * Static holder for a post list with its paging state (next page URL and a last-page flag) and a
 * scroll position, shared by all code in the process.
 */
package com.taldedor.player.utils;

import com.taldedor.player.data_access.structure.Post;

import java.util.ArrayList;

public class PostStore {

    public static int scrollPosition = 0;
    public static boolean lastPageReached = false;
    public static String nextPageUrl;
    public static ArrayList<Post> posts = new ArrayList<>();

}
