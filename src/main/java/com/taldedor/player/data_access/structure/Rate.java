/*
 * Plain holder for one rating: content id and name, date text and value.
 */
package com.taldedor.player.data_access.structure;

public class Rate {
    public int contentId;
    public String date;
    public String contentName;
    public int value;
}
