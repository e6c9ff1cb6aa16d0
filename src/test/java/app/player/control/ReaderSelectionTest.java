package app.player.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.book.format.PageSegments;
import app.book.format.PageText2;
import app.book.format.PagesBook;
import app.book.format.TextPages;
import app.reader.AnnotateView;
import app.util.ApiUtils;

import com.taldedor.player.data_access.repository.AnnotateRepository;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.Annotate;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.activity.LoginActivity;
import com.taldedor.player.widget.GlyphItem;
import com.taldedor.player.widget.ImageLayoutItem;
import com.taldedor.player.widget.SentencePageView;
import com.taldedor.player.widget.WidgetMarker;

import ir.mehr.app.R;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A text page in the reader: a long press selects a word and opens the action bar, whose buttons
 * highlight, copy and delete. Native graphics: PersianTextUtils.prepareText draws letters into an
 * ALPHA_8 bitmap to see whether the platform joins them, which legacy graphics cannot copy.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderSelectionTest {
    private static final String SENTENCE = "کتاب خوب";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The reader has this product open, as startReader and the book load leave it: known to the
     * product lookups and installed in BookManager. It has no key of its own (a skim or shop copy).
     */
    private void openBook(long productId) {
        LocalProduct product = new LocalProduct();
        product.setProductId(productId);
        ProductRepository.setLast(product);
        BookManager.getInstance().product = product;
        BookManager.getInstance().reloadAnnotations();
    }

    /**
     * Shows page 0 of the book in an AnnotateView, as the reader's page list does.
     */
    private AnnotateView showPage() {
        AnnotateView view = new AnnotateView(activity, null, TextPages.page(0, SENTENCE));
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * A point the page's hit test gives to this glyph (its hit boxes sit 10dp below and right of
     * the glyph).
     */
    private PointF on(AnnotateView view, int glyph) {
        GlyphItem g = view.getPage().getLines().get(glyph);
        int shadow = ApiUtils.appDpToPixels(10);
        return new PointF((g.getX() + g.getRight()) / 2 + shadow, (g.getY() + g.getBottom()) / 2 + shadow);
    }

    private void touch(View view, PointF p, Duration hold) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(hold);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    private void longPress(View view, PointF p) {
        touch(view, p, Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
    }

    private void tap(View view, PointF p) {
        touch(view, p, Duration.ofMillis(50));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    private View actionButton(int id) {
        return shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void highlightIsStoredShownAgainOnReopeningAndDeleted() {
        openBook(9101);
        AnnotateView view = showPage();
        longPress(view, on(view, 1));
        actionButton(R.id.imgHighlight).performClick();

        List<Annotate> stored = new AnnotateRepository().getAnnotations(9101, false);
        assertEquals(1, stored.size());
        assertEquals("کتاب", stored.get(0).selectionText);

        // Opening the book again reads its annotations back; the page shows the first word marked.
        openBook(9101);
        AnnotateView reopened = showPage();
        List<Annotate> shown = reopened.getPage().getAnnotations();
        assertEquals(1, shown.size());
        assertEquals(0, shown.get(0).start);
        assertEquals(3, shown.get(0).end);

        // A tap on the marked word offers only Delete, which takes the highlight away.
        tap(reopened, on(reopened, 2));
        assertEquals(View.GONE, actionButton(R.id.imgHighlight).getVisibility());
        actionButton(R.id.btnDelete).performClick();
        openBook(9101);
        assertTrue(showPage().getPage().getAnnotations().isEmpty());
    }

    @Test
    public void secondCopyWithinTheLimitIsRefused() {
        openBook(9102);
        AnnotateView view = showPage();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        longPress(view, on(view, 1));
        actionButton(R.id.btnCopyClipboard).performClick();
        assertEquals("کتاب", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPress(view, on(view, 6));
        actionButton(R.id.btnCopyClipboard).performClick();
        assertEquals("کتاب", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(PersianTextUtils.prepareText(activity.getString(R.string.player_msg_copy2clipboard_limit)),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewWhileLoggedOutOpensOnlyTheLogin() {
        openBook(9103);
        AnnotateView view = showPage();
        longPress(view, on(view, 1));
        actionButton(R.id.imgComment).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A story picture shorter than the page is drawn where the page lays it out, with its caption below it. */
    @Test
    public void storyPictureSitsAtItsPlaceAboveItsCaption() {
        openBook(9104);
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture);
        AnnotateView view = new AnnotateView(activity, null, TextPages.storyPage(0, picture.toByteArray(), SENTENCE));
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();

        // The page lays its first element out two margins down; the picture spans the page's width.
        float top = SentencePageView.getMargin() * 2;
        float pictureHeight = view.getWidth() / 4f;
        WidgetMarker hit = view.getPage().hitTest(view.getWidth() / 2f, top + pictureHeight / 2);
        assertTrue("no picture where the page laid it out", hit instanceof ImageLayoutItem);
        assertEquals(top, ((ImageLayoutItem) hit).getTop(), 0.01f);
        assertTrue(view.getPage().getLines().get(0).getY() >= ((ImageLayoutItem) hit).getTop() + pictureHeight);
    }

    /** A page that yields no layout is reported once, and the loader goes idle instead of loading it again. */
    @Test
    public void pageWithoutLayoutIsNotLoadedAgainAndAgain() throws Exception {
        BookManager.getInstance().book = new PagesBook("-") {
            @Override
            public PageSegments buildTrackInfo(int index) {
                return null;
            }
        };
        PageLoader.reset();
        final int[] reports = {0};
        PageLoader.requestPage(0, null, new PageLoader.PageLoadListener() {
            public void onLayoutLoaded(PageSegments layoutPage, SentencePageView pageWidget) {}
            public void onImageLoaded(PageText2 pageImage) {}
            public void onLoadFailed() {}
            public void onNothingLoaded() {
                reports[0]++;
            }
        });
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        PageLoader.reset();
        BookManager.getInstance().book = null;
        assertEquals(1, reports[0]);
    }
}
