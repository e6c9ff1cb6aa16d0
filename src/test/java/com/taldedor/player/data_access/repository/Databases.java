/*
 * Resets the repositories' static database state: it closes the shared connection if one is open
 * and clears it, the database and the cached last product, so the next repository call opens the
 * file anew.
 */
package com.taldedor.player.data_access.repository;

/**
 * Test support: the repositories keep one database handle for the process, while each test gets a
 * fresh app folder, so a test closes the handle and drops the cached product before it starts.
 */
public class Databases {
    public static void reopen() {
        if (Repository.dbConnection != null)
            Repository.dbConnection.close();
        Repository.db = null;
        Repository.dbConnection = null;
        ProductRepository.setLast(null);
    }
}
