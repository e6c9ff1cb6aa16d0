/*
 * Drives the download pipeline end to end against a Backend shared by the class, with the main
 * looper run by await, which the other test classes also import. The main test publishes a
 * generated book and a cover PNG and throttles the host. It starts the download, then pauses and
 * resumes it from the DownloadsActivity list. It checks the resumed Range request, the stored and
 * imported file, the finished notification and the list row. The other tests check that a download
 * with too little free space is refused before any request reaches the host, and that one file
 * imported under two product ids is kept under the second.
 */
package com.taldedor.player.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taldedor.player.DeviceApp;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.DownloadsActivity;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.Download;
import com.taldedor.player.data_access.structure.ShopContent;
import com.taldedor.player.data_access.structure.ShopProduct;
import com.taldedor.player.notify.NotificationId;
import com.taldedor.player.receivers.DownloadCompletedReceiver;

import app.book.format.AvaTestBook;
import backend.Backend;
import backend.FileArea;

import ir.mehr.app.R;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A product file fetched from the download host as the shop screen starts it (DownloadManager.addDownload),
 * paused from the downloads list and resumed from the parts it left; stored in the user directory,
 * imported into the library, its "finished" notification with the cover leading to
 * DownloadCompletedReceiver, and listed by DownloadsActivity. Without free space the download is
 * refused with the app's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApp.class)
public class DownloadTest {
    /**
     * Base product id; the other tests use PRODUCT + 1 to PRODUCT + 3, so each test works on its
     * own id.
     */
    private static final long PRODUCT = 4242;
    private static Backend backend;

    /**
     * A fresh directory per test for the generated .ava files; JUnit deletes it afterwards.
     */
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
    public void resumedDownloadIsImportedNotifiedAndListed() throws Exception {
        // A 500000-byte payload makes the file large enough to still be in progress when the pause
        // is clicked under the paced host.
        byte[] book = Files.readAllBytes(AvaTestBook.write(folder.newFile("b.ava"), "کتاب دانلودی", "سلام", "متن", null, new byte[500000]).toPath());
        FileArea files = backend.area(FileArea.class);
        String url = files.publish("book" + PRODUCT + ".ava", book);
        String cover = files.publish("cover" + PRODUCT + ".png", png());
        // Stats are registered for external storage so the free-space check passes; the refusal
        // test registers far smaller numbers.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);

        // paused from the downloads list while the host sends it slowly
        files.pace(1000);
        // The entry point the shop screen uses: the cover URL goes in with the content, and the
        // link and size go in with the product.
        DownloadManager.getInstance().addDownload(content(cover), product(PRODUCT, url, book.length));
        // setup() takes the activity through create, start and resume, so its list is live while
        // the download runs.
        ActivityController<DownloadsActivity> downloads = Robolectric.buildActivity(DownloadsActivity.class).setup();
        ListView running = downloads.get().findViewById(R.id.lstDownloads);
        // Pause appears only while the row is running; shows() lays the rows out first so the
        // button's visibility can be read.
        await(() -> shows(running, R.id.btnPause));
        running.getChildAt(0).findViewById(R.id.btnPause).performClick();
        await(() -> shows(running, R.id.btnResume));
        // Pacing is turned off while paused, so the resumed transfer can finish within await's 10
        // s.
        files.pace(0);
        // Part file 0, named from the product id, sits in the user directory while the download is
        // incomplete.
        File part = new File(PlayerApp.getUserDirectory(), PRODUCT + "_temp0.tmp");
        long held = part.length();
        // Bytes on disk with nothing imported show that the pause stopped the download before
        // completion.
        assertTrue(held > 0 && !new ProductRepository().existsById(PRODUCT));

        // resumed: each part goes on from the bytes it holds
        running.getChildAt(0).findViewById(R.id.btnResume).performClick();
        downloads.pause().stop();
        await(() -> new ProductRepository().existsById(PRODUCT));
        List<String> ranges = files.ranges("book" + PRODUCT + ".ava");
        // The resume must request a range that starts exactly at the bytes held; for example, held
        // 64000 gives "bytes=64000-". The failure message prints all ranges seen.
        assertTrue(ranges.toString(), ranges.stream().anyMatch(r -> r.startsWith("bytes=" + held + "-")));
        File stored = new File(new ProductRepository().findById(PRODUCT, true).getPath());
        // The imported file must sit directly in the user directory and hold exactly the published
        // book.
        assertEquals(PlayerApp.getUserDirectory(), stored.getParentFile());
        assertArrayEquals(book, Files.readAllBytes(stored.toPath()));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The finished notification's id is DOWNLOAD's id plus 50 plus the product id; with
        // PRODUCT 4242 that is DOWNLOAD's id + 4292.
        int finished = (int) (NotificationId.DOWNLOAD.getId() + 50 + PRODUCT);
        await(() -> shadowOf(manager).getNotification(finished) != null);
        Notification done = shadowOf(manager).getNotification(finished);
        // A large icon shows the cover PNG was fetched from the host and put on the notification.
        assertNotNull(done.getLargeIcon());
        // A tap is routed to DownloadCompletedReceiver, read from the saved intent of the content
        // PendingIntent.
        assertEquals(DownloadCompletedReceiver.class.getName(), shadowOf(done.contentIntent).getSavedIntent().getComponent().getClassName());

        // A second list screen, built from scratch, must show the completed download from stored
        // state.
        DownloadsActivity screen = Robolectric.setupActivity(DownloadsActivity.class);
        ListView list = screen.findViewById(R.id.lstDownloads);
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("کتاب دانلودی", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(Download.STATUS_COMPLETE, ((Download) list.getItemAtPosition(0)).getEffectiveStatus());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnRead).getVisibility());
    }

    @Test
    public void withoutFreeSpaceTheDownloadIsRefused() throws Exception {
        // 4 << 20 is 4194304 bytes, far more than the free space registered below.
        String url = backend.area(FileArea.class).publish("big.ava", new byte[4 << 20]);
        // The arguments are a block count of 10, 1 free block and 1 available block, so almost no
        // space is left.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10, 1, 1);
        DownloadManager.getInstance().addDownload(content(""), product(PRODUCT + 1, url, 4 << 20));
        String noSpace = RuntimeEnvironment.getApplication().getString(R.string.shop_err_not_free_space_for_download);
        // The refusal surfaces as a toast with the app's own no-space message.
        await(() -> ShadowToast.showedToast(noSpace));
        // No logged range request for the file means the refusal came before any transfer started.
        assertTrue(backend.area(FileArea.class).ranges("big.ava").isEmpty());
    }

    @Test
    public void aFileStoredUnderAnotherProductIsStoredUnderTheNewOne() throws Exception {
        File book = AvaTestBook.write(folder.newFile("c.ava"), "کتاب دانلودی", "سلام", "متن", null, new byte[1000]);
        ProductRepository repository = new ProductRepository();
        // The same file is imported under PRODUCT + 2 and then under PRODUCT + 3; the second
        // import must still create its own product.
        repository.fromDownload(download(PRODUCT + 2, book));
        repository.fromDownload(download(PRODUCT + 3, book));
        assertTrue(repository.existsById(PRODUCT + 3));
    }

    /** Lays the list out again; whether its first row shows the button. */
    private static boolean shows(ListView list, int button) {
        // populateItems lays the rows out so getChildAt(0) exists; only the first row is
        // inspected.
        shadowOf(list).populateItems();
        return list.getChildAt(0).findViewById(button).getVisibility() == View.VISIBLE;
    }

    private static ShopContent content(String cover) throws Exception {
        // Content id 77 is the same for every product; the cover link may be empty, as in the
        // refusal test.
        return ShopContent.fromJson(new JSONObject().put("id", 77).put("name", "کتاب دانلودی").put("cover_link", cover));
    }

    private static Download download(long id, File file) {
        Download download = new Download();
        download.productId = id;
        download.title = "کتاب دانلودی";
        download.path = file.getPath();
        download.attributes = "[]";
        return download;
    }

    private static ShopProduct product(long id, String url, int size) throws Exception {
        // size is given in whole kilobytes (4194304 bytes gives "4096 KB"), while file_size
        // carries the exact byte count.
        return ShopProduct.parseProduct(new JSONObject().put("id", id).put("format_id", 1).put("name", "متن").put("price", "0")
                .put("attributes", "[]").put("tags", "[]").put("download_link", url).put("size", size / 1024 + " KB").put("file_size", size));
    }

    private static byte[] png() {
        // A one-colour 40 by 60 bitmap, compressed to PNG, gives a small cover that can be
        // decoded.
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Runs the main looper (without moving its clock) until the condition holds, for at most 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Real time bounds the wait, not the looper's clock. Every 10 ms the main looper is idled
        // and the condition checked, which leaves the download and backend threads time to
        // progress.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
        }
        // Reaching 10 s without the condition holding fails the calling test.
        throw new AssertionError("timed out");
    }
}
