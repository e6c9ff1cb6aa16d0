/*
 * Plays a book's audio through the BASS library, streaming bytes straight from the BookContent
 * through user file callbacks and tracking the playback position in milliseconds. loadBookAudio
 * creates the stream. seekTo moves and starts it, and starts a one-second PositionTicker chain
 * whose ticks push the position into BookManager.syncToPosition, so the selected sentence follows
 * the audio. SeekTask maps a time to a page and sentence off the main thread before seeking. The
 * single shared instance holds the stream handle, the read offset and the paused flag, and most
 * methods return early while no stream exists.
 */
package app.player.control;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import app.book.format.BookContent;
import app.book.format.TextSpan;

import com.taldedor.player.PlayerApp;
import com.un4seen.bass.BASS;

import java.nio.ByteBuffer;

public class AudioManager2 {
    private static AudioManager2 instance = new AudioManager2();
    private ReaderView controls;
    /**
     * Byte offset in the book data where the next FILEREADPROC read starts; reads and FILESEEKPROC
     * move it, and loadBookAudio sets it back to 0 before each new stream.
     */
    private long readPosition = 0L;

    /**
     * BASS stream handle; 0 means no stream, which makes most methods here return early.
     */
    int audioHandle = 0;
    /**
     * Last position in milliseconds, recorded by PositionTicker or savePosition and cleared by
     * stop and resetPosition.
     */
    double positionMillis = 0.0D;
    /**
     * Changed only through setPaused; pause() and the BASS playback state never touch it, so it
     * can differ from what the channel is doing.
     */
    private boolean paused = false;
    /**
     * new Handler() binds to the Looper of the thread that creates it, here the thread that
     * initialises this class.
     */
    final Handler handler = new Handler();
    final Runnable tickRunnable = new PositionTicker(this);

    public static AudioManager2 getInstance() {
        return instance;
    }

    /**
     * Removing any pending tick before posting keeps a single tick chain, so repeated seeks don't
     * make the position update more than once a second.
     */
    private void restartTicker() {
        synchronized (this.handler) {
            this.handler.removeCallbacks(this.tickRunnable);
            this.handler.postDelayed(this.tickRunnable, 1000);
        }
    }

    /**
     * Converts the stream length in bytes to seconds and then to milliseconds; a 2.5 second stream
     * gives 2500. Returns -1 when no stream exists.
     */
    public long getDuration() {
        if (this.audioHandle == 0) {
            return -1L;
        }
        long pos = BASS.BASS_ChannelGetLength(this.audioHandle, 0);
        return (long) (BASS.BASS_ChannelBytes2Seconds(this.audioHandle, pos) * 1000.0);
    }

    public void seekTo(double ms) {
        if (this.audioHandle == 0) {
            return;
        }
        double seconds = ms / 1000.0;
        try {
            // BASS positions are byte offsets, so the time is converted first; 1500 ms becomes 1.5
            // seconds and then the matching byte offset.
            long position = BASS.BASS_ChannelSeconds2Bytes(this.audioHandle, seconds);
            BASS.BASS_ChannelSetPosition(this.audioHandle, position, 0);
            // Passing false to BASS_ChannelPlay continues from the position just set instead of
            // restarting from the beginning.
            if (!isPlaying()) {
                BASS.BASS_ChannelPlay(this.audioHandle, false);
            }
            restartTicker();
            controls.showMenu();
        }
        catch (Exception e) {
            // Failures are not passed on; the BASS error code and the exception message go to
            // PlayerApp.reservedPair.
            int errCode = BASS.BASS_ErrorGetCode();
            PlayerApp.reservedPair("FOLIOREAD_FOLIO_MANAGER", "E:" + errCode + "\n" + e.getMessage());
        }
    }

    public void setVolume(float vol) {
        // Clamps to the range 0 to 1 before setting the global BASS volume; 1.5 becomes 1.0 and
        // -0.2 becomes 0.0.
        BASS.BASS_SetVolume(Math.min(1.0f, Math.max(vol, 0.0f)));
    }

    /**
     * Only starts the page and sentence lookup; the seek itself happens later, on the main thread,
     * in SeekTask.onPostExecute.
     */
    public void scheduleSeek(long millis) {
        (new SeekTask()).execute(millis);
    }

    public void setControls(ReaderView c) {
        this.controls = c;
    }

    public void loadBookAudio(BookContent book) {
        PlayerApp.reservedPair("FOLIOREAD_FOLIO_MANAGER", "loadBookAudio " + book.getSize());
        try {
            PlayerApp.reservedPair("FOLIOREAD_FOLIO_MANAGER", "current audio position " + this.readPosition);
            // The read offset must be back at 0 before the new stream makes its first read.
            this.readPosition = 0L;

            // Device -1 is the BASS default output, at 44100 Hz; this runs on every load.
            BASS.BASS_Init(-1, 44100, 0);
            AudioFileProcs afp = new AudioFileProcs(book);
            Object pointer = new Object();

            // Any previous stream is freed before its handle is replaced.
            BASS.BASS_StreamFree(this.audioHandle);
            // The new stream pulls its bytes through afp, which reads from the book at
            // readPosition.
            this.audioHandle = BASS.BASS_StreamCreateFileUser(0, 0, afp, pointer);

            PlayerApp.reservedPair("FOLIOREAD_FOLIO_MANAGER", "audioHandle: " + this.audioHandle);
        }
        catch (Exception e) {
            PlayerApp.reservedPair("FOLIOREAD_FOLIO_MANAGER", "Error in AudioManager.loadBookAudio()" + e.getMessage());
        }
    }

    public void seekToSentence(TextSpan sentence) {
        seekTo(sentence.getPosition());
    }

    public void setPaused(boolean value) {
        this.paused = value;
    }

    public double getPositionMillis() {
        return this.positionMillis;
    }

    public boolean hasAudio() {
        return this.audioHandle != 0;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isPlaying() {
        if (this.audioHandle == 0) {
            return false;
        }
        int state = BASS.BASS_ChannelIsActive(this.audioHandle);
        // BASS reports 1 for playing and 2 for stalled; a paused or stopped channel counts as not
        // playing.
        return (state == 1 || state == 2);
    }

    public void pause() {
        if (this.audioHandle == 0) {
            return;
        }
        // Pauses only the channel and leaves the paused flag as it was.
        BASS.BASS_ChannelPause(this.audioHandle);
        PlayerApp.reservedPair("FOLIOREAD_FOLIO_MANAGER", "paused at : " + this.positionMillis);
        this.controls.hideMenu();
    }

    public void stop() {
        if (this.audioHandle == 0) {
            return;
        }
        // Stops and frees the whole BASS device, not only the stream. Clearing the handle makes
        // hasAudio false, so the next long-content check creates audio again.
        BASS.BASS_Stop();
        BASS.BASS_Free();
        this.audioHandle = 0;
        this.positionMillis = 0.0D;
        PlayerApp.reservedPair("FOLIOREAD_FOLIO_MANAGER", "Folio stopped");
    }

    /**
     * Reads the current byte position, stores it as milliseconds and seeks back to the same spot.
     * That seek also resumes an idle channel and restarts the ticker.
     */
    public void savePosition() {
        if (this.audioHandle == 0) {
            return;
        }
        long pos = BASS.BASS_ChannelGetPosition(this.audioHandle, 0);
        this.positionMillis = BASS.BASS_ChannelBytes2Seconds(this.audioHandle, pos) * 1000.0;
        PlayerApp.reservedPair("FOLIOREAD_FOLIO_MANAGER", "lastTimePositionMillisecond: " + this.positionMillis);
        seekTo(this.positionMillis);
    }

    public void resetPosition() {
        if (this.audioHandle == 0) {
            return;
        }
        // Clears only the stored value; the stream's own position is not moved.
        this.positionMillis = 0.0D;
        controls.onRefresh();
    }


    /**
     * Runs BookContent.findLocation in the background. Back on the main thread it changes the
     * page, changes the sentence, or seeks directly, in that order of preference.
     */
    class SeekTask extends AsyncTask<Long, String, int[]> {
        Long target;

        @Override
        protected int[] doInBackground(Long... params) {
            // Kept in a field because onPostExecute needs the same time for its seek.
            target = params[0];
            if (target == null) {
                return null;
            } else {
                return BookManager.getInstance().book.findLocation(target);
            }
        }

        // location holds the page index and the sentence index of the target time
        @Override
        protected void onPostExecute(int[] location) {
            super.onPostExecute(location);
            // Without a location, a playing channel is left alone and an idle one falls through to
            // seekTo(target).
            if (location == null) {
                if (AudioManager2.getInstance().isPlaying()) {
                    return;
                }
            } else {
                BookManager manager = BookManager.getInstance();
                int newPage = location[0];
                if (manager.getPageIndex() != newPage) {
                    // With the flag set, loadPageOfBook2 does not pause the channel and
                    // refreshPage picks the page's first sentence. target goes in as the audio
                    // time that selectSentence can seek to.
                    AudioManager2.getInstance().setPaused(true);
                    manager.loadPage(newPage, location[1], 0, target);
                    return;
                } else {
                    int newSent = location[1];
                    if (manager.getSentenceIndex() != newSent) {
                        // goToSentence reaches selectSentence, which does its own seek when audio
                        // is idle.
                        manager.goToSentence(newSent, true);
                        return;
                    } else if (AudioManager2.getInstance().isPlaying()) {
                        return;
                    }
                }
            }
            seekTo(target);
        }
    }

    /**
     * BASS user file callbacks that serve the stream from the BookContent; they share the outer
     * readPosition with loadBookAudio.
     */
    class AudioFileProcs implements BASS.BASS_FILEPROCS {
        private final BookContent book;

        public AudioFileProcs(BookContent book) {
            this.book = book;
        }

        @Override
        public void FILECLOSEPROC(Object arg0) {
            Log.i("bass droid", "close");
        }

        @Override
        public long FILELENPROC(Object arg0) {
            // Total byte size, which BASS takes as the stream length.
            return this.book.getSize();
        }

        @Override
        public int FILEREADPROC(ByteBuffer buf, int length, Object arg2) {
            // Reads up to length bytes from readPosition into buf, and hands the count it reports
            // back to BASS.
            int read = this.book.readBytes(buf, readPosition, length);
            // Advances by exactly the count readBytes reports, so the next read continues from
            // there.
            readPosition += read;

            return read;
        }

        @Override
        public boolean FILESEEKPROC(long position, Object arg1) {
            // Only moves the offset, so every position is accepted and the next read starts there.
            readPosition = position;
            return true;
        }
    }
}
