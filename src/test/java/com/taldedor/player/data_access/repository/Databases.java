package com.taldedor.player.data_access.repository;

/**
 * Test support: the repositories keep one database handle for the process, while each test gets a
 * fresh app folder, so a test drops the handle and the cached product before it starts.
 */
public class Databases {
    public static void reopen() {
        Repository.db = null;
        Repository.dbConnection = null;
        ProductRepository.setLast(null);
    }
}
