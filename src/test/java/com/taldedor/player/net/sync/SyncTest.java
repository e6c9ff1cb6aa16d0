/*
 * Exercises a full sync round trip for one imported book against a Backend shared by the class. A
 * generated book is imported as a downloaded product, and a sync before login must fail with 401.
 * The test then logs a backend account in, adds a bookmark and a note, syncs, and reads the cloud
 * items by the hashes the local rows received. It then deletes both rows locally and syncs again,
 * and expects them back with the same hash and content. sync turns SyncManager's callbacks into
 * one string result and polls with DownloadTest.await.
 */
package com.taldedor.player.net.sync;

import com.taldedor.player.DeviceApp;
import com.taldedor.player.data_access.repository.AnnotateRepository;
import com.taldedor.player.data_access.repository.BookmarkRepository;
import com.taldedor.player.data_access.structure.Annotate;
import com.taldedor.player.data_access.structure.Bookmark;
import com.taldedor.player.data_access.structure.Download;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.utils.UserSession;
import com.taldedor.player.widget.LocalLibraryImportTask;

import app.book.format.AvaTestBook;
import app.player.control.BookManager;
import backend.Backend;
import backend.CloudArea;
import backend.Sessions;
import backend.Users;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import static com.taldedor.player.download.DownloadTest.await;
import static org.junit.Assert.assertEquals;

/**
 * Cloud sync of a downloaded book for a logged-in user: SyncManager sends its bookmark, note and
 * last-read place (ShopApi.syncCloud), keeps the hashes the cloud gave, and a device without the
 * bookmark and note gets them back from the cloud (ShopApi.fetchCloudByProduct) into its database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApp.class)
public class SyncTest {
    /**
     * Product id shared by the download, the bookmark, the note and the cloud lookups.
     */
    private static final long PRODUCT = 5151;
    private static Backend backend;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void bookmarkAndNoteAreSentAndFetchedBack() throws Exception {
        Download download = new Download();
        download.productId = PRODUCT;
        download.title = "کتاب ابری";
        download.attributes = "[]";
        download.path = AvaTestBook.write(folder.newFile("cloud.ava"), "کتاب ابری", "سلام", "متن", null, null).getPath();
        // Imported directly, as a finished download would be, so a LocalProduct with its own hash
        // exists to sync.
        LocalProduct product = LocalLibraryImportTask.importDownload(download);
        // Page 12 must later come back from the cloud as the product item's page_index.
        product.setLastReadPage(12);
        Bookmark bookmark = new Bookmark();
        bookmark.productId = PRODUCT;
        bookmark.page = 12;
        bookmark.text = "فصل دوم";
        bookmark.action = "ADD";
        BookmarkRepository bookmarks = new BookmarkRepository();

        // With no session yet, the error callback reports 401 before any cloud data exists.
        assertEquals("error 401", sync(product)); // the cloud is a logged-in user's
        long userId = login("09127654321");
        // The user id comes from the session just written, so the bookmark belongs to the
        // logged-in account.
        bookmark.userId = UserSession.getUserId();
        bookmarks.addBookmark(bookmark);
        // a note on the selected word, stored as the reader's note dialog stores it
        BookManager reader = BookManager.getInstance();
        // addNote works on the reader's current product, so the product is set first.
        reader.product = product;
        Annotate note = new Annotate();
        note.end = 3;
        note.selectionText = "سلام";
        note.text = "یادم باشد";
        reader.addNote(0, note);
        assertEquals(String.valueOf(PRODUCT), sync(product));
        // Cloud items are keyed by hash: the bookmark's and note's hashes are read from their
        // local rows after sync, and the reading place's hash from product.hashCode.
        Map<String, JSONObject> cloud = backend.area(CloudArea.class).items(userId, PRODUCT);
        // Reading the hash from the local row shows the sync stored the hash the cloud gave back.
        String md5 = bookmarks.getBookmarks(PRODUCT).get(0).hashCode;
        assertEquals("BOOKMARK", cloud.get(md5).getString("type"));
        assertEquals("فصل دوم", new JSONObject(cloud.get(md5).getString("content")).getString("text"));
        assertEquals(12, new JSONObject(cloud.get(product.hashCode).getString("content")).getInt("page_index"));
        String noteMd5 = new AnnotateRepository().getAnnotations(PRODUCT, false).get(0).hashCode;
        assertEquals("یادم باشد", new JSONObject(cloud.get(noteMd5).getString("content")).getString("text"));

        // Both local rows are removed by hash, so the next sync has to restore them from the
        // cloud.
        bookmarks.deleteByHashCode(md5);
        new AnnotateRepository().deleteByHashCode(noteMd5);
        assertEquals(String.valueOf(PRODUCT), sync(product));
        List<Bookmark> back = bookmarks.getBookmarks(PRODUCT);
        assertEquals(1, back.size());
        // The restored bookmark keeps the cloud's hash and its text and page.
        assertEquals(md5, back.get(0).hashCode);
        assertEquals("فصل دوم", back.get(0).text);
        assertEquals(12, back.get(0).page);
        // The reader's notes are reloaded from the database so the fetched note shows up in
        // getNotes.
        reader.reloadAnnotations();
        assertEquals("یادم باشد", reader.getNotes(0).get(0).text);
        assertEquals("سلام", reader.getNotes(0).get(0).selectionText);
    }

    /** Syncs the product; gives the product id the cloud answered for, or "error <code>". */
    private static String sync(LocalProduct product) throws InterruptedException {
        // One-element holder so the anonymous listener can hand back its result; null means no
        // callback has arrived yet.
        String[] fetched = new String[1];
        new SyncManager(product, new SyncListener() {
            @Override
            public void onError(int httpCode, String msg) {
                fetched[0] = "error " + httpCode;
            }

            @Override
            public void onFetched(String productId) {
                fetched[0] = productId;
            }
        }).sync(null);
        await(() -> fetched[0] != null);
        return fetched[0];
    }

    /** The account logged in on the device, as the login screens leave it. */
    private static long login(String mobile) {
        Users.User u = backend.users().account(mobile);
        // The session carries the backend's base URL and a ticket issued by Sessions for this
        // user.
        UserSession.saveSession(String.valueOf(u.id), u.username, Sessions.ticket(u), "", u.displayName, backend.baseUrl(), u.chatId);
        return u.id;
    }
}
