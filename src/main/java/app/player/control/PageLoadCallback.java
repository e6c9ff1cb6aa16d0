/*
 * Receives the result of PageLoader.requestPage and installs it in BookManager. A plain page
 * clears the sentence view, resets the sentence state and is shown large. A layout page stores its
 * segments and view, the sentence values and the audio time, and refreshPage then chooses and
 * selects the sentence. The two empty callbacks leave the manager as loadPageOfBook2 left it, with
 * navigation controls disabled.
 */
package app.player.control;

import app.book.format.PageSegments;
import app.book.format.PageText2;

import com.taldedor.player.widget.SentencePageView;

class PageLoadCallback implements PageLoader.PageLoadListener {
    final BookManager manager;
    final int pageIndex;
    final int sentenceIndex;
    final int pageOffset;
    final double seconds;
    final boolean restoreAudio;

    /**
     * loadPageOfBook2 passes (pageIndex, restoreSentence, sentenceIndex, audioSeconds,
     * restoreAudio), so the field sentenceIndex holds restoreSentence and pageOffset holds
     * sentenceIndex.
     */
    PageLoadCallback(BookManager manager, int pageIndex, int sentenceIndex, int pageOffset, double seconds, boolean restoreAudio) {
        this.manager = manager;
        this.pageIndex = pageIndex;
        this.sentenceIndex = sentenceIndex;
        this.pageOffset = pageOffset;
        this.seconds = seconds;
        this.restoreAudio = restoreAudio;
    }


    @Override
    public void onNothingLoaded() {
    }


    @Override
    public void onImageLoaded(PageText2 page) {
        this.manager.plainPages = page;

        this.manager.pageSet = null;
        this.manager.pageView = null;
        this.manager.pageIndex = this.pageIndex;
        this.manager.setSentenceIndex(0);
        this.manager.setRestoreSentence(0);
        this.manager.setControlsVisibility(8);
        this.manager.updateControlStates();
        this.manager.controls.onPageLoaded();
        this.manager.controls.setLargeView(true);
    }


    @Override
    public void onLayoutLoaded(PageSegments segments, SentencePageView page) {
        this.manager.pageSet = segments;
        this.manager.pageView = page;
        this.manager.plainPages = null;

        this.manager.pageIndex = this.pageIndex;
        // The loadPage argument named restoreSentence becomes the manager's sentenceIndex, and the
        // one named sentenceIndex becomes its restoreSentence.
        this.manager.setSentenceIndex(this.sentenceIndex);
        this.manager.setRestoreSentence(this.pageOffset);
        this.manager.setAudioSeconds(this.seconds);
        // Runs last so that refreshPage sees every value set above.
        this.manager.refreshPage(this.restoreAudio);
    }


    @Override
    public void onLoadFailed() {
    }
}
