/*
 * Content kinds ordered by numeric type id, from Unknown at 0 to Document at 11; fromIndex maps
 * any out-of-range index to Unknown.
 */
package com.taldedor.player.data_access.structure;

public enum ContentType {
    Unknown, Book, Lecture, TrainingCourse, RadioAndTVProgram, Reserved, Journal, Movie, Music, Image, Live, Document;

    public static ContentType fromIndex(int index) {
        ContentType[] values = ContentType.values();

        if(index > 0 && index < values.length )
            return values[index];
        else
            return Unknown;
    }

}
