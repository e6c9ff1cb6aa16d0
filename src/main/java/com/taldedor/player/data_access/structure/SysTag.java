/*
 * Plain holder of four public fields: id, name, parentId and type.
 */
package com.taldedor.player.data_access.structure;

public class SysTag
{

    public int id;
    public String name;
    public int parentId;
    public int type;

}
