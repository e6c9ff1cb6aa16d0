/*
 * Draws a reading page over a SentencePageView: note underlines, highlighted annotations, the
 * sentence being read, search matches, the page text, and footnote and note pointer icons. It also
 * turns touches into taps, text selections and annotation actions. Touches go first to a
 * GestureDetector; events it does not consume update touchPoint, which hitElement and its callers
 * hit-test against. Selection state moves from READING to SELECTING in startSelection, to SELECTED
 * on the next ACTION_UP, and back to READING through resetSelection. The selection's start and end
 * glyph indices feed addHighlight, addNote and openReview.
 */
package app.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.AppSettings;
import com.taldedor.player.activity.LoginActivity;
import com.taldedor.player.activity.SearchActivity;
import com.taldedor.player.activity.post.NotesFragment;
import com.taldedor.player.activity.dialog.CommentDialog;
import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.Annotate;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.utils.UserSession;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.ui.TouchImageView;
import com.taldedor.player.widget.AnchoredPopup;
import com.taldedor.player.widget.WidgetMarker;
import com.taldedor.player.widget.TextLine;
import com.taldedor.player.widget.SentencePageView;
import com.taldedor.player.widget.GlyphItem;
import com.taldedor.player.widget.ImageElement;

import app.book.format.PageText;
import app.book.format.TextSpan;
import app.player.control.BookManager;
import app.player.control.ReaderView;
import app.util.ApiUtils;

import common.util.text.format.TextFormatter;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Display View for annotation
 */
public class AnnotateView extends View
{
	/**
	 * Starts with a selection over an empty glyph list, so selection is not null before setPage.
	 * selectionState stays null until setPage sets READING.
	 */
	public AnnotateView(Activity act, ReaderView session)
	{
		super(act);
		setId(viewId);
		activity = act;
		this.session = session;
		selection = new SelectionView( new ArrayList<GlyphItem>(), false );
	}

	/**
	 * Binds the page at once, which also sets READING mode and requests layout.
	 */
	public AnnotateView(Activity act, ReaderView session, SentencePageView pv)
	{
		this(act, session);
		setPage( pv );
	}

	/**
	 * The listener gets this view. Events this detector consumes return before touchPoint is
	 * updated, so hit tests then use the point stored by the last event it did not consume.
	 */
	GestureDetector gestureDetector = new GestureDetector(getContext(), new ReaderGestureListener(this));

	/**
	 * Every instance gets this id in its constructor.
	 */
	public static int viewId = 1320497129;
	/**
	 * Sizes from the last onMeasure specs, passed on to page.updateLayout.
	 */
	int measuredWidth;
	int measuredHeight;

	/**
	 * Position of the last touch that onTouchEvent handled itself; hitElement tests against it,
	 * and release sets it to null.
	 */
	private PointF touchPoint = new PointF();
	SentencePageView page;
	Paint highlightPaint, searchPaint;
	SelectionView selection;
	private SelectionView.SelectionMode selectionState;
	/**
	 * Selection start and end indices are positions in the page's glyph list; this returns -1 for
	 * a glyph not in that list.
	 */
	private int indexOfLine(GlyphItem line) {
		return page.getLines().indexOf(line);
	}

	final Activity activity;
	ReaderView session;

	/**
	 * Rebuilds the selection over the new page's glyph list, so any earlier selection is dropped.
	 * A null page returns early and keeps the old selection and state. Layout is requested because
	 * onMeasure's height depends on the page's content height.
	 */
	public void setPage( SentencePageView sentencePageView) {
		page = sentencePageView;
		if (page == null) return;
		selection = new SelectionView( page.getLines(), false );
		selectionState = SelectionView.SelectionMode.READING;
		invalidate();
		requestLayout();
	}

	/**
	 * Returns true only when an image element is hit: the image is shown in a zoomable dialog, and
	 * true is returned even if decoding fails. A hit on a glyph moves BookManager to that glyph's
	 * sentence on this page but still returns false, as does a miss.
	 */
	public boolean handleTap() {
		if ( page == null ) return false;

		final WidgetMarker item = hitElement();
		if( item != null ) {
			if( item instanceof ImageElement) {
				final Bitmap imageBitmap;
				final Dialog dialog;
				final ImageElement imageElement = (ImageElement) item;
				TouchImageView imageView;
				try {
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPurgeable = true;
					imageBitmap = BitmapFactory.decodeByteArray(
							imageElement.getImageBytes(),
							0,
							imageElement.getImageBytes().length,
							options );
					imageView  = new TouchImageView(activity);
					imageView.setImageBitmap( imageBitmap);
					imageView.setMaxZoom( 4.0f );
					dialog = new AlertDialog.Builder(activity)
							.setView(imageView).setCancelable(true).create();
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				} catch (Exception e) {
					// Any failure while decoding or showing is passed to PlayerApp.reservedPair
					// and otherwise swallowed; the tap still counts as handled.
					PlayerApp.reservedPair("Exception",e.getLocalizedMessage());
				}
				return true;
			} else if( item instanceof GlyphItem) {
				final GlyphItem glyph = (GlyphItem) item;
				final TextSpan sentence = glyph.getRun();
				// The sentence is identified by this page's index plus the sentence's position
				// within the page.
				BookManager.getInstance().showCachedPage(page.getPageIndex(), page.indexOfSentence(sentence));
			}
		}
		return false;
	}

	/**
	 * Handles a tap on a footnote pointer, a note pointer or a highlighted annotation.
	 */
	boolean handleMarkTap(float x, float y) {
		if ( page == null ) return false;

		// Footnote pointers
		for( final PageText word : page.getWords() ) {
			// Each footnote word's glyph bounds are grown by half of 48 dp on every side. For
			// example, at 3x density that margin is 72 px, so a glyph from x=100 to 120 accepts x
			// from 28 to 192. The first matching word wins, so footnotes take priority over notes
			// and highlights.
			final float half = ApiUtils.appDpToPixels(48) / 2;
			final float top = word.glyph.getY() - half;
			final float bottom = word.glyph.getBottom() + half;
			final float left = word.glyph.getX() - half;
			final float right = word.glyph.getRight() + half;
			if (y >= top && y <= bottom && x >= left && x <= right) {
				// Shows the footnote word's text in a dialog with a single close button.
				final AlertDialog2 dialog = new AlertDialog2(activity, activity.getString(R.string.product_lbl_footnote), word.text);
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.public_lbl_close), new FootnoteCloseListener(dialog));
				dialog.show();
				return true;
			}
		}

		// Note pointers
		final List<GlyphItem> lines = page.getLines();
		for( final Annotate note : page.getNotes() ) {
			// Notes ending past this page's lines are skipped, the same rule onDraw uses, so
			// no pointer is drawn for them and none can be hit.
			if (note.end >= lines.size()) continue;
			// A note's pointer sits on its last glyph, so only that glyph's bounds, plus the same
			// margin, are tested.
			final GlyphItem l = lines.get(note.end);
			final float half = ApiUtils.appDpToPixels(48) / 2;
			final float top = l.getY() - half;
			final float bottom = l.getBottom() + half;
			final float left = l.getX() - half;
			final float right = l.getRight() + half;
			if (y >= top && y <= bottom && x >= left && x <= right) {
				// Opens the note editor for this note, handing it a SaveAnnotationTask built from
				// this view and the note.
				NotesFragment.showNoteEditDialog(activity, note, new SaveAnnotationTask(AnnotateView.this, note));
				return true;
			}
		}

		// Highlighted annotation under the touch point
		final WidgetMarker item = hitElement();
		// Only glyphs can lie inside a highlight; images and misses return false.
		if( item == null || !(item instanceof GlyphItem) ) return false;
		final int index = page.getLines().indexOf(item);
		if (index == -1) return false;
		for( final Annotate annotation : page.getAnnotations() ) {
			// Both ends are inclusive: an annotation covers the glyph when start <= index <= end.
			if (annotation.start > index || index > annotation.end) continue;
			final List<GlyphItem> glyphs = page.getLines();
			// The first covering annotation decides. The menu is shown only if both ends fit this
			// page's glyph list, but true is returned either way, so later overlapping annotations
			// are never checked.
			if (annotation.start < glyphs.size() && annotation.end < glyphs.size()) {
				// Uses the same popup layout as the selection menu, but only the delete target is
				// wired and the text actions are hidden.
				actionMenu = new AnchoredPopup( this );
				actionMenu.inflateLayout( R.layout.qa_read_actions );
				actionMenu.setClickListener(
						new DeleteClickListener(AnnotateView.this, annotation)
				);
				actionMenu.setClickTargets( R.id.btnDelete );
				actionMenu.hideViews(
						R.id.imgHighlight, R.id.imgNote,R.id.imgComment,R.id.btnGoogleSearch,
						R.id.btnShare, R.id.btnCopyClipboard);
				actionMenu.enableDragOn(R.id.btnHandle);
				// Bounding box of the annotated glyphs
				final Rect rectangle = new Rect( Integer.MAX_VALUE,
						Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE );
				// The box starts inverted (MAX for left/top, MIN for right/bottom), so the first
				// glyph sets every edge and each later glyph can only widen it.
				for (int i = annotation.start; i <= annotation.end; i++) {
					final GlyphItem l = glyphs.get(i);
					rectangle.left = (int) Math.min(rectangle.left, l.getX());
					rectangle.top = (int) Math.min(rectangle.top, l.getY());
					rectangle.right = (int) Math.max(rectangle.right, l.getRight());
					rectangle.bottom = (int) Math.max(rectangle.bottom, l.getBottom());
				}
				// The popup is placed 5 dp from the highlight's box.
				actionMenu.showNearRect( rectangle, ApiUtils.appDpToPixels(5) );
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns null once release has cleared touchPoint. Otherwise it asks the page which element
	 * lies under the last stored touch. Each caller checks page for null before calling, since
	 * hitTest needs a bound page.
	 */
	final WidgetMarker hitElement() {
		if (touchPoint == null) {
			return null;
		} else {
			return page.hitTest(touchPoint.x, touchPoint.y);
		}
	}

	/**
	 * Ignored while a selection is in progress or already made. A press on a glyph enters
	 * SELECTING and selects the whole TextLine returned by getWord, from its first to its last
	 * glyph. The state becomes SELECTING even when the glyph is not in this page's list, in which
	 * case no range is set; a non-glyph element leaves the state unchanged.
	 */
	public void startSelection() {
		if (page == null) return;
		if ((selectionState == SelectionView.SelectionMode.SELECTING) || (selectionState == SelectionView.SelectionMode.SELECTED)) return;

		final WidgetMarker item = hitElement();
		if( item == null ) return;
		if( item instanceof GlyphItem ) {
			selectionState = SelectionView.SelectionMode.SELECTING;
			if (page.getLines().indexOf(item) != -1) {
				final TextLine line = ((GlyphItem) item).getWord();
				final GlyphItem firstGlyph = line.firstGlyph(),
				lastGlyph = line.lastGlyph();
				selection.reset();
				selection.setStartIndex(indexOfLine(firstGlyph), false);
				selection.setEndIndex(indexOfLine(lastGlyph), false);
				invalidate();
			}
		}
	}

	/**
	 * Layers are painted back to front: background, note underlines, highlights, selection, the
	 * sentence being read, search matches, page text, then footnote and note icons on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (page == null) return;
		canvas.drawColor(AppSettings.getInstance().getBackgroundColor());
		// Uses a 2 dp unit; note underlines sit 6 units (12 dp) below each glyph's bottom.
		final int overralLineGap = ApiUtils.appDpToPixels(2);
		if(page!=null) {
			//Draw annotate
			Paint annotePaint = new Paint();
			annotePaint.setColor(AppSettings.getInstance().getUnderlineColor());
			// Underline thickness is 3 px, not scaled by density.
			final float annotationSize = 3;
			annotePaint.setStrokeWidth(annotationSize);
			final List<GlyphItem> glyphs = page.getLines();
			for(final Annotate annotation : page.getNotes()) {
				// Both bounds are checked, so a note reaching past this page's glyphs is skipped
				// entirely and glyphs.get cannot go out of range.
				if (annotation.start >= glyphs.size()) continue;
				if (annotation.end >= glyphs.size()) continue;
				for (int i = annotation.start; i <= annotation.end; i++) {
					final GlyphItem glyph = glyphs.get(i);
					final float y = glyph.getBottom() + (overralLineGap*6);
					canvas.drawLine(glyph.getX(), y,
							glyph.getRight(), y, annotePaint);
				}
			}
		}

		//Draw highlighted annotations
		if(page!=null) {
			final Paint annotationPaint = new Paint();
			annotationPaint.setColor(AppSettings.getInstance().getAnnotationColor());
			final int width = ApiUtils.appDpToPixels(5);
			final int lineGap = ApiUtils.appDpToPixels(2);
			for(final Annotate annotation : page.getAnnotations()) {
				final List<GlyphItem> glyphs = page.getLines();
				if (annotation.start >= glyphs.size()) continue;
				if (annotation.end >= glyphs.size()) continue;
				for (int i = annotation.start; i <= annotation.end; i++) {
					final GlyphItem glyph = glyphs.get(i);
					// Each glyph gets its own rounded box with a 5 dp corner radius, from 2 dp
					// above its top to 12 dp below its bottom.
					final RectF rectangle = new RectF(
							glyph.getX(), glyph.getY() - lineGap, glyph.getRight(),
							glyph.getBottom() + (lineGap*6));
					canvas.drawRoundRect(rectangle, width, width, annotationPaint);
				}
			}
		}

		// In READING mode any indices left in selection are not painted.
		if (selectionState == SelectionView.SelectionMode.SELECTING || selectionState == SelectionView.SelectionMode.SELECTED) {
			selection.drawSelection(canvas, 1.0f);
		}

		// Drawn only when this page is ready and is BookManager's current page. Glyphs come from
		// BookManager's page view, and the sentence range excludes its end (i < sp.end), unlike
		// annotation ranges, which include it.
		if (page != null && page.isReady() && page.getPageIndex() == BookManager.getInstance().getPageIndex()) {
			final SentencePageView pageView = BookManager.getInstance().getPageView();
			final TextSpan sp = pageView.getCurrentSentence();
			for (int i = sp.start; i < sp.end; i++) {
				final GlyphItem glyph = pageView.getLines().get(i);
				final Paint htPaint = new Paint();
				htPaint.setColor(AppSettings.getInstance().getReadingHighlightColor());//Highlight color
				final int overralLine = ApiUtils.appDpToPixels(2);
				final int radiiPixels = ApiUtils.appDpToPixels(5);
				final RectF rectf = new RectF(glyph.getX(), glyph.getY() - overralLine, glyph.getRight(), glyph.getBottom() + (overralLine*6));
				canvas.drawRoundRect(rectf, radiiPixels, radiiPixels, htPaint);
			}
		}

		// A search hit names a page, a sentence index and an offset plus length within that
		// sentence. For example, a sentence starting at glyph 40 with s.start 3 and length 5
		// covers glyphs 43 to 47.
		final List<TextRun> searchResult = SearchActivity.getResults();
		if( page != null && searchResult != null && searchResult.size()!= 0 ) {
			final int searchGap = ApiUtils.appDpToPixels(2);
			// Both search paints are created on the first draw that has results and are reused
			// after that.
			if( highlightPaint == null ) {
				highlightPaint = new Paint();
				highlightPaint.setColor(AppSettings.getInstance().getSearchHighlightColor()); //Highlight color
				searchPaint = new Paint();
				searchPaint.setColor( AppSettings.getInstance().getActiveSearchColor());
			}
			for( int i=0; i<searchResult.size(); i++ ) {
				final TextRun s = searchResult.get( i );
				if( s.page == page.getPageIndex() ) {
					final TextSpan textSpan = page.getSentences().get(s.index);
					for( int j=textSpan.start+s.start; j<textSpan.start+s.start+s.getLength(); j++ ) {
						final GlyphItem g = page.getLines().get(j);
						final RectF rf = new RectF(g.getX(), g.getY() - searchGap, g.getRight(), g.getBottom() + (searchGap*6));
						// The hit at SearchActivity.selectedIndex gets the active search color and
						// the others get the normal search color, with square corners.
						canvas.drawRoundRect(rf, 0, 0, i==SearchActivity.selectedIndex ? searchPaint: highlightPaint);
					}
				}
			}
		}
		// Page text is drawn after all the background layers, so highlights stay behind the
		// glyphs.
		if( page != null )  page.draw(canvas);
		if( page != null ) {
			final Paint textPaint = page.getTextPaint();
			// Icons are square: the text size, but at least 20 dp.
			final int bmpSize = lineHeight(textPaint);
			for( PageText curWord : page.getWords() ) {
				final Bitmap bmp;
				final float x, y;
				final int drawableResId;
				// A segment offset of -1 (right-to-left) picks the right-pointing icon, shifted left by half
				// the text size and raised half its height. Otherwise the left icon is shifted
				// right and raised its full height.
				if (curWord.glyph.getRun().owner.getOffset() == -1) {
					drawableResId = R.drawable.footnote_pointer_right;
					x = textPaint.getTextSize() / 2;
					y = bmpSize / 2;
				} else {
					drawableResId = R.drawable.footnote_pointer_left;
					x = - textPaint.getTextSize() / 2;
					y = bmpSize;
				}
				bmp = decodeIcon( bmpSize, drawableResId );
				canvas.drawBitmap( bmp,
						curWord.glyph.getX() - x,
						curWord.glyph.getY() - y, textPaint );
			}
		}

		if( page != null ) {
			final Paint textPaint = page.getTextPaint();
			final int bmpSize = lineHeight(textPaint);
			final List<Annotate> notes = page.getNotes();
			final List<GlyphItem> lines = page.getLines();
			for( Annotate note : notes ) {
				if (note.end >= lines.size()) continue;
				final GlyphItem l = lines.get(note.end);
				final float x, y;
				final int drawableResId;
				// Same placement rule as the footnote icons, anchored at the note's last glyph.
				if (l.getRun().owner.getOffset() == -1) {
					drawableResId = R.drawable.note_pointer_right;
					x = textPaint.getTextSize() / 2;
					y = bmpSize / 2;
				} else {
					drawableResId = R.drawable.note_pointer_left;
					x = - textPaint.getTextSize() / 2;
					y = bmpSize;
				}
				final Bitmap bmp = decodeIcon( bmpSize, drawableResId );
				canvas.drawBitmap( bmp, l.getX() - x, l.getY() - y, textPaint );
			}
		}
	}

	/**
	 * Text size in pixels, raised to 20 dp when smaller. For example, 14 px text at 2x density
	 * gives the 40 px minimum.
	 */
	private int lineHeight(Paint textPaint) {
		int bmpSize = (int) textPaint.getTextSize();
		if( bmpSize < ApiUtils.appDpToPixels(20) ) {
			bmpSize = ApiUtils.appDpToPixels(20);
		}
		return bmpSize;
	}

	/**
	 * Decodes the drawable resource and scales it with filtering to a size-by-size square. onDraw
	 * calls this for every icon on each draw.
	 */
	private Bitmap decodeIcon(int size, int icon)
	{
		return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(PlayerApp.getAppContext().getResources(),
				icon),
				size,
				size,
				true);
	}

	/**
	 * Width is taken from the spec as given, and the page is laid out to both spec sizes. Height
	 * is the larger of the page's content height and the screen height, so content taller than the
	 * screen makes the view taller.
	 */
	@Override
	protected void onMeasure(int width, int height) {
		measuredWidth = MeasureSpec.getSize(width);
		measuredHeight = MeasureSpec.getSize(height);
		if( page != null ) {
			page.updateLayout(measuredWidth, measuredHeight);
		}

		int h = ApiUtils.getScreenHeight();
		if( page != null ) {
			h = Math.max( (int)page.getContentHeight(), h );
		}

		int w = measuredWidth;
		setMeasuredDimension(w, h);
	}

	/**
	 * The popup shown for a selection or a highlight. Each new menu replaces it; addHighlight and
	 * release dismiss it.
	 */
	AnchoredPopup actionMenu;

	/**
	 * ACTION_DOWN stores the point; in SELECTED mode, a touch that selectAt does not place on the
	 * selection cancels it. ACTION_MOVE drags whichever handle is selected. ACTION_UP finishes a
	 * selection and shows the action menu.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (page == null) return false;
		if (gestureDetector.onTouchEvent(event)) return true;

		touchPoint.set( event.getX(), event.getY() );
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if(selectionState == SelectionView.SelectionMode.SELECTED ) {
				if (!selection.selectAt(touchPoint, 1.0f)) {
					resetSelection();
				}
			}
			return true;
		} else if( event.getAction() == MotionEvent.ACTION_MOVE) {
			if( selectionState != SelectionView.SelectionMode.SELECTED ) {
				return false;
			}
			// Stops the parent from intercepting the rest of this gesture while a handle is
			// dragged.
			getParent().requestDisallowInterceptTouchEvent(true);

			final float findX;
			final float findY;
			// estimating where user might think the cursor is
			if( selection.isStartSelected() ) {
				findX = touchPoint.x;
				final int ht = (int) selection.getStartHandle().getRect().height();
				// The lookup point is shifted by 70% of the handle's height, down for the start
				// handle and up for the end one. For example, a 60 px handle shifts it by 42 px.
				findY = touchPoint.y + ht * 0.7f;
			} else if( selection.isEndSelected() ) {
				findX = touchPoint.x;
				final int ht = (int) selection.getEndHandle().getRect().height();
				findY = touchPoint.y - ht * 0.7f;
			} else {
				return true;
			}

			GlyphItem closest = page.findWordAt((int)findX, (int)findY);
			if (closest != null) {
				// A dragged start may not pass the end index and a dragged end may not go before
				// the start, so start <= end keeps holding.
				if (!selection.isStartSelected() ||
						page.getLines().indexOf(closest) <= selection.getEndIndex()) {
					if (!selection.isEndSelected() ||
							page.getLines().indexOf(closest) >= selection.getStartIndex()) {
						PlayerApp.reservedPair("TALDEDOR_TALDEDOR_VIEW", TextFormatter.builder("selected element: ").append(closest.getChar()).toString());

						// The anchor changes, and the view redraws, only when the glyph differs
						// from the current one; moves within the same glyph return without a
						// redraw.
						if (selection.isStartSelected() &&
								selection.getStartIndex() != page.getLines().indexOf(closest)) {
							selection.setStartItem(closest);
						} else if (selection.isEndSelected() &&
								selection.getEndIndex() != page.getLines().indexOf(closest)) {
							selection.setEndItem(closest);
						} else {
							PlayerApp.reservedPair("TALDEDOR_TALDEDOR_VIEW", "no anchor is now selected");
							return true;
						}
						invalidate();
					}
				}
			}
			return true;
		} else if( event.getAction() == MotionEvent.ACTION_UP) {
			// ACTION_UP after startSelection turns SELECTING into SELECTED. The menu is then
			// rebuilt on every ACTION_UP while SELECTED, including the end of each handle drag.
			if( selectionState == SelectionView.SelectionMode.SELECTING ) {
				selectionState = SelectionView.SelectionMode.SELECTED;
			}
			if( selectionState == SelectionView.SelectionMode.SELECTED ) {
				if( page != null ) {
					actionMenu = new AnchoredPopup( this );
					actionMenu.inflateLayout( R.layout.qa_read_actions );
					actionMenu.setClickListener(
							new ToolbarClickListener(AnnotateView.this)
					);
					// Selection menu: all text actions are wired and delete is hidden, the reverse
					// of the highlight menu in handleMarkTap.
					actionMenu.setClickTargets(
							R.id.imgHighlight, R.id.imgNote,R.id.imgComment,R.id.btnGoogleSearch,
							R.id.btnShare, R.id.btnCopyClipboard);
					actionMenu.hideViews( R.id.btnDelete );
					actionMenu.enableDragOn(R.id.btnHandle);
					int startIndex = selection.getStartIndex();
					int endIndex = selection.getEndIndex();
					final List<GlyphItem>lines = page.getLines();
					// Bounding box of the selected glyphs
					final Rect rectangle = new Rect( Integer.MAX_VALUE,
							Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE );
					while( startIndex <= endIndex ) {
						final GlyphItem l = lines.get(startIndex);
						rectangle.left = (int) Math.min(rectangle.left, l.getX());
						rectangle.top = (int) Math.min(rectangle.top, l.getY());
						rectangle.right = (int) Math.max(rectangle.right, l.getRight());
						rectangle.bottom = (int) Math.max(rectangle.bottom, l.getBottom());
						startIndex ++;
					}
					// Placed 40 dp from the selection's box, farther than the 5 dp used for
					// highlights.
					actionMenu.showNearRect( rectangle, ApiUtils.appDpToPixels(40) );
				}
			}
		}
		// DOWN and MOVE return earlier, so only UP and other actions reach the superclass.
		return super.onTouchEvent(event);
	}

	/**
	 * Clears the indices and returns to READING; the action menu is not dismissed here.
	 */
	public void resetSelection() {
		selection.reset();
		selectionState = SelectionView.SelectionMode.READING;
		invalidate();
	}

	/**
	 * True once both indices are set (neither is -1), whatever selectionState is.
	 */
	public boolean hasSelection() {
		int vStart = selection.getStartIndex();
		int vEnd = selection.getEndIndex();
		return vStart != -1 && vEnd != -1;
	}

	public SentencePageView getPage() {
		return page;
	}

	/**
	 * Builds an Annotate from the selection with empty text and records the sentence index of the
	 * first selected glyph. It keeps at most the first 1000 characters of the selected text, hands
	 * the annotation to the page, then clears the selection and dismisses the menu.
	 */
	public void addHighlight() {
		if ( page == null ) return ;
		if (!hasSelection()) {
			return;
		}

		final GlyphItem l = page.getLines().get(selection.getStartIndex());
		final int start = page.indexOfSentence(l.getRun());
		final String t = page.getTextRange(selection.getStartIndex(), selection.getEndIndex());
		final Annotate h = new Annotate();
		h.start = selection.getStartIndex();
		h.end = selection.getEndIndex();
		h.text = "";
		h.startSentence = start;
		if (t.length() > 1000) {//It should not be more than 1000 character
			h.selectionText = t.substring(0, 1000);
		} else {
			h.selectionText = t;
		}
		page.addAnnotation( h );
		resetSelection();
		invalidate();
		actionMenu.dismiss();
	}

	/**
	 * Same steps as addHighlight, but it stores the given text, passes the result to page.addNote,
	 * and leaves the action menu open.
	 */
	public void addNote(String text) {
		if ( page == null ) return ;
		if ( !hasSelection() ) {
			return;
		}

		final GlyphItem l = page.getLines().get(selection.getStartIndex());
		final int start = page.indexOfSentence(l.getRun());
		final String t = page.getTextRange(selection.getStartIndex(), selection.getEndIndex());
		final Annotate h = new Annotate();
		h.start = selection.getStartIndex();
		h.end = selection.getEndIndex();
		h.text = text;
		h.startSentence = start;
		if (t.length() > 1000) {//It should not be more than 1000 character
			h.selectionText = t.substring(0, 1000);
		} else {
			h.selectionText = t;
		}
		page.addNote(h);
		resetSelection();
		invalidate();
	}

	/**
	 * Opens the note editor for a new, empty Annotate that is not tied to the selection; an
	 * UpdateTextTask gets this view and that object.
	 */
	final void openAnnotateDialog() {
		final Annotate annotate = new Annotate();
		NotesFragment.showNoteEditDialog(activity, annotate, new UpdateTextTask(AnnotateView.this, annotate));
	}

	/**
	 * Logged-out users are sent to LoginActivity instead. Otherwise the selected text, cut to 200
	 * characters, is read before resetSelection clears the indices. A missing local product shows
	 * a toast, and the selection is already cleared by then. CommentDialog gets the page number
	 * counted from 1.
	 */
	public void openReview()
	{
		if(UserSession.isLoggedOut()) {
			final Intent intent = new Intent(getContext(), LoginActivity.class);
			getContext().startActivity(intent);
			return;
		}
		if( page != null){
			final String curtext = StringUtils.truncate(page.getTextRange(selection.getStartIndex(), selection.getEndIndex()), 200);
			resetSelection();
			final ProductRepository productRepository = new ProductRepository();
			final LocalProduct product = productRepository.getById(BookManager.getInstance().getProductId());
			if(product==null) {
				PlayerApp.showShortToast(activity.getString(R.string.product_lbl_review_not_allowed));
				return;
			}
			new CommentDialog(activity, product, page.getPageIndex()+1, curtext).show();
		}
	}

	/**
	 * Clears page, touchPoint and selection; methods that check page return early afterwards. Any
	 * exception while dismissing the menu is only printed.
	 */
	public void release() {
		page = null;
		touchPoint = null;
		selectionState = SelectionView.SelectionMode.READING;
		selection = null;
		if (actionMenu != null) {
			try {
				actionMenu.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
