/*
 * Category constants with fixed numeric ids; getId returns each constant's given number, not its
 * declaration position.
 */
package com.taldedor.player.data_access.structure;

public enum SubjectParentId {
    Unknown(0),
    Video(2),
    Audio(3),
    Image(4),
    book(1),
    News(6),
    Public(5);

    int mId;

    SubjectParentId(int id) {
        this.mId = id;
    }

    public int getId() {
        return mId;
    }
}
