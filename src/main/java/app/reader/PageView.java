/*
 * Displays one rendered book page as a zoomable bitmap inside a two-dimensional scroll view and
 * paints selection, search hits, highlights, underlines and note pointers over it. setPage evicts
 * the old page's bitmap from a static cache shared by all instances and starts background tasks.
 * onMeasure then derives zoom bounds from the bitmap and its crop margins, and onDraw scrolls to
 * the cropped content before painting. Touch input moves through SelectionMode states: READING,
 * SELECTING while a line is picked, and SELECTED while handles can be dragged, with an action
 * popup on release. Blocks that touch page, pageChanged and the cache lock the same string
 * literal, so measuring, drawing and page swaps inside them do not interleave.
 */
package app.reader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.artifex.mupdf.fitz.Link;
import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.LoginActivity;
import com.taldedor.player.activity.SearchActivity;
import com.taldedor.player.activity.dialog.CommentDialog;
import com.taldedor.player.activity.post.NotesFragment;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.Annotate;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.utils.BitmapCache;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.UserSession;
import com.taldedor.player.utils.ui.TwoDScrollView;
import com.taldedor.player.widget.AnchoredPopup;
import com.taldedor.player.widget.GlyphItem;
import com.taldedor.player.widget.WidgetMarker;

import app.reader.SelectionView.SelectionMode;
import app.player.control.BookManager;
import app.player.control.ReaderView;
import app.book.format.PageText2;
import app.book.format.TextSpan;
import app.util.ApiUtils;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one page at a time, but the bitmap lives in the static pageCache keyed by page number.
 * Every read goes through getBitmap and can find the entry gone after another instance or
 * releaseCache evicts it.
 */
public class PageView extends View {

    /**
     * Fixed id that the constructor assigns to every instance.
     */
    public static int viewId = 1320497128;

    //region ========== Data Members ==========
    static BitmapCache pageCache = new BitmapCache();

    /**
     * Progress indicator that setPage passes to PlayerApp.runTask together with the page-loading
     * tasks.
     */
    private ProgressIndicator scrollHelper;
    /**
     * Popup for the current selection or a tapped highlight; handleTap treats a non-null reference
     * as an open popup and only clears it.
     */
    private AnchoredPopup actionPopup;
    /**
     * When true, computeScale fixes zoom to the 1..2 range, computeCropMargins skips cropping, and
     * the selection popup keeps more of its buttons.
     */
    private boolean readOnly;

    TwoDScrollView scrollView;
    PageText2 page;    // the text
    /**
     * setPage clears this list. onDraw adds each width it queues a BitmapRescaleTask for, so each
     * width is requested once per page.
     */
    ArrayList<Integer> renderedPages = new ArrayList<>();  // the widths at which the page is already rendered
    /**
     * setPage sets this flag and onMeasure clears it once the scale is recomputed; while it is
     * set, onDraw draws nothing.
     */
    private boolean pageChanged = false;
    /**
     * Set when a scroll to the content is due, either after measuring or when scrollToTarget finds
     * layout still pending; onDraw clears it and retries.
     */
    private boolean needsScroll = false;
    /**
     * onDraw reads and clears this flag, then re-centres horizontally while keeping the current
     * vertical scroll.
     */
    boolean needsScrollCheck = false;
    /**
     * bitmapWidth and bitmapHeight are the page bitmap's pixel size, recorded by
     * computeCropMargins; viewWidth stays -1 until onMeasure first accepts a width.
     */
    int bitmapWidth, viewWidth = -1;
    int viewHeight = -1;
    private int bitmapHeight;
    /**
     * Width of the non-white content plus 16 pixels, or the full bitmap width when that result is
     * at most half the width or more than all of it. All crop values are in bitmap pixels.
     */
    private int croppedWidth;
    private int cropLeft;
    private int cropTop;
    Rect clipRect = new Rect();
    Rect srcRect = new Rect();
    /**
     * highlightPaint and selectionPaint are built lazily for search hits; invertPaint is the
     * bitmap paint from getNightPaint and is also used for note pointers.
     */
    Paint selectionPaint, highlightPaint, invertPaint;
    boolean nightMode = false;
    boolean firstScroll = true;
    /**
     * Note pointer images are decoded on first use and kept for the life of the view.
     */
    Bitmap leftPointerBitmap = null;
    Bitmap rightPointerBitmap = null;

    private SelectionView selection;

    /**
     * zoom is the live scale from bitmap pixels to view pixels; glyph rects are multiplied by it
     * and tap positions divided by it.
     */
    float zoom = 1.0f;
    /**
     * fitZoom is the zoom committed at the last pinch start or end. zoom differs from it only
     * during a pinch, and onDraw uses that to choose stretching over exact drawing.
     */
    float fitZoom = 1.0f;
    /**
     * baseZoom is the zoom computeScale picks to fit the content width; scrollToTarget scales crop
     * offsets by it, and onDraw enables scrolling only at it. minZoom and maxZoom bound pinch
     * results.
     */
    float baseZoom = 1.0f;
    float minZoom = 1.0f;
    float maxZoom = 1.0f;

    /**
     * 0 when idle, 1 while a two-finger pinch is in progress.
     */
    private int pinchState = 0;
    private float pinchStartDistance = 1.0f;
    /**
     * Also reused as the finger-to-handle offset while a selection handle is dragged; each
     * ACTION_DOWN resets it to null.
     */
    PointF pinchOffset = null;
    /**
     * Scroll position and focus point that saveScrollOffset records at pinch start; both are
     * cleared when the pinch ends.
     */
    Point scrollPoint;
    PointF scrollOffset;

    /**
     * Latest first and second pointer positions in view pixels; updateTouchPoints updates them in
     * place between events.
     */
    private PointF touchPoint;
    private PointF secondTouchPoint;
    private SelectionMode mode;

    final Activity activity;
    /**
     * Receives showPrevious when a tap hits nothing on the page.
     */
    private ReaderView linkListener;
    //endregion

    //region ========== Initialize ==========
    public PageView(Activity a, ReaderView l, ProgressIndicator s, boolean ro) {
        // The initial SelectionView is empty, so hasSelection and resetSelection work before any
        // page is set.
        super(a);
        setId(viewId);
        activity = a;
        linkListener = l;
        scrollHelper = s;
        readOnly = ro;
        selection = new SelectionView(new ArrayList<GlyphItem>(), true);
    }
    //endregion

    //region ========== Selection and Actions ==========
    public void setPage(PageText2 page) {

        // A call with the same page returns early; onDraw relies on this by nulling page before
        // calling again to force a reload.
        if (this.page == page)
            return;

        // Locks the same literal as onDraw, onMeasure and scrollToTarget, so pageChanged and the
        // cache eviction are never seen half done by those blocks.
        synchronized ("") {
            pageChanged = true;

            if (this.page != null) {
                // Evicts the outgoing page's bitmap and resets per-page render state, so the first
                // scroll on the new page jumps instead of animating.
                pageCache.remove(this.page.pageNumber);
                firstScroll = true;
                renderedPages.clear();
            }
        }

        this.page = page;

        // A null page leaves the view blank; onDraw and onTouchEvent both return early without a
        // page.
        if (page == null)
            return;

        // The selection is rebuilt from the new page's glyph boxes and the mode is reset, which
        // also unlocks scrolling.
        selection = new SelectionView(page.buildBoxes(), true);
        setMode(SelectionMode.READING);

        // The bitmap and layout work goes through PlayerApp.runTask; onDraw stays blank until the
        // next measure that finds a bitmap clears pageChanged.
        PlayerApp.runTask(new ScaledBitmapTask(this, page),
                new LayoutRefreshTask(this, page),
                scrollHelper);
    }

    /**
     * Scrolling is locked while a selection is being made or adjusted, so finger moves drag
     * handles instead of the page; READING unlocks it.
     */
    public void setMode(SelectionMode mode) {
        this.mode = mode;
        getScrollView().setScrollLocked(mode == SelectionMode.SELECTING ||
                mode == SelectionMode.SELECTED);
    }

    /**
     * Does nothing without a page and a selection (neither index is -1). The note keeps only a
     * glyph index range, so it is tied to this page's box list.
     */
    public void addNote(String noteText) {
        if (page != null && hasSelection()) {
            Annotate annotate = new Annotate();
            annotate.start = selection.getStartIndex();
            annotate.end = selection.getEndIndex();
            annotate.text = noteText;
            String text = getSelectedText();
            // Stored selection text is capped at 1000 characters. annotate.text carries the
            // note's text.
            if (text.length() > 1000)
                text = text.substring(0, 1000);
            annotate.selectionText = text;
            // After storing, the view repaints so the note pointer appears, then the selection and
            // any open popup are cleared.
            page.addNote(annotate);
            invalidate();
            resetSelection();
            if (actionPopup != null)
                actionPopup.dismiss();
        }
    }

    public void addReview()
    {
        // A logged-out user is sent to the login screen before the selection is touched, so the
        // selection survives the detour.
        if (UserSession.isLoggedOut()) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            getContext().startActivity(intent);
            return;
        }
        if (page != null) {
            // The text is cut to 200 characters and read before resetSelection, because
            // getSelectedText depends on the live indices.
            String text = StringUtils.truncate(getSelectedText(), 200);
            resetSelection();

            ProductRepository productRepository = new ProductRepository();
            // The dialog targets the product whose id BookManager holds; if no local record
            // matches that id, a toast is shown and no dialog opens.
            LocalProduct product = productRepository.getById(BookManager.getInstance().getProductId());
            if (product == null) {
                PlayerApp.showLongToast(activity.getString(R.string.product_lbl_review_not_allowed));
                return;
            }
            // The dialog receives pageNumber plus one.
            CommentDialog dialog = new CommentDialog(activity, product, page.pageNumber + 1, text);
            dialog.show();
        }
    }

    /**
     * Follows the same flow as addNote but stores through page.addAnnotation, which
     * drawAnnotationHighlights later paints as filled rounded rectangles.
     */
    public void addHighlight() {
        if (page != null && hasSelection()) {
            Annotate annotate = new Annotate();
            annotate.start = selection.getStartIndex();
            annotate.end = selection.getEndIndex();
            String text = getSelectedText();

            // A highlight starts with empty text. Only the range and selection text are set here.
            annotate.text = "";
            if (text.length() > 1000)
                text = text.substring(0, 1000);
            annotate.selectionText = text;
            page.addAnnotation(annotate);

            invalidate();
            resetSelection();
            if (actionPopup != null)
                actionPopup.dismiss();
        }
    }

    /**
     * Clears both indices so hasSelection turns false, then returns to READING, which unlocks
     * scrolling.
     */
    public void resetSelection() {
        selection.reset();
        setMode(SelectionMode.READING);

        invalidate();
    }

    /**
     * Ignored without a page or while a selection already exists; the touch must land on a
     * GlyphItem found by findWidgetAtTouch.
     */
    public void startWordSelection() {
        if (page == null || mode == SelectionMode.SELECTING || mode == SelectionMode.SELECTED)
            return;

        WidgetMarker box = findWidgetAtTouch();
        if (box == null || !(box instanceof GlyphItem))
            return;
        // The mode changes before the index lookup, so scrolling is locked from here on, even when
        // indexOf then returns -1 and the method stops.
        setMode(SelectionMode.SELECTING);
        List<GlyphItem> items = page.buildBoxes();

        int hitIndex = items.indexOf(box);
        if (hitIndex == -1)
            return;

        // Expands from the hit glyph in both directions while neighbours share its top and bottom.
        // Example: hit at 10, glyphs 6..14 share the line and 6 is justified, which gives start 7
        // and end 14.
        int start = hitIndex, end = hitIndex;

        // iterate to first index of current line, stop if full justified is found
        for (int i = hitIndex - 1; i >= 0; i--) {
            GlyphItem item = items.get(i);
            if (((GlyphItem) box).getY() == item.getY() && ((GlyphItem) box).getBottom() == item.getBottom() && !item.isJustified())
                start -= 1;
            else
                break;
        }

        // iterate to end of current line
        for (int i = hitIndex + 1; i < items.size(); i++) {
            GlyphItem item = items.get(i);
            if (((GlyphItem) box).getY() == item.getY() && ((GlyphItem)box).getBottom() == item.getBottom() && !item.isJustified())
                end += 1;
            else
                break;
        }
        selection.reset();
        selection.setStartIndex(start, false);
        selection.setEndIndex(end, false);
        invalidate();
    }
    //endregion

    //region ========== Touch Events ==========
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a page no gesture is consumed, and the events go to the parent scroll view.
        if (page == null)
            return false;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                updateTouchPoints(event);
                pinchState = 0;
                pinchOffset = null;
                // In SELECTED mode, a press that does not grab a handle clears the selection and
                // is consumed. Any other press returns false, so the scroll view and gesture
                // handling still see it.
                if (mode == SelectionMode.SELECTED && !selection.selectAt(touchPoint, zoom))
                    resetSelection();
                else
                    return false;
                return true;

            case MotionEvent.ACTION_POINTER_DOWN:
                updateTouchPoints(event);

                // A finger spread of 10 pixels or less does not start a pinch; this includes the 0
                // that pointerDistance returns when it cannot read both pointers.
                pinchStartDistance = pointerDistance(event);
                if (pinchStartDistance > 10) {
                    // fitZoom records the starting zoom, so each move scales from the pinch start
                    // and not from the previous step.
                    fitZoom = zoom;
                    saveScrollOffset();
                    pinchState = 1;
                }
                else
                    return false;
                return true;

            case MotionEvent.ACTION_MOVE:
                if (mode == SelectionMode.SELECTED) {

                    PointF touch = new PointF(event.getX(), event.getY());

                    // Stops the parent from taking over the drag as a scroll while a handle moves.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    WidgetMarker marker = null;
                    boolean isStart = selection.isStartSelected();
                    // The offset keeps the handle at a fixed distance from the finger: the start
                    // handle is tracked by its bottom centre, the end handle by its top centre,
                    // and y is measured against the press position.
                    if (pinchOffset == null) {
                        // offset is calculated only once at the beginning of the dragging
                        if (isStart) {
                            RectF rect = selection.getStartHandle().computeRect(zoom);
                            pinchOffset = new PointF((rect.left + rect.right) / 2 - touch.x, rect.bottom - this.touchPoint.y);
                        } else if (selection.isEndSelected()) {
                            RectF rect = selection.getEndHandle().computeRect(zoom);
                            pinchOffset = new PointF((rect.left + rect.right) / 2 - touch.x, rect.top - this.touchPoint.y);
                        }
                    }

                    float x =  pinchOffset.x + touch.x;
                    float y = pinchOffset.y + touch.y;
                    if (isStart) {
                        // The start handle searches boxes from 0 to one past the end index, and
                        // the end handle from the start index to the end of the list, so each
                        // search is bounded by the other handle.
                        marker = page.findNearestBox(x, y, zoom, 0, selection.getEndIndex() + 1);
                        selection.setStartItem((GlyphItem) marker);
                    } else {
                        marker = page.findNearestBox(x, y, zoom, selection.getStartIndex(), page.buildBoxes().size());
                        selection.setEndItem((GlyphItem) marker);
                    }

                    if (marker != null)
                        invalidate();
                    return true;
                }
                else if (pinchState == 1) {
                    float newDist = pointerDistance(event);
                    if (newDist > 10 && pinchStartDistance != 0) {
                        // Zoom scales with the finger spread from the pinch start. Example:
                        // fitZoom 1.2, start spread 200 and current spread 300 give 1.8. The value
                        // is applied only inside minZoom..maxZoom and only when it differs from
                        // the current zoom by more than 0.05, which limits relayouts.
                        float newZoom = fitZoom * (newDist / pinchStartDistance);
                        if (newZoom >= minZoom && newZoom <= maxZoom && Math.abs(newZoom - zoom) > 0.05) {
                            synchronized (this) {
                                zoom = newZoom;
                                requestLayout();
                                invalidate();
                            }
                        }
                    }
                    return true;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Lifting a finger ends line picking, and the handles then become draggable.
                if (mode == SelectionMode.SELECTING)
                    setMode(SelectionMode.SELECTED);

                // The action popup opens on every release in SELECTED mode, including after a
                // handle drag, and replaces the previous popup reference.
                if (mode == SelectionMode.SELECTED) {
                    if (page != null) {
                        actionPopup = new AnchoredPopup(this);
                        actionPopup.inflateLayout(R.layout.qa_read_actions);
                        actionPopup.setClickListener(new ToolbarClickListener2(this));
                        actionPopup.setClickTargets(R.id.imgHighlight,
                                R.id.imgNote,
                                R.id.imgComment,
                                R.id.btnGoogleSearch,
                                R.id.btnShare,
                                R.id.btnCopyClipboard);
                        // When readOnly is set, only delete is hidden; otherwise delete, comment,
                        // search, share and copy are hidden, which leaves highlight and note among
                        // the click targets.
                        if (readOnly)
                            actionPopup.hideViews(R.id.btnDelete);
                        else
                            actionPopup.hideViews(R.id.btnDelete,
                                    R.id.imgComment,
                                    R.id.btnGoogleSearch,
                                    R.id.btnShare,
                                    R.id.btnCopyClipboard);
                        actionPopup.enableDragOn(R.id.btnHandle);
                        List<GlyphItem> items = page.buildBoxes();
                        int selStart = selection.getStartIndex();
                        int selEnd = selection.getEndIndex();
                        // Builds the bounding box of the selected glyphs, starting from extreme
                        // values, in the boxes' own coordinates; showNearRect receives it with 40
                        // dp converted to pixels.
                        Rect rect = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
                        for (int index = selStart; index <= selEnd; index++) {
                            GlyphItem box = items.get(index);
                            rect.left = (int) Math.min(rect.left, box.getX());
                            rect.top = (int) Math.min(rect.top, box.getY());
                            rect.right = (int) Math.max(rect.right, box.getRight());
                            rect.bottom = (int) Math.max(rect.bottom, box.getBottom());
                        }
                        actionPopup.showNearRect(rect, ApiUtils.appDpToPixels(40));
                    }
                    return true;
                }
                else if (pinchState == 1) {
                    // Ending a pinch commits the zoom as fitZoom, drops the saved scroll anchor
                    // and relayouts at the new size; onDraw then queues a rescale for the new
                    // width.
                    fitZoom = zoom;
                    scrollPoint = null;
                    scrollOffset = null;
                    synchronized (this) {
                        requestLayout();
                        invalidate();
                    }
                    pinchState = 0;
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * A null event clears both points. Otherwise the existing PointF objects are updated in place,
     * and the second point exists only while two or more pointers are down.
     */
    private void updateTouchPoints(MotionEvent event) {
        if (event == null) {
            touchPoint = null;
            secondTouchPoint = null;
            return;
        }

        //0 index is the first pointer
        if (touchPoint == null) {
            touchPoint = new PointF(event.getX(0), event.getY(0));
        } else
            touchPoint.set(event.getX(0), event.getY(0));

        if (event.getPointerCount() >= 2) { //second finger
            if (secondTouchPoint != null)
                secondTouchPoint.set(event.getX(1), event.getY(1));
            else
                secondTouchPoint = new PointF(event.getX(1), event.getY(1));
        }
        else
            secondTouchPoint = null;
    }

    /**
     * Returns the straight-line distance between pointers 0 and 1, or 0 if reading either pointer
     * throws.
     */
    private float pointerDistance(MotionEvent event) {
        try {
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(dx * dx + dy * dy);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Stores the scroll position and the focus point relative to it: the two-finger midpoint, or
     * else the first finger. Example: fingers at (400,600) and (600,800) with scroll (100,200)
     * give an offset of (400,500). Nothing is saved without a touch point.
     */
    final void saveScrollOffset() {
        try {
            if (touchPoint == null)
                return;

            TwoDScrollView scroll = getScrollView();
            scrollPoint = new Point(scroll.getScrollX(), scroll.getScrollY());
            float x = touchPoint.x - scrollPoint.x;
            float y = touchPoint.y - scrollPoint.y;
            if (secondTouchPoint != null) {
                x = (touchPoint.x + secondTouchPoint.x) / 2.0f - scrollPoint.x;
                y = (touchPoint.y + secondTouchPoint.y) / 2.0f - scrollPoint.y;
            }
            scrollOffset = new PointF(x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks a tap against links, then note pointers, then highlights, and the first hit wins. A
     * tap while actionPopup is set skips all of these checks and only clears that reference.
     */
    public boolean handleTap(MotionEvent event) {
        updateTouchPoints(event);
        if (actionPopup == null) {
            boolean handled = false;
            if (page != null) {
                handled = true;
                if (page.getLinks() != null && touchPoint != null) {
                    // Link bounds are compared with the tap divided by zoom, and the 10 dp margin
                    // is added in those same units. Example: zoom 2 and tap (300,400) test the
                    // point (150,200).
                    float x = touchPoint.x / zoom;
                    float y = touchPoint.y / zoom;
                    int tapPageMargin = ApiUtils.appDpToPixels(10);
                    for (Link link : page.getLinks()) {
                        com.artifex.mupdf.fitz.Rect bounds = link.bounds;
                        if (x >= Math.min(bounds.x0, bounds.x1) - tapPageMargin &&
                                x <= Math.max(bounds.x0, bounds.x1) + tapPageMargin &&
                                y >= Math.min(bounds.y0, bounds.y1) - tapPageMargin &&
                                y <= Math.max(bounds.y0, bounds.y1) + tapPageMargin) {
                            // External links open through an ACTION_VIEW intent, and a failure to
                            // start one is ignored; other link targets go to setTitle when the
                            // activity is a ReaderView.
                            if (link.isExternal()) {
                                Uri uri = Uri.parse(link.uri);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                try {
                                    activity.startActivity(intent);
                                } catch (Exception e) {}
                            }
                            else if (activity instanceof ReaderView)
                                ((ReaderView) activity).setTitle(link.uri);
                            return true;
                        }
                    }
                }

                // no nearby link, find if there is any note at touch position
                List<GlyphItem> items = page.buildBoxes();

                boolean addNote = true;
                for (Annotate note : page.getNotes()) {
                    // Notes whose end index lies past this page's boxes are skipped, which keeps
                    // the lookups below in range.
                    if (note.end >= items.size())
                        continue;
                    boolean leftAligned = false;
                    // leftAligned means the note's first glyph sits left of the next glyph on the
                    // same line. The pointer then hangs off the right edge of the end glyph;
                    // otherwise it hangs off the left edge.
                    if (note.start + 1 < items.size()) {
                        GlyphItem first = items.get(note.start);
                        GlyphItem next = items.get(note.start + 1);
                        leftAligned = first.getY() == next.getY() && first.getX() < next.getX();
                    }
                    GlyphItem item = items.get(note.end);

                    int margin = ApiUtils.appDpToPixels(20);
                    // The hit area repeats the geometry of drawNotePointers plus 20 dp on each
                    // side. Example: height span 20 at zoom 1.5 gives imgSize 45; with integer
                    // division, xAdjust is 45/4 = 11 when leftAligned and (45/3)*2 = 30 otherwise,
                    // and yAdjust is 22.
                    int imgSize = (int) (item.getHeightSpan() * 1.5 * zoom);
                    float xAdjust = leftAligned ? imgSize / 4 : imgSize / 3*2;
                    float yAdjust = imgSize / 2;

                    int top = (int) (item.getY() * zoom - yAdjust) - margin;
                    int left = (int) ((leftAligned ? item.getRight():item.getX()) * zoom - xAdjust) - margin;
                    int right = left + imgSize + 2*margin;
                    int bottom = top + imgSize + 2*margin;

                    if (touchPoint.y >= top && touchPoint.y <= bottom  &&
                            touchPoint.x >= left && touchPoint.x <= right) {
                        Annotate editNote = note;
                        addNote = false;
                        // The editor saves through AnnotateSaveTask. handled stays true, so the
                        // tap ends without calling showPrevious.
                        NotesFragment.showNoteEditDialog(activity, editNote, new AnnotateSaveTask(this, editNote));
                        break;
                    }
                }

                // check if any highlight is clicked
                if (addNote) {
                    // Reached only when no note was hit. handled starts false again and becomes
                    // true only if the tapped glyph falls inside a highlight range.
                    handled = false;
                    WidgetMarker box = findWidgetAtTouch();
                    if (box != null && box instanceof GlyphItem) {
                        int index = page.buildBoxes().indexOf(box);
                        if (index != -1) {
                            for (Annotate note : page.getAnnotations()) {
                                // Highlight ranges include both ends. A range that reaches past
                                // the box list consumes the tap without opening a popup.
                                if (note.start <= index && index <= note.end) {
                                    List<GlyphItem> boxes = page.buildBoxes();
                                    if (note.start >= boxes.size() || note.end >= boxes.size())
                                        return true;

                                    // The delete-only popup receives the highlight's
                                    // AnnotateDeleteListener and the union of its glyph boxes,
                                    // with 5 dp converted to pixels.
                                    actionPopup = new AnchoredPopup(this);
                                    actionPopup.inflateLayout(R.layout.qa_read_actions);
                                    actionPopup.setClickListener(new AnnotateDeleteListener(this, note));
                                    actionPopup.setClickTargets(R.id.btnDelete);
                                    actionPopup.hideViews(R.id.imgHighlight, R.id.imgNote, R.id.imgComment, R.id.btnGoogleSearch, R.id.btnShare, R.id.btnCopyClipboard);
                                    actionPopup.enableDragOn(R.id.btnHandle);
                                    Rect rect = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
                                    for (int idx = note.start; idx <= note.end; idx++) {
                                        GlyphItem box2 = boxes.get(idx);
                                        rect.left = (int) Math.min(rect.left, box2.getX());
                                        rect.top = (int) Math.min(rect.top, box2.getY());
                                        rect.right = (int) Math.max(rect.right, box2.getRight());
                                        rect.bottom = (int) Math.max(rect.bottom, box2.getBottom());
                                    }
                                    actionPopup.showNearRect(rect, ApiUtils.appDpToPixels(5));
                                    handled = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // nothing on the page was hit: show or hide the reader's bars
            if (!handled) {
                linkListener.showPrevious();
                return true;
            }
        }

        // Reached after a note or highlight hit, or on any tap while a popup reference was held;
        // clearing the reference lets the next tap be checked again.
        actionPopup = null;
        return true;
    }

    /**
     * Passes the raw touch position and the current zoom to page.findBoxAt, and returns null when
     * no touch is recorded; page must be set.
     */
    private WidgetMarker findWidgetAtTouch() {
        if (touchPoint != null) {
            return page.findBoxAt(touchPoint.x, touchPoint.y, zoom);
        }
        return null;
    }
    //endregion

    //region ========== Scrolling and Rendering ==========
    final void addNewNote() {
        // Opens the note editor on a new, empty Annotate with no glyph range; saving goes through
        // AnnotateSaveTask2.
        Annotate note = new Annotate();
        NotesFragment.showNoteEditDialog(activity, note, new AnnotateSaveTask2(this, note));
    }

    /**
     * The first call casts the parent to TwoDScrollView and registers the SelectionScroller layout
     * listener once. Before the view is attached, the parent is null, so this needs an attached
     * view.
     */
    protected synchronized TwoDScrollView getScrollView() {
        if (scrollView == null) {
            scrollView = (TwoDScrollView) getParent();
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new SelectionScroller(this));
        }
        return scrollView;
    }

    public boolean requestScroll() {
        if (page == null)
            return false;

        // Posts ToggleModeTask to the scroll view's message queue; returns false when there is no
        // page.
        getScrollView().post(new ToggleModeTask(this));
        return true;
    }

    /**
     * Under the shared lock, scrolls to the cropped content, jumping on a page's first scroll and
     * animating after that. If the scroll view still awaits layout, needsScroll is set for onDraw
     * to retry and 0 is returned.
     */
    public int scrollToTarget() {
        synchronized ("") {
            TwoDScrollView scroll = getScrollView();
            if (!scroll.isLayoutRequested()) {
                if (getBitmap() == null)
                    return 0;

                int bitmapWidthScaled = getBitmap().getWidth();
                // Crop values in bitmap pixels are scaled by baseZoom, and 16 is subtracted after
                // scaling. A width of 0 or less falls back to the full bitmap width with no left
                // margin.
                int leftSpaceScaled = (int) (cropLeft * baseZoom);
                int croppedWidthScaled = (int) (croppedWidth * baseZoom) - 16;
                int cropWidth;
                int additionalLeftMargin;
                if (croppedWidthScaled <= 0) {
                    additionalLeftMargin = 0;
                    cropWidth = bitmapWidthScaled;
                }
                else {
                    additionalLeftMargin = leftSpaceScaled;
                    cropWidth = croppedWidthScaled;
                }

                int x;
                // Content narrower than the viewport is centred. Example: cropLeft 50 and
                // croppedWidth 600 at baseZoom 1.5 give 75 and 884; in a view 1080 wide, x = 75 -
                // 98, clamped to 0. Wider content instead scrolls so that its right edge sits 15
                // pixels inside the view's right edge.
                if (scroll.getWidth() >= cropWidth)
                    x = Math.max(0, additionalLeftMargin - (scroll.getWidth() - cropWidth)/2);
                else
                    x = Math.max(0, additionalLeftMargin + cropWidth - scroll.getWidth() + 15);
                // The vertical target is the first non-white row minus 15 pixels, never less than
                // 0.
                int y = Math.max(0, (int)(cropTop * baseZoom) - 15);

                if (firstScroll) {
                    scroll.scrollTo(x, y);
                    firstScroll = false;
                } else {
                    scroll.smoothScrollTo(x, y);
                }
                return x;
            }
            needsScroll = true;
        }
        return 0;
    }
    //endregion

    //region ========== Drawing ==========
    @Override
    protected void onDraw(Canvas canvas) {
        // page is read once so that a concurrent setPage shows up under the lock; a mismatch or a
        // pending pageChanged skips this frame.
        PageText2 tempPage = page;
        if (tempPage == null)
            return;

        synchronized ("") {
            if (tempPage != page || pageChanged)
                return;

            // A missing bitmap, such as one evicted from the shared cache, triggers a reload;
            // nulling page first gets past the same-page check in setPage.
            if (getBitmap() == null) {
                pageCache.remove(tempPage.pageNumber);
                page = null;
                setPage(tempPage);
                return;
            }

            // Pending scrolls run here because layout has settled by draw time. If scrollToTarget
            // could not scroll yet, firstScroll is still true and the frame is skipped.
            if (needsScroll) {
                needsScroll = false;
                scrollToTarget();
                if (firstScroll)
                    return;
            }

            if (needsScrollCheck) {
                needsScrollCheck = false;
                TwoDScrollView localView = getScrollView();
                int y = localView.getScrollY();
                int x = scrollToTarget();
                localView.smoothScrollTo(x, y);
                if (firstScroll)
                    return;
            }

            // The scroll view scrolls only at the base zoom; at any other zoom it is told to stop.
            if (zoom == baseZoom)
                getScrollView().enableScrolling();
            else
                getScrollView().disableScrolling();

            int newWidth = getScaledWidth();
            int newHeight = getScaledHeight();
            canvas.getClipBounds(clipRect);
            // Three cases: after a committed zoom, the bitmap is stretched to the new width while
            // a sharp copy is rendered; at a matching width it is copied pixel for pixel; during a
            // pinch it is stretched on every frame. Example: a bitmap 1000 wide shown at 1500
            // gives a ratio of 0.667, so clip left 300 reads source column 200.
            if (getBitmap().getWidth() != newWidth && fitZoom == zoom) {
                double ratio = 1.0 * getBitmap().getWidth() / newWidth;
                srcRect.set((int) (clipRect.left * ratio), (int) (clipRect.top * ratio), (int) (clipRect.right * ratio), (int) (clipRect.bottom * ratio));
                canvas.drawBitmap(getBitmap(), srcRect, clipRect, getNightPaint());

                if (mode == SelectionMode.SELECTING || mode == SelectionMode.SELECTED)
                    selection.drawSelection(canvas, zoom);

                drawSearchHighlights(canvas);
                // Each width is queued only once; on later frames at that width, this case ends
                // after the selection and search hits.
                if (renderedPages.contains(newWidth))
                    return;

                renderedPages.add(newWidth);
                // BitmapRescaleTask renders the page at newWidth by newHeight; runTask gets no
                // follow-up task and no indicator.
                PlayerApp.runTask(new BitmapRescaleTask(this, tempPage, newWidth, newHeight), null, null);
            }
            else if (fitZoom == zoom)
                canvas.drawBitmap(getBitmap(), clipRect, clipRect, getNightPaint());
            else {
                double ratio = 1.0 * getBitmap().getWidth() / newWidth;
                srcRect.set((int) (clipRect.left * ratio), (int) (clipRect.top * ratio), (int) (clipRect.right * ratio), (int) (clipRect.bottom * ratio));
                canvas.drawBitmap(getBitmap(), srcRect, clipRect, getNightPaint());
            }
            // Overlays are drawn in this order: selection, search hits, note underlines, filled
            // highlights, and note pointers on top.
            if (mode == SelectionMode.SELECTING || mode == SelectionMode.SELECTED)
                selection.drawSelection(canvas, zoom);
            drawSearchHighlights(canvas);
            drawUnderlines(canvas);
            drawAnnotationHighlights(canvas);
            drawNotePointers(canvas);
        }
    }

    /**
     * Each pointer is 1.5 times the end glyph's height span at the current zoom and is anchored by
     * the same rule as the hit test in handleTap. The decoded image is stretched into that square
     * with the night paint, so it inverts along with the page.
     */
    private void drawNotePointers(Canvas canvas) {
        if (page == null)
            return;

        List<Annotate> annotations  = page.getNotes();
        List<GlyphItem> boxes = page.buildBoxes();
        for (Annotate note : annotations) {
            if (note.end >= boxes.size())
                continue;
            boolean leftAligned = false;
            if (note.start + 1 < boxes.size()) {
                GlyphItem first = boxes.get(note.start);
                GlyphItem next = boxes.get(note.start + 1);
                leftAligned = first.getY() == next.getY() && first.getX() < next.getX();
            }
            GlyphItem item = boxes.get(note.end);

            int imgSize = (int) (item.getHeightSpan() * 1.5 * zoom);
            float xAdjust = leftAligned ? imgSize / 4 : imgSize / 3*2;
            float yAdjust = imgSize / 2;

            int top = (int) (item.getY() * zoom - yAdjust);
            int left = (int) ((leftAligned ? item.getRight():item.getX()) * zoom - xAdjust);
            int right = left + imgSize;
            int bottom = top + imgSize;

            Bitmap pointer = null;
            if (leftAligned) {
                if (leftPointerBitmap == null)
                    leftPointerBitmap = BitmapFactory.decodeResource(PlayerApp.getAppContext().getResources(), R.drawable.note_pointer_left);
                pointer = leftPointerBitmap;
            } else {
                if (rightPointerBitmap == null)
                    rightPointerBitmap = BitmapFactory.decodeResource(PlayerApp.getAppContext().getResources(), R.drawable.note_pointer_right);
                pointer = rightPointerBitmap;
            }
            Rect src = new Rect(0, 0, pointer.getWidth(), pointer.getHeight());
            Rect dst = new Rect(left, top, right, bottom);
            canvas.drawBitmap(pointer, src, dst, invertPaint);
        }
    }

    private void drawSearchHighlights(Canvas canvas) {
        // Results come from SearchActivity's static list and can cover many pages; only hits with
        // this page's number are drawn, and the one at SearchActivity.selectedIndex gets the
        // active colour.
        List<TextRun> results = SearchActivity.getResults();
        if (page == null || results == null || results.size() == 0)
            return;

        int padding = ApiUtils.appDpToPixels(2);
        int radius = ApiUtils.appDpToPixels(5);

        // Colours are read only when the paints are first built, so a later settings change does
        // not reach this view.
        if (highlightPaint == null) {
            highlightPaint = new Paint();
            highlightPaint.setColor(AppSettings.getInstance().getSearchHighlightColor());
            selectionPaint = new Paint();
            selectionPaint.setColor(AppSettings.getInstance().getActiveSearchColor());
        }

        List<TextSpan> lines = page.getLines();
        for (int i=0; i<results.size(); i++) {
            TextRun result = results.get(i);
            if (result.page != page.pageNumber)
                continue;
            TextSpan line = lines.get(result.index);
            // result.index selects the line. Example: line.start 120, result.start 5,
            // result.length 4 gives glyphs 125..128.
            int start = line.start + result.start;
            int end = start + result.length - 1;
            List<RectF> rects = getSelectionRects(start, end);
            for (RectF rect : rects) {
                // Each merged rect grows by 2 dp above and below and is drawn with 5 dp corners.
                RectF newRect = new RectF(rect.left, rect.top - padding, rect.right, rect.bottom + padding);
                canvas.drawRoundRect(newRect, radius, radius, i == SearchActivity.selectedIndex? selectionPaint:highlightPaint);
            }
        }
    }

    /**
     * Underlines each note along the bottom edge of its text. The rectangles come from stored JSON
     * when selectionText parses, and otherwise from the merged glyph rects of the note's range.
     */
    private void drawUnderlines(Canvas canvas) {
        if (page == null)
            return;

        Paint paint = new Paint();
        paint.setColor(AppSettings.getInstance().getUnderlineColor());
        paint.setStrokeWidth(3f);
        List<GlyphItem> items = page.buildBoxes();
        for (Annotate note : page.getNotes()) {
            try {
                String data = note.selectionText;
                // selectionText is first read as a JSON array of rectangles in page units. Plain
                // selected text, as stored by addNote and addHighlight, normally fails to parse
                // and takes the glyph-range path.
                JSONArray array = new JSONArray(data);
                for (int i=0; i<array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    float x = (float) item.getDouble("x");
                    float y = (float) item.getDouble("y");
                    float w = (float) item.getDouble("width");
                    float h = (float) item.getDouble("height");

                    // x, y+h and x+w are multiplied by zoom to reach view pixels. Example: x 10, y
                    // 40, w 50, h 12 at zoom 2 draw a line from (20,104) to (120,104).
                    canvas.drawLine(x * zoom, (y+h) * zoom + 0,
                            (x+w) * zoom, (y+h) * zoom + 0,
                            paint);
                }
            }
            catch (JSONException exx) {
                // Notes whose range falls outside the box list are skipped instead of being
                // merged.
                if (note.start >= items.size() || note.end > items.size())
                    continue;
                List<RectF> rects = getSelectionRects(note.start, note.end);
                for (RectF rect : rects) {
                    canvas.drawLine(rect.left, rect.bottom + 0, rect.right, rect.bottom + 0, paint);
                }
            }
        }
    }

    /**
     * Uses the same two rectangle sources as drawUnderlines, but fills each rectangle in the
     * annotation colour with 5 dp corners.
     */
    private void drawAnnotationHighlights(Canvas canvas) {
        if (page == null)
            return;

        Paint paint = new Paint();
        paint.setColor(AppSettings.getInstance().getAnnotationColor());

        int radius = ApiUtils.appDpToPixels(5);

        List<Annotate> annotations = page.getAnnotations();

        for (Annotate note : annotations) {
            try {
                String data = note.selectionText;
                JSONArray array = new JSONArray(data);
                for (int i=0; i<array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    float x = (float) item.getDouble("x");
                    float y = (float) item.getDouble("y");
                    float w = (float) item.getDouble("width");
                    float h = (float) item.getDouble("height");

                    RectF rect = new RectF(x * zoom, y * zoom - 0,
                            (x+w) * zoom, (y+h) * zoom + 0);
                    canvas.drawRoundRect(rect, radius, radius, paint);
                }
            }
            catch (JSONException exx) {
                List<GlyphItem> items = page.buildBoxes();
                if (note.start >= items.size() || note.end>= items.size())
                    continue;
                List<RectF> rects = getSelectionRects(note.start, note.end);
                for (RectF rect : rects) {
                    RectF newRect = new RectF(rect.left, rect.top - 0, rect.right, rect.bottom + 0);
                    canvas.drawRoundRect(newRect, radius, radius, paint);
                }
            }
        }
    }
    //endregion

    public static void releaseCache() {
        // Empties the cache that all instances share; a view drawn afterwards reloads its page
        // through onDraw.
        if (pageCache != null)
            pageCache.clear();
    }

    /**
     * Before a bitmap exists, height falls back to the screen height and width to viewWidth, so
     * the view still measures to a usable size.
     */
    private int getScaledHeight() {
        return page == null || getBitmap() == null? ApiUtils.getScreenHeight():
                (int) (bitmapHeight * zoom);
    }

    private int getScaledWidth() {
        return page == null || getBitmap() == null? viewWidth:
                (int) (bitmapWidth * zoom);
    }

    /**
     * Looks up the shared cache by the current page's number, so a page must be set.
     */
    Bitmap getBitmap() {
        return pageCache.get(page.pageNumber);
    }

    /**
     * Recomputes the scale for a new page or a changed width, but only once a bitmap exists. Doing
     * so also clears pageChanged, which lets onDraw resume, and flags a scroll.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newWidth = MeasureSpec.getSize(widthMeasureSpec);
        synchronized ("") {
            if (page != null &&
                    getBitmap() != null &&
                    (pageChanged || (viewWidth != newWidth && newWidth > 0 && bitmapWidth > 0))) {
                viewWidth = newWidth;
                computeScale();
                viewHeight = getScaledHeight();
                pageChanged = false;
                needsScroll = true;
            }
        }

        int newHeight = getScaledHeight();

        setMeasuredDimension(getScaledWidth(), newHeight);
        // viewHeight holds the height at the recomputed base zoom. The scroll view and its parent
        // are capped at the smaller of that and the current height, so zooming in leaves the
        // viewport height unchanged.
        if (viewHeight > 0) {
            ViewGroup.LayoutParams params = getScrollView().getLayoutParams();
            params.height = Math.min(viewHeight, newHeight);
            ViewGroup.LayoutParams params2 = ((View)getScrollView().getParent()).getLayoutParams();
            params2.height = params.height;
        }
    }

    /**
     * Example: viewWidth 1080, bitmap 800 by 1200, screen height 1920 and croppedWidth 700 give
     * minZoom = min(1.35, 1.6) = 1.35, zoom = min(5.4, 1.543) = 1.543, which fits the cropped
     * content, and maxZoom = min(3.086, 6.75) = 3.086. computeCropMargins must have set
     * croppedWidth and the bitmap sizes first.
     */
    void computeScale() {
        if (!readOnly) {
            minZoom = Math.min(viewWidth * 1.0f / bitmapWidth, ApiUtils.getScreenHeight() * 1.0f / bitmapHeight);
            zoom = Math.min(minZoom * 4, viewWidth * 1.0f / croppedWidth); // at most 4 times the fitting zoom level
            baseZoom = fitZoom = zoom;
            maxZoom = Math.min(baseZoom * 2.0f, minZoom * 5.0f);   // zoom can't be more than twice of baseZoom and 5 times of minZoom
        } else {
            minZoom = 1.0f;
            zoom = 1.0f;
            fitZoom = zoom;
            baseZoom = zoom;
            maxZoom = 2.0f;
        }
    }

    /**
     * -1 in either index means there is no selection.
     */
    public boolean hasSelection() {
        int startIndex = selection.getStartIndex();
        int endIndex = selection.getEndIndex();
        return startIndex != -1 && endIndex != -1;
    }

    String getSelectedText() {
        int startIndex = selection.getStartIndex();
        int endIndex = selection.getEndIndex();
        List<GlyphItem> glyphs = page.buildBoxes();
        StringBuilder text = new StringBuilder();
        // Requires hasSelection(). Glyphs of one line (spaces included) are joined directly, and a
        // single space goes between lines.
        for (int i=startIndex; i<=endIndex; i++) {
            GlyphItem item = glyphs.get(i);
            if (i > startIndex) {
                GlyphItem prev = glyphs.get(i-1);
                if (item.getRun() != prev.getRun())
                    text.append(" ");
            }
            text.append(item.getOriginalChar());
        }

        return text.toString();
    }

    /**
     * The paint is rebuilt whenever the night-mode setting differs from the cached flag. In night
     * mode the colour matrix maps red, green and blue each to 255 minus its value and keeps alpha,
     * inverting the page; otherwise the paint has no filter.
     */
    Paint getNightPaint() {
        if (invertPaint == null || nightMode != AppSettings.getInstance().isNightMode()) {
            nightMode = AppSettings.getInstance().isNightMode();
            invertPaint = new Paint();
            if (nightMode) {
                float invertMatrix[] = new float[]{
                        -1, 0, 0, 0, 0xff,
                        0, -1, 0, 0, 0xff,
                        0, 0, -1, 0, 0xff,
                        0, 0, 0, 1, 0};
                ColorMatrix cm = new ColorMatrix(invertMatrix);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
                invertPaint.setColorFilter(filter);
            }
        }
        return invertPaint;
    }

    /**
     * Rects come from SelectionView.mergeRects at the current zoom, so they are already in view
     * pixels.
     */
    private List<RectF> getSelectionRects(int startIndex, int endIndex) {
        return SelectionView.mergeRects(page.buildBoxes(), startIndex, endIndex, zoom);
    }

    /**
     * Finds the page's margins by scanning whole columns from the right, then from the left, then
     * whole rows from the top; a pixel counts as blank only when it is opaque white, 0xFFFFFFFF in
     * ARGB. readOnly skips the scan and uses the full bitmap.
     */
    void computeCropMargins(Bitmap bitmap) {
        if (bitmap == null)
            return;

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        if (readOnly) {
            croppedWidth = bitmapWidth;
            cropLeft = 0;
            cropTop = 0;
            return;
        }
        int[] pixels = new int[bitmapHeight];
        int crop;
        // first, find right bound
        for (crop = bitmapWidth - 1; crop >= 0; crop--) {
            bitmap.getPixels(pixels, 0, 1, crop, 0, 1, bitmapHeight);
            int i;
            for (i = 0; i < bitmapHeight; i++) {
                if (pixels[i] != 0xFFFFFFFF)
                    break;
            }
            if (i < bitmapHeight)
                break;
        }
        // If the column scan finds no content, crop ends at -1 and the full width is used.
        croppedWidth = crop >= 0 ? crop + 1 : bitmapWidth;

        // second, find left bound
        for (crop = 0; crop < bitmapWidth; crop++) {
            bitmap.getPixels(pixels, 0, 1, crop, 0, 1, bitmapHeight);
            int i;
            for (i = 0; i < bitmapHeight; i++) {
                if (pixels[i] != 0xFFFFFFFF)
                    break;
            }
            if (i < bitmapHeight)
                break;
        }
        cropLeft = crop < bitmapWidth ? crop : 0;
        // Example: width 800 with content in columns 100..599 gives croppedWidth 600, minus 100 is
        // 500, plus 16 is 516, which is kept. Content only in columns 300..499 gives 216, which is
        // at most half of 800, so the full width is used while cropLeft stays 300.
        croppedWidth -= cropLeft; // adjust croppedWidth

        // if the cropped width is too low or too high, reset it
        croppedWidth += 16;
        if (croppedWidth <= bitmapWidth / 2 || croppedWidth > bitmapWidth)
            croppedWidth = bitmapWidth;

        // third, find the top bound
        pixels = new int[bitmapWidth];
        // The row buffer replaces the column buffer, and the top scan stops at the first row that
        // holds any non-white pixel.
        for (crop = 0; crop < bitmapHeight; crop++) {
            bitmap.getPixels(pixels, 0, bitmapWidth, 0, crop, bitmapWidth, 1);
            int i;
            for (i = 0; i < bitmapWidth; i++) {
                if (pixels[i] != 0xFFFFFFFF)
                    break;
            }
            if (i < bitmapWidth)
                break;
        }
        cropTop = crop < bitmapHeight ? crop : 0; // a blank page is not cropped at the top
    }
}
