/*
 * Drives a text book and a PDF through the reader screen as the library would open them, then
 * checks paging, the contents list, bookmarks, search, brightness, volume, sharing and skim
 * reading. Each test writes a book into a temporary folder, wraps it in a LocalProduct and opens
 * it with open(), which keeps the reader's controller in the shared field reader. closeBook tears
 * that reader down and resets the static book and app state, so the next test starts clean. Two
 * helpers support the tests: await polls conditions while the main looper runs posted work, and
 * answer plays the screens the reader starts for a result.
 */
package com.taldedor.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.book.format.AvaTestBook;
import app.player.control.BookManager;
import app.player.control.PageLoader;
import app.reader.AnnotateView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.AppState;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.ShareImageDialog;
import com.taldedor.player.data_access.repository.BookmarkRepository;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.Crypto;
import com.taldedor.player.widget.SentencePageView;

import ir.mehr.app.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A local book opened from the library the way LocalProduct.start opens it, read in ReadActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadBookTest {
    /**
     * Each string is the text of one page; shown() compares a page's first sentence with it, and
     * only the second page holds the word readsTheBook searches for.
     */
    private static final String[] PAGES = {"صفحه یکم کتاب", "صفحه دوم با باغ", "صفحه سوم کتاب"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a fresh three-page, three-chapter book file for each call; folder.newFile fails if
     * the same name is asked for twice in one test, so a test builds at most one product this way.
     */
    private LocalProduct product(long id) throws Exception {
        File book = AvaTestBook.writeText(folder.newFile("text.ava"), "کتاب متنی", PAGES, "فصل یکم", "فصل دوم", "فصل سوم");
        return product(id, book);
    }

    /**
     * Builds the library record that points at the given book file; tests pass distinct ids so
     * each one's bookmarks are looked up under its own product.
     */
    private static LocalProduct product(long id, File book) {
        LocalProduct product = new LocalProduct();
        product.setProductId(id);
        product.setName("کتاب متنی");
        product.setPath(book.getPath());
        // The book's test key is turned to hex and passed through Crypto.encryptHexString before
        // it is stored as the product's key.
        product.setKey(Crypto.encryptHexString(AppUtils.toHex(AvaTestBook.KEY)));
        product.setActivationType(LocalProduct.ActivationType.Server);
        return product;
    }

    /**
     * Set by open() and by the unopened-book test, and read by closeBook, so every test must start
     * a reader before it ends.
     */
    private ActivityController<ReadActivity> reader;

    /**
     * Starting the product, not building the reader directly, makes the test use the exact intent
     * the library sends; the assertion fails the test if that intent targets another screen.
     */
    private ReadActivity open(LocalProduct product) {
        product.start(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), intent.getComponent().getClassName());
        reader = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        ReadActivity activity = reader.get();
        // pagesAdapter is only set once the book has loaded off the main thread, so the reader is
        // returned only after that point.
        await(() -> activity.pagesAdapter != null);
        return activity;
    }

    @After
    public void closeBook() throws Exception {
        // The reader is destroyed first so it asks for no more pages, then the static loadTask is
        // awaited so no page load is still running when BookManager closes the book.
        reader.pause().stop().destroy();
        // the page loader's last page comes in before the next test's book opens
        await(() -> ReflectionHelpers.getStaticField(PageLoader.class, "loadTask") == null);
        BookManager.getInstance().close();
        AppState.forget();
    }

    /**
     * Fails with "timed out" about 5 s after the first call; each pass checks the condition, runs
     * whatever the main looper has queued and sleeps 10 ms so background loaders can progress.
     */
    private static void await(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Whether the first page card on screen is the given page, with its text loaded. */
    private static boolean shown(ReadActivity activity, int page) {
        RecyclerView pages = activity.findViewById(R.id.pagesListView);
        // Before the list lays out, it has no child and card is null, which makes the check false
        // instead of throwing.
        ViewGroup card = (ViewGroup) pages.getChildAt(0);
        SentencePageView view = card == null ? null : ((AnnotateView) card.getChildAt(0)).getPage();
        // Both the adapter position and the loaded text are checked, because a card can sit at the
        // right position before its sentences arrive.
        return pages.getChildAdapterPosition(card) == page && view != null
                && PAGES[page].equals(view.getSentences().get(0).text);
    }

    private static void seek(ReadActivity activity, int page) {
        // The drag is played through the seek bar's own listener: tracking starts, the progress
        // moves, tracking stops.
        SeekBar seek = activity.findViewById(R.id.pageSeekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        // The bar's progress is 100 per page here, so page 2 (index 2) is progress 200.
        seek.setProgress(page * 100);
        drag.onStopTrackingTouch(seek);
        await(() -> shown(activity, page));
    }

    /** Runs the screen the reader started for a result, and hands its result back. */
    private static <T extends Activity> void answer(ReadActivity activity, Class<T> type, Consumer<T> use) {
        // Only the most recent start-for-result is taken, so each call must follow the click that
        // started the screen.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, started.intent).setup();
        T screen = controller.get();
        // Idling first lets the screen finish the work it posted during setup before the test acts
        // on it.
        shadowOf(Looper.getMainLooper()).idle();
        use.accept(screen);
        // The caller's actions must end the screen, by a pick or by finish(); otherwise this fails
        // after 5 s.
        await(screen::isFinishing);
        controller.pause().stop().destroy();
        // The finished screen's result code and intent go back to the reader as its activity
        // result, as the platform would deliver them.
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void readsTheBook() throws Exception {
        ReadActivity activity = open(product(51));
        RecyclerView pages = activity.findViewById(R.id.pagesListView);
        // One adapter item per page of PAGES.
        assertEquals(3, pages.getAdapter().getItemCount());
        await(() -> shown(activity, 0));

        seek(activity, 1);
        assertEquals(1, activity.pageIndex);
        // The indexer counts from one in the locale's digits, so pageIndex 1 shows as page two of
        // three.
        assertEquals("Page ۲ of ۳", ((TextView) activity.findViewById(R.id.txtPageIndexer)).getText().toString());

        activity.findViewById(R.id.imgTOC).performClick();
        answer(activity, LocalContentDetailActivity.class, detail -> {
            ExpandableListView toc = detail.findViewById(R.id.lstToc);
            assertEquals(3, toc.getExpandableListAdapter().getGroupCount());
            // Clicking the third chapter's group in the contents list takes the reader to the
            // third page, index 2.
            toc.performItemClick(toc.getChildAt(2), 2, 2);
        });
        await(() -> shown(activity, 2));

        // the bookmark list seen from the reader leaves the reader's book open
        activity.findViewById(R.id.imgBookmark).performClick();
        // The bookmark is stored under the product id at the page being shown.
        assertEquals(2, new BookmarkRepository().getActiveBookmarks(51).get(0).page);
        activity.findViewById(R.id.btnBookmarkList).performClick();
        answer(activity, LocalContentDetailActivity.class, detail -> {
            ListView list = detail.findViewById(R.id.lstBookmarks);
            assertEquals(1, list.getAdapter().getCount());
            // Closing the list with no pick still hands a result back, and the reader must go on
            // showing its book.
            detail.finish();
        });

        activity.findViewById(R.id.btnShowSearch).performClick();
        answer(activity, SearchActivity.class, search -> {
            ((EditText) search.findViewById(R.id.edtSearch)).setText("باغ");
            search.findViewById(R.id.btnSearch).performClick();
            ListView results = search.findViewById(R.id.lstResult);
            // The list is also awaited to be enabled, since the search runs in the background and
            // the list is only ready to pick from once it ends.
            await(() -> results.getAdapter().getCount() == 1 && results.isEnabled());
            shadowOf(results).performItemClick(0);
        });
        await(() -> shown(activity, 1));
        activity.findViewById(R.id.imgBookmark).performClick();
        // The second bookmark is on another page, so both stay active.
        assertEquals(2, new BookmarkRepository().getActiveBookmarks(51).size());
    }

    @Test
    public void brightnessVolumeAndShareOfThePage() throws Exception {
        ReadActivity activity = open(product(52));
        await(() -> shown(activity, 0));
        AppSettings settings = AppSettings.getInstance();
        // Manual brightness at 50 gives the up button a known value to start from.
        settings.setAutoBrightness(false);
        settings.setBrightness(50);

        activity.findViewById(R.id.btnBrightness).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lytBrightnessControl).getVisibility());
        activity.findViewById(R.id.btnBrightnessUp).performClick();
        // One press adds 10, and the window takes the value divided by 100, so 60 becomes 0.6.
        assertEquals(60, settings.getBrightness());
        assertEquals(0.6f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        activity.findViewById(R.id.btnVolumeUp).performClick();
        // One press adds a tenth of the stream's maximum, rounded down by integer division; with a
        // maximum of 15 the volume goes from 5 to 6.
        assertEquals(5 + audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Sharing needs write permission, so it is granted beforehand to keep the share on its
        // path to the image.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btnShare).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareImageDialog);
        // The page image is written to the app's cache directory under the book_shot_ prefix, and
        // exactly one non-empty file is expected.
        File[] shots = PlayerApp.getCacheDirectory().listFiles((dir, name) -> name.startsWith("book_shot_"));
        assertEquals(1, shots.length);
        assertTrue(shots[0].length() > 0);
    }

    @Test
    public void skimReadingEndsWhenItsPagesRunOut() throws Exception {
        LocalProduct product = product(53);
        product.setKey("");
        // The skim session is given the book's key in hex directly, together with the two counts
        // the reader uses for skimming.
        product.startSkim(AppUtils.toHex(AvaTestBook.KEY), 5, 1);
        ReadActivity activity = open(product);
        await(() -> shown(activity, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());
        // After a second of reading the first page, the skim counter still shows zero and the
        // reader stays open.
        assertEquals("۰", ((TextView) activity.findViewById(R.id.skimPageCountTextView)).getText().toString());

        seek(activity, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Moving to another page makes the reader close and show the skim-finished message.
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.player_msg_skim_pages_finished), ShadowToast.getTextOfLatestToast());
    }

    /** With playback set to go on after leaving, a reader whose book never opened still closes (in closeBook). */
    @Test
    public void closesWithContinueReadingWhenTheBookNeverOpened() throws Exception {
        AppSettings.getInstance().setContinueReading(true);
        LocalProduct product = product(55);
        // A key that does not match the book's keeps the book from opening.
        product.setKey(Crypto.encryptHexString(AppUtils.toHex(new byte[16])));
        product.start(RuntimeEnvironment.getApplication());
        reader = Robolectric.buildActivity(ReadActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // Only finishing is awaited; closeBook then destroys the reader with continue-reading
        // still on.
        await(() -> reader.get().isFinishing());
    }

    @Test
    public void readsPdfPagesThroughMuPdf() throws Exception {
        // A minimal PDF with two page objects under a 300 by 400 media box; it has no content
        // streams.
        String pdf = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /MediaBox [0 0 300 400] >> endobj\n"
                + "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n4 0 obj << /Type/Page /Parent 2 0 R >> endobj\n%%EOF\n";
        // ISO_8859_1 maps each character to a single byte, so the PDF text goes into the container
        // byte for byte with the PDF mime type.
        File file = AvaTestBook.write(folder.newFile("doc.ava"), "سند", "-", "-", "application/pdf",
                pdf.getBytes(StandardCharsets.ISO_8859_1));
        ReadActivity activity = open(product(54, file));

        RecyclerView pages = activity.findViewById(R.id.pagesListView);
        assertEquals(2, pages.getAdapter().getItemCount());
        await(() -> pages.getChildCount() > 0);
        // The page view sits three levels deep: list card, the card's first child, then that
        // child's first child.
        View page = ((ViewGroup) ((ViewGroup) pages.getChildAt(0)).getChildAt(0)).getChildAt(0);
        // The bitmap is read by reflection because the page view's type is not named here, and it
        // is awaited because rendering happens after layout.
        await(() -> ReflectionHelpers.callInstanceMethod(page, "getBitmap") != null);
        Bitmap shown = ReflectionHelpers.callInstanceMethod(page, "getBitmap");
        // The rendered bitmap is expected to match the media box exactly, 300 wide and 400 high.
        assertEquals(300, shown.getWidth());
        assertEquals(400, shown.getHeight());
    }
}
