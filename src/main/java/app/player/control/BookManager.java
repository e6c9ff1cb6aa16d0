/*
 * Keeps the state of the open book: the current page, either a sentence layout (pageSet and
 * pageView) or a plain page (plainPages), plus the selected sentence, bookmarks, and notes and
 * highlights cached per page. Opening goes through openProduct, BookLoadTask, loadPage,
 * PageLoader.requestPage, PageLoadCallback and refreshPage, and ends in selectSentence, which
 * seeks AudioManager2 to the sentence when audio is idle on an overlapping page. In the other
 * direction, PositionTicker calls syncToPosition so the selection follows playback. A ReaderView
 * must be set through setControls before pages load, since most paths update it.
 */
package app.player.control;

import android.util.SparseArray;

import app.book.format.BookContent;
import app.book.format.PageSegments;
import app.book.format.PageText2;
import app.book.format.TextSpan;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.repository.AnnotateRepository;
import com.taldedor.player.data_access.repository.BookmarkRepository;
import com.taldedor.player.data_access.structure.Annotate;
import com.taldedor.player.data_access.structure.Bookmark;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.utils.UserSession;
import com.taldedor.player.widget.SentencePageView;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

public class BookManager {
    private static BookManager instance = new BookManager();
    private List<Annotate> annotations;
    public BookContent book;
    private List<Bookmark> bookmarks;
    /**
     * In the shown paths pageSet and pageView are set together and are null while a plain page is
     * shown, and plainPages is null while a sentence page is shown.
     */
    PageSegments pageSet;
    /**
     * Per-page lists built on first request from annotations; reloadAnnotations clears both.
     */
    SparseArray<List<Annotate>> notesCache = new SparseArray<List<Annotate>>();
    SparseArray<List<Annotate>> highlightsCache = new SparseArray<List<Annotate>>();

    public LocalProduct product;
    ReaderView controls;
    int pageIndex;
    PageText2 plainPages;
    BookLoadTask loadTask;
    /**
     * Sentence number that refreshPage hands to findSentenceByNumber; 0 means none.
     */
    private int restoreSentence;
    /**
     * Index of the selected sentence in pageView; refreshPage also treats 0 as unset.
     */
    private int sentenceIndex;
    SentencePageView pageView;
    /**
     * Audio time that selectSentence passes to seekTo for AvaAudio and AvaStory books; 0 means
     * seek to the sentence instead.
     */
    private double audioSeconds;

    private BookManager() {
    }

    public static BookManager getInstance() {
        return instance;
    }

    /**
     * Passes the same value to five ReaderView setters; callers pass 8 when the page has no
     * overlap or is a plain page, and 0 otherwise.
     */
    final void setControlsVisibility(int visibility) {
        this.controls.setBackgroundColor(visibility);
        this.controls.setPlayPauseVisibility(visibility);
        this.controls.setTextSize(visibility);
        this.controls.setPageIndex(visibility);
        this.controls.setContentId(visibility);
    }

    /**
     * Both values come from the page's neighbours: the first setter gets hasNextPage and the
     * second gets hasPreviousPage.
     */
    final void updateControlStates() {
        this.controls.setFullscreen(hasNextPage());
        this.controls.setFastBackwardEnabled(hasPreviousPage());
    }

    private boolean hasContent() {
        return (this.pageView != null || this.plainPages != null);
    }

    /**
     * Called each time PositionTicker sees a new position. When the time leaves the selected
     * sentence's span, the sentence at that time is selected, and if there is none past the last
     * sentence the page advances. For a sentence at 4000 ms with extent 1500, times from 4000 to
     * 5500 keep it, while 5600 triggers a lookup.
     */
    public void syncToPosition(long audioPosition) {
        if (this.pageView == null || !hasContent()) {
            // With no sentence page there is nothing to follow, so playback pauses.
            AudioManager2.getInstance().pause();
        } else {
            TextSpan selection = getCurrentSentence();
            if (selection != null) {
                long from = selection.getPosition();
                long to = from + selection.getExtent();
                if (audioPosition < from || audioPosition > to) {
                    TextSpan newSentence = this.pageView.getSentenceAtTime(audioPosition);
                    if (newSentence == null) {
                        if (selection.equals(this.pageView.getLastSentence()) && audioPosition > to) {
                            // The paused flag stops loadPageOfBook2 from pausing the channel, so
                            // audio keeps running across the page change.
                            AudioManager2.getInstance().setPaused(true);
                            nextPage();
                        }
                    } else if (!selection.equals(newSentence)) {
                        PlayerApp.reservedPair("FOLIOREAD_BOOK_MANAGER", "Change current sentence ==>" + newSentence.getNormalizedText());
                        selectSentence(newSentence, false);
                    }
                }
            } else {
                TextSpan newSentence = this.pageView.getSentenceAtTime(audioPosition);
                if (newSentence != null) {
                    selectSentence(newSentence, false);
                }
            }

            // Reports the position to the controls on every call, whether or not the sentence
            // changed.
            this.controls.setProductId(audioPosition);
        }
    }

    /**
     * Shows a page PageLoader already prepared instead of loading it. Returns false when no book
     * is open, the page and sentence are already current, or nothing is cached, so the caller has
     * to load the page another way.
     */
    public boolean showCachedPage(int page, int sentence) {
        if (this.book != null && (this.pageIndex != page || this.sentenceIndex != sentence)) {
            Object cached = PageLoader.takePage(page);
            if (cached != null) {
                this.pageIndex = page;
                this.restoreSentence = 0;
                if (cached instanceof PageText2) {
                    this.plainPages = (PageText2) cached;
                    this.pageSet = null;
                    this.pageView = null;
                    this.sentenceIndex = 0;
                    updateControlStates();
                } else {
                    if (!(cached instanceof SentencePageView)) {
                        return true;
                    }
                    this.pageView = (SentencePageView) cached;
                    this.pageSet = this.pageView.getBook();
                    this.plainPages = null;
                    // The requested index is applied and then read back, so sentenceIndex holds
                    // what the view actually selected.
                    TextSpan target = this.pageView.getSentence(sentence);
                    this.pageView.setCurrentSentence(target);
                    this.sentenceIndex = this.pageView.getCurrentSentenceIndex();
                    updateControlStates();
                    if (!this.pageSet.hasOverlap()) {
                        setControlsVisibility(8);
                    } else {
                        setControlsVisibility(0);
                        updateNavigation(target);
                        // Audio that is already playing jumps to the new sentence; idle audio
                        // stays idle here.
                        if (AudioManager2.getInstance().isPlaying()) {
                            AudioManager2.getInstance().seekToSentence(target);
                        }
                    }
                }
                this.controls.setLargeView(false);
                return true;
            }
        }
        return false;
    }


    public void setAudioSeconds(double audioSeconds) {
        this.audioSeconds = audioSeconds;
    }

    public void loadPage(int pageIndex, int restoreSentence, int sentenceIndex, double audioSeconds) {
        loadPageOfBook2(pageIndex, restoreSentence, sentenceIndex, audioSeconds, false);
    }

    /**
     * Returns the cached list when there is one. Otherwise it filters annotations for highlights
     * on this page and caches the result, even an empty one, and callers share that list.
     */
    public List<Annotate> getHighlights(int page) {
        List<Annotate> existing = this.highlightsCache.get(page);
        if (existing != null) {
            return existing;
        }
        List<Annotate> result = new ArrayList<Annotate>();
        if (this.annotations != null) {
            for (Annotate annotate : this.annotations) {
                if (annotate.page == page && annotate.type == Annotate.HIGHLIGHT_TYPE) {
                    result.add(annotate);
                }
            }
        }
        this.highlightsCache.append(page, result);
        return result;
    }

    /**
     * Stamps the highlight with product, user, page and the ADD action before storing it; the
     * reload then clears the caches so the new highlight shows up.
     */
    public void addHighlight(int page, Annotate annotate) {
        annotate.productId = getProductId();
        annotate.userId = UserSession.getUserId();
        annotate.page = page;
        annotate.action = "ADD";
        new AnnotateRepository().addHighlight(annotate);
        reloadAnnotations();
    }

    /**
     * Does nothing until a sentence page is shown.
     */
    public void goToSentence(int index, boolean largeView) {
        if (this.pageView != null)
            selectSentence(this.pageView.getSentence(index), largeView);
    }

    public void setControls(ReaderView controls) {
        this.controls = controls;
    }

    /**
     * On a page whose segments overlap, this also updates navigation and, when audio is idle,
     * seeks, which starts playback because seekTo plays an idle channel. AvaAudio and AvaStory
     * books seek to a nonzero audioSeconds instead of the sentence start.
     */
    public void selectSentence(TextSpan sentence, boolean largeView) {
        if (this.pageView == null) {
            return;
        }
        this.pageView.setCurrentSentence(sentence);
        this.sentenceIndex = this.pageView.getCurrentSentenceIndex();
        if (this.pageSet.hasOverlap()) {
            updateNavigation(sentence);
            if (!AudioManager2.getInstance().isPlaying()) {
                BookContent.ViewType viewType = this.book.getViewType();
                if ((viewType == BookContent.ViewType.AvaAudio || viewType == BookContent.ViewType.AvaStory) && this.audioSeconds != 0.0D) {
                    AudioManager2.getInstance().seekTo(this.audioSeconds);
                } else {
                    AudioManager2.getInstance().seekToSentence(sentence);
                }
            }
        }
        this.controls.setLargeView(largeView);
    }

    /**
     * Sentence pages save the page, the sentence index and the audio position; plain pages save
     * the page with sentence 0 and time 0. A null product saves nothing.
     */
    public void saveReadingPosition(LocalProduct product) {
        if (product == null) {
            return;
        }
        if (this.book != null && this.pageView != null) {
            LocalProduct.saveReadPosition(product, this.pageIndex, this.pageView.getCurrentSentenceIndex(), AudioManager2.getInstance().getPositionMillis());
        }
        if (this.book != null && this.plainPages != null) {
            LocalProduct.saveReadPosition(product, this.pageIndex, 0, 0.0);
        }
    }

    /**
     * Either rejects the key, reuses the book already open for this product, or starts a new load.
     * The key must be present and at least 16 bytes long.
     */
    public void openProduct(LocalProduct product, int pageIndex, int restoreSentence, int sentenceIndex, double audioSeconds) {
        byte[] arrayOfByte;
        // Drops pages prepared for any earlier request first.
        PageLoader.reset();
        if (product == null || (arrayOfByte = product.getKeyBytes()) == null || arrayOfByte.length < 16) {
            PlayerApp.showLongToast(PlayerApp.getAppContext().getString(R.string.player_err_invalid_activation_key));
            this.controls.finish();
        } else if (this.book != null && getProductId() == product.getProductId()) {
            // Audio is created only for long content, and only if no stream exists yet.
            if (this.book.isLongContent() && !AudioManager2.getInstance().hasAudio()) {
                AudioManager2.getInstance().loadBookAudio(this.book);
            }
            loadPage(pageIndex, restoreSentence, sentenceIndex, audioSeconds);
        } else {
            if (this.loadTask != null) {
                // A cancelled AsyncTask does not run onPostExecute, so an older load cannot
                // install its book over the newer one.
                this.loadTask.cancel(true);
            }
            this.loadTask = new BookLoadTask();
            this.loadTask.setProduct(product, arrayOfByte, new InvalidProductHandler(this, product, pageIndex, restoreSentence, sentenceIndex, audioSeconds));
            this.loadTask.execute(new Void[0]);
        }
    }

    /**
     * Linear search for the first bookmark matching both the book page and the audio position;
     * null when none matches or bookmarks are not loaded.
     */
    private Bookmark findBookmark(long page, int audioPosition) {
        if (this.bookmarks != null) {
            for (Bookmark bookmark : this.bookmarks) {
                if (bookmark.page == page && bookmark.audioPosition == audioPosition) {
                    return bookmark;
                }
            }
        }
        return null;
    }

    /**
     * Starts an asynchronous page load. Playback is paused unless the paused flag is set, and
     * navigation controls stay disabled until PageLoadCallback finishes. The callback stores
     * restoreSentence as BookManager.sentenceIndex and sentenceIndex as restoreSentence.
     */
    private void loadPageOfBook2(int pageIndex, int restoreSentence, int sentenceIndex, double audioSeconds, boolean restoreAudio) {
        if (this.book == null) {
            return;
        }
        if (AudioManager2.getInstance().isPlaying() && !AudioManager2.getInstance().isPaused()) {
            PlayerApp.reservedPair("FOLIOREAD_BOOK_MANAGER", "pause in loadPageOfBook()");
            AudioManager2.getInstance().pause();
        }
        this.controls.setFullscreen(false);
        this.controls.setPlaying(false);
        this.controls.setFastBackwardEnabled(false);
        this.controls.setKeepScreenOn(false);
        PageLoader.requestPage(pageIndex, this.controls.getAudioPlayer(), new PageLoadCallback(this, pageIndex, restoreSentence, sentenceIndex, audioSeconds, restoreAudio));
    }

    /**
     * Compares by reference with the page's first and last sentences. On the first sentence of
     * page 0 setKeepScreenOn gets false, and on the last sentence of the last page setPlaying gets
     * false.
     */
    private void updateNavigation(TextSpan sentence) {
        if (this.controls != null && this.pageView != null) {
            this.controls.setKeepScreenOn(
                    (sentence != this.pageView.getFirstSentence()) || hasPreviousPage());
            this.controls.setPlaying(
                    (sentence != this.pageView.getLastSentence()) || hasNextPage());
        }
    }

    /**
     * Picks the sentence to select once a layout page arrives. With the paused flag set it is the
     * first sentence. Otherwise a nonzero sentenceIndex wins, then a nonzero restoreSentence, then
     * the last sentence when restoreAudio is set, and else the first.
     */
    void refreshPage(boolean restoreAudio) {
        try {
            TextSpan target;

            target = this.pageView.getFirstSentence();

            if (!AudioManager2.getInstance().isPaused()) {
                if (this.sentenceIndex != 0) {
                    target = this.pageView.getSentence(this.sentenceIndex);
                } else if (this.restoreSentence != 0) {
                    target = this.pageView.findSentenceByNumber(this.restoreSentence);
                } else if (restoreAudio) {
                    // previousSentence reaches this branch through previousPage(true), so stepping
                    // back from a page's first sentence lands on the previous page's last
                    // sentence.
                    target = this.pageView.getLastSentence();
                } else {
                    target = this.pageView.getFirstSentence();
                }
            }

            if (!this.pageSet.hasOverlap()) {
                setControlsVisibility(8);
            } else {
                setControlsVisibility(0);
            }

            updateControlStates();
            this.controls.onPageLoaded();
            // Selecting also seeks the audio when the page overlaps and audio is idle.
            selectSentence(target, true);
        } catch (Exception ex) {
            ex.getMessage();
            ex.fillInStackTrace();
            PlayerApp.reservedNoArg();
        }
    }

    public void nextSentence() {
        if ((this.pageView != null) && (hasContent())) {
            TextSpan newSentence = this.pageView.getNextSentence(getCurrentSentence());
            if (newSentence == null) {
                nextPage();
            } else {
                // Pausing first makes isPlaying false, so selectSentence seeks to the new sentence
                // and playback resumes from there.
                AudioManager2.getInstance().pause();
                selectSentence(newSentence, false);
            }
        }
    }

    public void previousSentence() {
        if ((this.pageView != null) && (hasContent())) {
            TextSpan newSentence = this.pageView.getPreviousSentence(getCurrentSentence());
            if (newSentence == null) {
                previousPage(true);
            } else {
                AudioManager2.getInstance().pause();
                selectSentence(newSentence, false);
            }
        }
    }

    public boolean hasNextPage() {
        // Needs a loaded book. With 10 pages, index 9 gives 9 + 1 < 10, which is false.
        return (this.pageIndex + 1 < this.book.getPageCount());
    }

    public boolean hasPreviousPage() {
        return (this.pageIndex > 0);
    }

    /**
     * Same per-page cache scheme as getHighlights, applied to notes.
     */
    public List<Annotate> getNotes(int page) {
        List<Annotate> existing = this.notesCache.get(page);
        if (existing != null) {
            return existing;
        }
        List<Annotate> result = new ArrayList<Annotate>();
        if (this.annotations != null) {
            for (Annotate annotate : this.annotations) {
                // Notes only. Empty lists are cached as well.
                if (annotate.page == page && annotate.type == Annotate.NOTE_TYPE) {
                    result.add(annotate);
                }
            }
        }
        this.notesCache.append(page, result);
        return result;
    }

    public void addNote(int page, Annotate annotate) {
        annotate.productId = getProductId();
        annotate.userId = UserSession.getUserId();
        annotate.page = page;
        annotate.action = "ADD";
        new AnnotateRepository().addNote(annotate);
        reloadAnnotations();
    }

    public TextSpan getCurrentSentence() {
        if (this.pageView != null)
            return this.pageView.getCurrentSentence();
        return null;
    }

    public void setRestoreSentence(int restoreSentence) {
        this.restoreSentence = restoreSentence;
    }

    public void setSentenceIndex(int sentenceIndex) {
        this.sentenceIndex = sentenceIndex;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public SentencePageView getPageView() {
        return this.pageView;
    }

    public PageText2 getPlainPages() {
        return this.plainPages;
    }

    /**
     * 0 when no product is set.
     */
    public long getProductId() {
        return (this.product == null) ? 0L : this.product.getProductId();
    }

    public int getSentenceIndex() {
        return this.sentenceIndex;
    }

    public void loadBookmarks() {
        this.bookmarks = (new BookmarkRepository()).getBookmarks(getProductId());
    }

    /**
     * At the last page the audio position is reset and false is returned.
     */
    public boolean nextPage() {
        if (hasNextPage()) {
            loadPage(this.pageIndex + 1, 0, 0, 0.0);
            return true;
        }
        AudioManager2.getInstance().resetPosition();
        return false;
    }

    /**
     * Translates the page through bookmarkForPage first; a bookmark counts only while its action
     * is ADD.
     */
    public boolean isBookmarked(int page, int audioPosition) {
        if (this.book == null) {
            return false;
        }
        long bookPage = this.book.bookmarkForPage(page);
        Bookmark bookmark = findBookmark(bookPage, audioPosition);
        return bookmark != null && bookmark.action.equals("ADD");
    }

    /**
     * Creates a bookmark, marks an active one deleted, or reactivates a deleted one with the new
     * text. Returns true when the bookmark is active afterwards. Needs a loaded book.
     */
    public boolean toggleBookmark(int page, int audioPosition, String text) {
        BookmarkRepository rep = new BookmarkRepository();
        long bookPage = this.book.bookmarkForPage(page);

        Bookmark result = findBookmark(bookPage, audioPosition);

        if (result == null) {
            result = new Bookmark();

            result.productId = getProductId();
            result.userId = UserSession.getUserId();
            result.page = bookPage;
            result.audioPosition = audioPosition;
            result.text = text;
            result.action = "ADD";
            result.version = 1;
            rep.addBookmark(result);
        } else if (result.action.equals("ADD")) {
            rep.markBookmarkDeleted(result);
            result = null;
        } else {
            result.action = "ADD";
            result.text = text;
            rep.updateBookmark(result);
        }

        // Reloads so that findBookmark sees the change.
        loadBookmarks();
        return (result != null);
    }

    public boolean previousPage(boolean restoreAudio) {
        if (hasPreviousPage()) {
            loadPageOfBook2(this.pageIndex - 1, 0, 0, 0.0D, restoreAudio);
            return true;
        }
        AudioManager2.getInstance().resetPosition();
        return false;
    }

    /**
     * Clears the caches before the reload so no list built from the old annotations survives.
     */
    public void reloadAnnotations() {
        this.notesCache.clear();
        this.highlightsCache.clear();
        this.annotations = (new AnnotateRepository()).getAnnotations(getProductId(), false);
    }

    /**
     * Redraws the current page without loading anything; for sentence pages it also creates audio
     * if long content has none yet.
     */
    public void refreshPageOfBook() {
        if (hasContent()) {
            if (this.pageView != null) {
                if (this.book.isLongContent() && !AudioManager2.getInstance().hasAudio()) {
                    AudioManager2.getInstance().loadBookAudio(this.book);
                }
                this.controls.onPageLoaded();
            } else if (this.plainPages != null) {
                this.controls.onPageLoaded();
            }
            this.controls.setLargeView(false);
        }
    }

    /**
     * Acts only when a book is open. Releases the book and resets positions, annotations and
     * bookmarks; pageSet, the caches and the product stay as they are.
     */
    public void close() {
        if (this.book != null) {
            this.annotations = null;
            this.bookmarks = null;
            this.pageIndex = 0;
            this.sentenceIndex = 0;
            this.restoreSentence = 0;
            this.audioSeconds = 0.0D;
            this.book.release();
            this.book = null;
            this.pageView = null;
            this.plainPages = null;
            AudioManager2.getInstance().resetPosition();
        }
    }
}
