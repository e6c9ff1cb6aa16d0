// Stand-in for un4seen's BASS audio library (native code, not served): no sound is made. A stream
// reads its data through the file callbacks it is given (length, a first block, and on as it
// "plays"), and reports its length and a position that advances with the clock while playing, at a
// nominal 128 kbit/s (16000 bytes a second). Own code, written from the app's callers.
package com.un4seen.bass;

import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class BASS {
    /** The callbacks a user stream reads its file through. */
    public interface BASS_FILEPROCS {
        void FILECLOSEPROC(Object user);

        long FILELENPROC(Object user);

        int FILEREADPROC(ByteBuffer buffer, int length, Object user);

        boolean FILESEEKPROC(long offset, Object user);
    }

    private static final int BYTES_PER_SECOND = 16000;
    private static final int BLOCK = 4096;
    private static final int ACTIVE_STOPPED = 0;
    private static final int ACTIVE_PLAYING = 1;
    private static final int ACTIVE_PAUSED = 3;
    private static final int ERROR_OK = 0;
    private static final int ERROR_HANDLE = 5;
    private static final int ERROR_INIT = 8;
    private static final int ERROR_POSITION = 7;
    private static final int ERROR_ILLPARAM = 20;
    private static final int ERROR_NOPLAY = 24;
    private static final int ERROR_FILEFORM = 41;

    private static final Map<Integer, Stream> streams = new HashMap<>();
    private static boolean initialized;
    private static int nextHandle = 1;
    private static int error;
    /** The output volume; nothing is played, so it is only kept. */
    private static float volume = 1f;

    private BASS() {
    }

    /** One user stream: its callbacks, length, state and play clock. */
    private static final class Stream {
        final BASS_FILEPROCS procs;
        final Object user;
        final long length;
        final ByteBuffer buffer = ByteBuffer.allocateDirect(BLOCK);
        int state = ACTIVE_STOPPED;
        long basePosition;
        long startedAt;
        long readUpTo;

        Stream(BASS_FILEPROCS procs, Object user, long length) {
            this.procs = procs;
            this.user = user;
            this.length = length;
        }

        long position() {
            if (state != ACTIVE_PLAYING) {
                return basePosition;
            }
            long played = (SystemClock.uptimeMillis() - startedAt) * BYTES_PER_SECOND / 1000;
            long position = Math.min(length, basePosition + played);
            if (position >= length) {
                // The end was reached: the channel stops there.
                basePosition = length;
                state = ACTIVE_STOPPED;
            }
            return position;
        }

        void freeze() {
            basePosition = position();
        }

        /** Reads the file on up to the given position, as playing it would. */
        boolean readTo(long position) {
            while (readUpTo < position) {
                buffer.clear();
                int wanted = (int) Math.min(BLOCK, position - readUpTo);
                int read = procs.FILEREADPROC(buffer, wanted, user);
                if (read <= 0) {
                    return false;
                }
                readUpTo += read;
            }
            return true;
        }
    }

    private static Stream stream(int handle) {
        Stream s = streams.get(handle);
        error = s == null ? ERROR_HANDLE : ERROR_OK;
        return s;
    }

    /**
     * Always succeeds and ignores device, rate and flags, even when already initialized, where
     * BASS fails with BASS_ERROR_ALREADY.
     */
    public static synchronized boolean BASS_Init(int device, int freq, int flags) {
        initialized = true;
        error = ERROR_OK;
        return true;
    }

    public static synchronized boolean BASS_Stop() {
        for (Stream s : streams.values()) {
            if (s.state == ACTIVE_PLAYING) {
                s.freeze();
                s.state = ACTIVE_PAUSED;
            }
        }
        error = ERROR_OK;
        return true;
    }

    /** Frees every stream, closing its file, and ends the output until BASS_Init. */
    public static synchronized boolean BASS_Free() {
        if (!initialized) {
            error = ERROR_INIT;
            return false;
        }
        for (Stream s : streams.values()) {
            s.procs.FILECLOSEPROC(s.user);
        }
        streams.clear();
        initialized = false;
        error = ERROR_OK;
        return true;
    }

    public static synchronized boolean BASS_SetVolume(float value) {
        if (value < 0f || value > 1f) {
            error = ERROR_ILLPARAM;
            return false;
        }
        volume = value;
        error = ERROR_OK;
        return true;
    }

    public static synchronized int BASS_ErrorGetCode() {
        return error;
    }

    /** Opens a stream on the file reached through procs; 0 when it is empty or can't be read. */
    public static synchronized int BASS_StreamCreateFileUser(int system, int flags, BASS_FILEPROCS procs, Object user) {
        if (!initialized) {
            error = ERROR_INIT;
            return 0;
        }
        // The format is never checked: any file whose first block can be read opens, where BASS
        // fails with BASS_ERROR_FILEFORM on data it can't decode; system and flags are ignored.
        long length = procs.FILELENPROC(user);
        Stream s = new Stream(procs, user, length);
        if (length <= 0 || !s.readTo(Math.min(BLOCK, length))) {
            procs.FILECLOSEPROC(user);
            error = ERROR_FILEFORM;
            return 0;
        }
        int handle = nextHandle++;
        streams.put(handle, s);
        error = ERROR_OK;
        return handle;
    }

    public static synchronized boolean BASS_StreamFree(int handle) {
        Stream s = stream(handle);
        if (s == null) {
            return false;
        }
        streams.remove(handle);
        s.procs.FILECLOSEPROC(s.user);
        return true;
    }

    public static synchronized boolean BASS_ChannelPlay(int handle, boolean restart) {
        Stream s = stream(handle);
        if (s == null) {
            return false;
        }
        s.freeze();
        if (restart || s.basePosition >= s.length) {
            if (!BASS_ChannelSetPosition(handle, 0, 0)) {
                return false;
            }
        }
        s.startedAt = SystemClock.uptimeMillis();
        s.state = ACTIVE_PLAYING;
        return true;
    }

    public static synchronized boolean BASS_ChannelPause(int handle) {
        Stream s = stream(handle);
        if (s == null) {
            return false;
        }
        // A paused channel also gets ERROR_NOPLAY here, where BASS reports BASS_ERROR_ALREADY.
        if (s.position() >= s.length || s.state != ACTIVE_PLAYING) {
            error = ERROR_NOPLAY;
            return false;
        }
        s.freeze();
        s.state = ACTIVE_PAUSED;
        return true;
    }

    /** 0 stopped, 1 playing, 3 paused. */
    public static synchronized int BASS_ChannelIsActive(int handle) {
        Stream s = stream(handle);
        if (s == null) {
            return ACTIVE_STOPPED;
        }
        s.position();
        return s.state;
    }

    public static synchronized long BASS_ChannelGetLength(int handle, int mode) {
        Stream s = stream(handle);
        // mode is ignored and the file's byte length is returned, where BASS gives the decoded
        // length in the mode asked for.
        return s == null ? -1 : s.length;
    }

    /** The position in bytes; the file is read on up to it. */
    public static synchronized long BASS_ChannelGetPosition(int handle, int mode) {
        Stream s = stream(handle);
        if (s == null) {
            return -1;
        }
        long position = s.position();
        s.readTo(position);
        return position;
    }

    /** Moves to a byte position, seeking the file there through the callbacks. */
    public static synchronized boolean BASS_ChannelSetPosition(int handle, long position, int mode) {
        Stream s = stream(handle);
        if (s == null) {
            return false;
        }
        // position is taken as a file byte offset whatever the mode, where BASS seeks in decoded
        // data.
        if (position < 0 || position > s.length || !s.procs.FILESEEKPROC(position, s.user)) {
            error = ERROR_POSITION;
            return false;
        }
        s.basePosition = position;
        s.startedAt = SystemClock.uptimeMillis();
        s.readUpTo = position;
        s.readTo(Math.min(s.length, position + BLOCK));
        return true;
    }

    public static synchronized double BASS_ChannelBytes2Seconds(int handle, long position) {
        Stream s = stream(handle);
        if (s == null) {
            return -1;
        }
        return position / (double) BYTES_PER_SECOND;
    }

    public static synchronized long BASS_ChannelSeconds2Bytes(int handle, double seconds) {
        Stream s = stream(handle);
        if (s == null) {
            return -1;
        }
        return (long) (seconds * BYTES_PER_SECOND);
    }
}
