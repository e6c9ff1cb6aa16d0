/*
 * Loads book pages one at a time in background AsyncTasks and caches up to 12 results by page
 * index. requestPage records or refreshes a PageRequest, stamps it with a rising order counter,
 * and starts a LoadPageTask if none is running. When a task ends, onPostExecute marks a failure,
 * chains to the newest unloaded request through findLoaded(false), and then notifies the listener.
 * takePage hands out a loaded page and refreshes its order. The list and the current task are
 * changed under the LOCK monitor, and once loading goes idle cleanupRunnable is posted after 2000
 * ms.
 */
package app.player.control;

import android.os.AsyncTask;
import android.os.Handler;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.widget.SentencePageView;

import app.book.format.BookContent;
import app.book.format.PageSegments;
import app.book.format.PageText2;

import java.util.ArrayList;

public class PageLoader {

    /**
     * Exactly one callback fires per finished load, picked in this order: layout with widget,
     * image, out-of-memory error, otherwise nothing.
     */
    public interface PageLoadListener {
        void onLayoutLoaded(PageSegments layoutPage, SentencePageView pageWidget);
        void onImageLoaded(PageText2 pageImage);
        void onLoadFailed();
        void onNothingLoaded();
    }

    /**
     * Taken from BookManager on the first requestPage and kept until reset.
     */
    private static BookContent book;

    /**
     * Serves both as the synchronized monitor and as the tag passed to PlayerApp.reservedPair.
     */
    private static final String LOCK = "TALDEDOR_BOOK_PAGE_LOADER";

    private static Handler handler;

    /**
     * Grows by one on each request or take, so a higher order means more recent use; reset sets it
     * back to 0.
     */
    private static int requestCounter = 0;

    /**
     * Cache cap: a new 13th page evicts the request with the lowest order first.
     */
    private static final int CACHED_PAGES = 12;

    private static ArrayList<PageRequest> pageRequests;

    /**
     * Posted 2000 ms after loading goes idle, and removed when a task starts or a page is taken.
     */
    private static Runnable cleanupRunnable = new EmptyRunnable();

    /**
     * Non-null while a load runs; requestPage starts a task only when this is null, which keeps
     * loads serial.
     */
    private static AsyncTask<Void, Void, Void> loadTask;

    // Removes and returns the least recently requested page.
    private static PageRequest pollOldest() {
        PageRequest oldest = null;
        if (pageRequests != null && pageRequests.size() > 0) {
            int index = 0;
            // The strict comparison keeps the first of equal orders; for orders [5, 2, 7], index 1
            // is chosen.
            for(int i = 1; i < pageRequests.size(); i++) {
                if (pageRequests.get(i).order < pageRequests.get(index).order) {
                    index = i;
                }
            }

            oldest = pageRequests.get(index);
        }
        // Null when the list is null or empty, in which case nothing is removed.
        if (oldest != null) {
            pageRequests.remove(oldest);
        }
        return oldest;
    }

    /**
     * Returns the highest-order request whose loaded flag equals the argument and whose last load
     * did not fail, or null if none matches. Called with false to pick the next page to load.
     */
    public static PageRequest findLoaded(boolean after) {
        if (pageRequests != null && pageRequests.size() > 0) {
            PageRequest result = null;
            int index = -1;
            for(int i = 0; i < pageRequests.size(); i++) {
                PageRequest request = pageRequests.get(i);
                if (request.loaded == after && !request.failed) {
                    // For unloaded orders 3 and 9 this picks 9, the newest request; failed entries
                    // were skipped above, so a failing page is not retried until requestPage
                    // clears its flag.
                    if (index < 0 || request.order > pageRequests.get(index).order) {
                        index = i;
                        result = request;
                    }
                }
            }
            return result;
        }
        return null;
    }

    private static class LoadPageTask extends AsyncTask<Void, Void, Void> {
        PageRequest request;
        LoadPageTask(PageRequest request) {
            this.request = request;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancels a pending cleanup so it cannot run while this load is active.
            handler.removeCallbacks(cleanupRunnable);

            // The indicator runs for the length of the load and is stopped in onPostExecute.
            if (request.audioPlayer != null) {
                request.audioPlayer.start();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // requestPage can start a task for a page that is already cached; nothing is rebuilt
            // then.
            if (!request.loaded) {
                try {
                    // Pdf and Epub books yield a PageText2 image; other view types build a
                    // PageSegments layout and then a SentencePageView widget from it.
                    if (book.getViewType() == BookContent.ViewType.Pdf || book.getViewType() == BookContent.ViewType.Epub) {
                        request.pageImage = book.getPage(request.pageIndex);
                        request.loaded = true;
                    } else {
                        PlayerApp.reservedPair(LOCK, "start page: " + String.valueOf(request.pageIndex));
                        request.pageLayout = book.buildTrackInfo(request.pageIndex);
                        // A null layout leaves loaded false, so onPostExecute marks the request
                        // failed and the listener gets onNothingLoaded.
                        if (request.pageLayout != null) {
                            PlayerApp.reservedPair(LOCK, "start page view: " + String.valueOf(request.pageIndex));
                            request.pageWidget = new SentencePageView(request.pageLayout, book.getViewType(), request.pageIndex);

                            request.loaded = true;
                        }
                        PlayerApp.reservedPair(LOCK, "end: " + String.valueOf(request.pageIndex));
                    }
                } catch (Exception e) {
                    // An exception leaves loaded false and loadError null, which ends in
                    // onNothingLoaded.
                    PlayerApp.reservedPair(LOCK, "Error in loading page");
                } catch (OutOfMemoryError error) {
                    PlayerApp.reservedPair(LOCK, "Error in loading page - OutOfMemoryError");
                    // Kept so that onPostExecute reports onLoadFailed when no page was produced.
                    request.loadError = error;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (request.audioPlayer != null) {
                request.audioPlayer.stop();
            }

            boolean isRemoved = false;
            synchronized (LOCK) {
                // Once set, findLoaded skips this request when picking the next load.
                request.failed = !request.loaded;
                PageRequest newRequest = findLoaded(false); // most recently requested page that is not loaded yet
                // With nothing pending the loader goes idle and schedules cleanup; otherwise it
                // chains the next load, so only one task exists at a time.
                if (newRequest == null) {
                    loadTask = null;
                    handler.postDelayed(cleanupRunnable, 2000);
                } else {
                    loadTask = new LoadPageTask(newRequest);
                    loadTask.execute();
                }
                // A request evicted by pollOldest, or dropped by reset, during its load is no
                // longer found, so its listener is not called.
                isRemoved = findRequest(request.pageIndex) == null;
            }

            // The listener is called outside the lock, on the thread where AsyncTask runs
            // onPostExecute.
            if (request.listener != null && !isRemoved) {
                if (request.pageLayout != null && request.pageWidget != null) {
                    request.listener.onLayoutLoaded(request.pageLayout, request.pageWidget);
                } else if (request.pageImage != null) {
                    request.listener.onImageLoaded(request.pageImage);
                } else if (request.loadError != null) {
                    request.listener.onLoadFailed();
                } else {
                    request.listener.onNothingLoaded();
                }
            }
        }
    }

    /**
     * order is the recency stamp used for eviction and load choice; failed is set after an
     * unsuccessful load and cleared when the page is requested again.
     */
    private static class PageRequest {
        public int pageIndex;
        public int order;
        public boolean loaded;
        public PageSegments pageLayout;
        public SentencePageView pageWidget;
        public PageText2 pageImage;
        public ProgressIndicator audioPlayer;
        public OutOfMemoryError loadError;
        public PageLoadListener listener;
        public boolean failed;
    }

    public static void requestPage(final int pageIndex, ProgressIndicator audioPlayer, final PageLoadListener listener) {
        synchronized (LOCK)  {
            if (book == null) {
                book = BookManager.getInstance().book;
            }

            if (pageRequests == null) {
                pageRequests = new ArrayList<>();
            }
            if (handler == null) {
                handler = new Handler();
            }

            // Re-requesting a known page refreshes its order and listener and clears failed so it
            // can load again; the first audioPlayer is kept.
            PageRequest request = findRequest(pageIndex);
            if (request != null) {
                request.order = requestCounter++;
                request.listener = listener;
                request.failed = false;
            } else {
                request = new PageRequest();
                request.pageIndex = pageIndex;
                request.order = requestCounter++;
                request.audioPlayer = audioPlayer;
                request.listener = listener;
                // Eviction happens before adding, so the list never holds more than 12 requests.
                if (pageRequests.size() >= CACHED_PAGES) {
                    pollOldest();
                }
                pageRequests.add(request);
            }

            // If a task is running, the new request waits until onPostExecute picks it through
            // findLoaded(false).
            if (loadTask == null) {
                loadTask = new LoadPageTask(request);
                loadTask.execute();
            }
        }
    }

    /**
     * Returns a PageText2 or a SentencePageView as Object, or null when the page is unknown or not
     * loaded yet; a successful take counts as use and refreshes its order.
     */
    public static Object takePage(int pageIndex) {
        synchronized (LOCK) {
            if (pageRequests != null) {
                PageRequest request = findRequest(pageIndex);
                if (request != null && request.loaded) {
                    request.order = requestCounter++;
                    handler.removeCallbacks(cleanupRunnable);
                    // Cleanup is only rescheduled when no load is running; otherwise the running
                    // task schedules it when it finishes.
                    if (loadTask == null) {
                        handler.postDelayed(cleanupRunnable, 2000);
                    }
                    if (request.pageImage != null) {
                        return request.pageImage;
                    } else {
                        return request.pageWidget;
                    }
                }
                return null;
            }
        }

        return null;
    }

    private static PageRequest findRequest(int pageIndex) {
        if (pageRequests != null && pageRequests.size() > 0) {
            for(PageRequest request : pageRequests) {
                if (request.pageIndex == pageIndex) {
                    return request;
                }
            }
        }
        return null;
    }

    /**
     * Drops the cached requests and the book, so the next requestPage fetches the current book
     * from BookManager and numbering restarts at 0; the handler and loadTask are kept.
     */
    public static void reset() {
        pageRequests = null;
        book = null;
        requestCounter = 0;
    }

}
