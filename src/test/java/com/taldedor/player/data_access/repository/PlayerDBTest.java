/*
 * Builds old-schema databases by hand under the app's database name, then lets a repository call
 * open the file. It checks that the upgrade kept the rows, added what the newer schema uses and
 * reached version 44. Databases.reopen runs around each test and again after the old file is
 * written, so the repository opens the replaced file instead of a cached handle. newDatabase first
 * waits for ServerApi's request executor to go idle, because a request thread from the app's start
 * may still be using the file.
 */
package com.taldedor.player.data_access.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.data_access.structure.Bookmark;
import com.taldedor.player.data_access.structure.Notification;
import com.taldedor.player.utils.UserSession;

import java.io.File;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerDBTest {
    @Before
    public void setUp() {
        // Closes whatever an earlier test or the app's start left open before this test replaces
        // the file.
        Databases.reopen();
    }

    /** The next test's app must not find this test's database handle open. */
    @After
    public void tearDown() {
        Databases.reopen();
    }

    /** A version 41 database keeps its bookmarks, gains their version column and the tab table. */
    @Test
    public void upgradeFromVersion41() throws InterruptedException {
        SQLiteDatabase old = newDatabase();
        // The version 41 bookmark table has audio_position but no version column; the test expects
        // the upgraded row to read version 0.
        old.execSQL("CREATE TABLE bookmark (product_id INTEGER NOT NULL, hash_code TEXT DEFAULT '', user_id TEXT,"
                + " page INTEGER NOT NULL, content TEXT NOT NULL, audio_position INTEGER, state INTEGER NULL, action TEXT DEFAULT '')");
        // The row belongs to the session's current user id, and getBookmarks below is expected to
        // return it.
        old.execSQL("INSERT INTO bookmark (product_id, user_id, page, content, audio_position) VALUES (7, ?, 3, 'Chapter 2', 0)",
                new Object[]{UserSession.getUserId()});
        // setVersion stores the schema version in the file itself; that stored 41 is what the
        // repository finds when it opens the file.
        old.setVersion(41);
        old.close();
        // the app's own start (its what's-new check) may have opened the database it just replaced
        Databases.reopen();

        // This is the first repository use after reopen, so the replaced file is opened and
        // upgraded here.
        List<Bookmark> bookmarks = new BookmarkRepository().getBookmarks(7);

        assertEquals(1, bookmarks.size());
        assertEquals("Chapter 2", bookmarks.get(0).text);
        assertEquals(0, bookmarks.get(0).version);
        // tab_info exists in no old table here, so its presence shows the upgrade steps ran.
        assertTrue(Repository.dbConnection.hasTable(Repository.db, "tab_info"));
        assertEquals(44, Repository.db.getVersion());
    }

    /** A version 34 database, whose notification table lacks big_pic_url, keeps its notifications. */
    @Test
    public void upgradeFromVersion34() throws InterruptedException {
        SQLiteDatabase old = newDatabase();
        // The version 34 schema has no audio_position in bookmark and no big_pic_url in
        // notification.
        old.execSQL("CREATE TABLE content (_id INTEGER NOT NULL, name TEXT NOT NULL, type_id INTEGER DEFAULT 0, people TEXT DEFAULT '', attributes TEXT DEFAULT '')");
        old.execSQL("CREATE TABLE product (_id INTEGER NOT NULL, name TEXT DEFAULT '', content_id INTEGER NOT NULL, format_id INTEGER NOT NULL, user_id TEXT)");
        old.execSQL("CREATE TABLE bookmark (product_id INTEGER NOT NULL, hash_code TEXT DEFAULT '', user_id TEXT,"
                + " page INTEGER NOT NULL, content TEXT NOT NULL, state INTEGER NULL, action TEXT DEFAULT '')");
        old.execSQL("CREATE TABLE notification (id INTEGER NOT NULL, subject TEXT DEFAULT '', body TEXT DEFAULT '', type INTEGER DEFAULT 0,"
                + " status_read INTEGER DEFAULT 0, create_date TEXT DEFAULT '', status_notify INTEGER DEFAULT 0, user_id INTEGER DEFAULT 0)");
        // Only some columns are given, so the others take their defaults; status_read 1 is
        // expected back from getStatus.
        old.execSQL("INSERT INTO notification (id, subject, status_read, create_date, status_notify) VALUES (5, 'Welcome', 1, '1403/01/01', 1)");
        old.setVersion(34);
        old.close();
        Databases.reopen();

        Notification notification = new NotificationRepository().findById(5);

        assertEquals("Welcome", notification.getSubject());
        assertEquals(1, notification.getStatus());
        assertEquals("1403/01/01", notification.getDisplayDate());
        assertEquals(44, Repository.db.getVersion());
    }

    /** An empty database file in place of the app's, once the start's requests are done with it. */
    private static SQLiteDatabase newDatabase() throws InterruptedException {
        // the app's start sends its what's-new request, whose thread looks up the request cache
        ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(ServerApi.class, "executor");
        // Polls every 10 ms until no task is running or queued; the loop has no timeout.
        while (requests.getActiveCount() > 0 || !requests.getQueue().isEmpty())
            Thread.sleep(10);
        // deleteDatabase removes the app's file, and openOrCreateDatabase makes an empty one at
        // the same path for the caller to fill.
        PlayerApp.getAppContext().deleteDatabase("taldeDorDB");
        File file = PlayerApp.getAppContext().getDatabasePath("taldeDorDB");
        return SQLiteDatabase.openOrCreateDatabase(file, null);
    }
}
