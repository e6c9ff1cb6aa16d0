package com.taldedor.player.net.sync;

import android.app.Activity;

import com.taldedor.player.DeviceApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.repository.BookmarkRepository;
import com.taldedor.player.data_access.structure.Bookmark;
import com.taldedor.player.data_access.structure.Download;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.utils.UserSession;
import com.taldedor.player.widget.LocalLibraryImportTask;

import app.book.format.AvaTestBook;
import app.util.ApiUtils;
import backend.Backend;
import backend.CloudArea;
import backend.CoreArea;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.taldedor.player.download.DownloadTest.await;
import static org.junit.Assert.assertEquals;

/**
 * Cloud sync of a downloaded book for a logged-in user: SyncManager sends its bookmark and last-read
 * place (ShopApi.syncCloud), keeps the hash the cloud gave, and a device without the bookmark gets it
 * back from the cloud (ShopApi.fetchCloudByProduct) into its database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApp.class)
public class SyncTest {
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
    public void bookmarkIsSentAndFetchedBack() throws Exception {
        long userId = login("09127654321");
        Download download = new Download();
        download.productId = PRODUCT;
        download.title = "کتاب ابری";
        download.attributes = "[]";
        download.path = AvaTestBook.write(folder.newFile("cloud.ava"), "کتاب ابری", "سلام", "متن", null, null).getPath();
        LocalProduct product = LocalLibraryImportTask.importDownload(download);
        product.setLastReadPage(12);
        Bookmark bookmark = new Bookmark();
        bookmark.productId = PRODUCT;
        bookmark.userId = UserSession.getUserId();
        bookmark.page = 12;
        bookmark.text = "فصل دوم";
        bookmark.action = "ADD";
        BookmarkRepository bookmarks = new BookmarkRepository();
        bookmarks.addBookmark(bookmark);

        sync(product);
        Map<String, JSONObject> cloud = backend.area(CloudArea.class).items(userId, PRODUCT);
        String md5 = bookmarks.getBookmarks(PRODUCT).get(0).hashCode;
        assertEquals("BOOKMARK", cloud.get(md5).getString("type"));
        assertEquals("فصل دوم", new JSONObject(cloud.get(md5).getString("content")).getString("text"));
        assertEquals(12, new JSONObject(cloud.get(product.hashCode).getString("content")).getInt("page_index"));

        bookmarks.deleteByHashCode(md5);
        sync(product);
        List<Bookmark> back = bookmarks.getBookmarks(PRODUCT);
        assertEquals(1, back.size());
        assertEquals(md5, back.get(0).hashCode);
        assertEquals("فصل دوم", back.get(0).text);
        assertEquals(12, back.get(0).page);
    }

    private static void sync(LocalProduct product) throws InterruptedException {
        String[] fetched = new String[1];
        new SyncManager(product, new SyncListener() {
            @Override
            public void onError(int httpCode, String msg) {
                fetched[0] = "error " + httpCode + " " + msg;
            }

            @Override
            public void onFetched(String productId) {
                fetched[0] = productId;
            }
        }).sync(null);
        await(() -> fetched[0] != null);
        assertEquals(String.valueOf(PRODUCT), fetched[0]);
    }

    /** The login job's requests: the code sent by SMS, its check, the session stored. */
    private static long login(String mobile) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject[] reply = new JSONObject[1];
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject res) {
                reply[0] = res;
            }

            @Override
            public void onError(int httpCode, String msg) {
                throw new AssertionError(httpCode + " " + msg);
            }
        };
        ApiUtils.sendLoginCode(activity, mobile, true, 1, callback);
        await(() -> reply[0] != null);
        long userId = reply[0].getJSONObject("data").getLong("user_id");
        reply[0] = null;
        String code = backend.area(CoreArea.class).sms().lastCode(mobile);
        ServerApi.getCached(null, Arrays.asList("core", "1", "login?user_id=" + userId + "&code=" + code + "&push_token=null"), null, callback);
        await(() -> reply[0] != null);
        JSONObject data = reply[0].getJSONObject("data");
        UserSession.saveSession(String.valueOf(userId), mobile, data.getString("token"), "", data.getString("display_name"),
                data.getJSONObject("server").getString("api_url"), data.getString("chat_id"));
        return userId;
    }
}
