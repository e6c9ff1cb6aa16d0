/*
 * Holds a user id, category and message, with no accessors.
 */
package com.taldedor.player.data_access.structure;

public class Error
{
    private String userId;
    private String category;
    private String message;
}
