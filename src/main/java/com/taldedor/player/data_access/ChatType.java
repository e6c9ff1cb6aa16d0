/*
 * Lists chat kinds, each tied to a fixed integer id that getTypeId returns; the ids are not
 * consecutive.
 */
package com.taldedor.player.data_access;

public enum ChatType {
    Unknown(0),
    Profile(1),
    HashTag(6),
    Subject(7),
    PublicFestival(8),
    PrivateFestival(9),
    News(11),
    Channel(12);

    int typeId;

    ChatType(int typeId) {
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }
}
