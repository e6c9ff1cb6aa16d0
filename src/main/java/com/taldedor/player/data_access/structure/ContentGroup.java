/*
 * Holds an id, name and content count; no accessors and an empty constructor.
 */
package com.taldedor.player.data_access.structure;

public class ContentGroup
{
    public static final String TAG = "TALDEDOR_GROUP_CONTENT";
    private int id;
    private String name;
    private int contentCount;

    public ContentGroup()
    {

    }
}
