/*
 * Declares a Repository subclass that holds only a log tag constant.
 */
package com.taldedor.player.data_access.repository;

public class ContentRepository extends Repository {
    public static final String TAG = "TALDEDOR_CONTENT_REPOSITORY";
}
