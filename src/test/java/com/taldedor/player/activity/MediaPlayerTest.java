/*
 * Plays an MP3 wrapped in an enciphered test book the way the library opens it, then checks what
 * the player does. The helper play() writes the book, builds a LocalProduct with the book's key,
 * lets LocalProduct.start launch the player, builds MediaPlayerActivity from that intent and polls
 * until isPlaying turns true. The tests then act on the same activity through its buttons, the
 * telephony call state, its product list and the notification built by NotificationService, and
 * read the results from ExoPlayer's playWhenReady and playback state.
 */
package com.taldedor.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.book.format.AvaTestBook;

import com.google.android.exoplayer2.Player;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.receivers.NotificationService;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.Crypto;

import ir.mehr.app.R;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * An MP3 inside an enciphered book file, opened as the library opens it: MediaPlayerActivity hands
 * ExoPlayer a ProductDataSource, which deciphers the file's chunks with the product's key. There
 * is no decoder under Robolectric, so ExoPlayer reads and parses the stream and plays it silently.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTest {
    /**
     * A fresh folder for each test holds the book file that play() writes, so tests do not share
     * files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Three seconds of MPEG-1 layer III frames at 128 kbit/s, 44.1 kHz: 417 bytes each, silent. */
    private static byte[] mp3() {
        // Each frame is 144 × 128000 / 44100 = 417.96 bytes, rounded down to 417 with no padding;
        // 115 frames of 1152 samples at 44100 Hz last about 3.004 s, the 3000 ms the test expects.
        byte[] audio = new byte[115 * 417];
        for (int i = 0; i < audio.length; i += 417) {
            // Only each frame's four header bytes are set; the body stays zero, which gives
            // silence.
            audio[i] = (byte) 0xff;
            audio[i + 1] = (byte) 0xfb;
            audio[i + 2] = (byte) 0x90;
            audio[i + 3] = (byte) 0x44;
        }
        return audio;
    }

    /** Opens the product the way the library does and waits until ExoPlayer is ready and playing. */
    private MediaPlayerActivity play() throws Exception {
        File file = AvaTestBook.write(folder.newFile("song.ava"), "آهنگ", "-", "-", "audio/mp3", mp3());
        LocalProduct product = new LocalProduct();
        product.setProductId(52);
        product.setName("آهنگ");
        product.setPath(file.getPath());
        // The product keeps its key enciphered by Crypto; ProductDataSource has to recover the raw
        // test key from it to decipher the chunks.
        product.setKey(Crypto.encryptHexString(AppUtils.toHex(AvaTestBook.KEY)));
        // Server activation is set so the product opens as an activated book.
        product.setActivationType(LocalProduct.ActivationType.Server);
        product.start(RuntimeEnvironment.getApplication());
        // start launches the player by an intent on the application, so the test takes that intent
        // from the application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MediaPlayerActivity activity = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
        // Up to 100 rounds of a 5 ms sleep and a 10 ms idle of the main looper, since ExoPlayer
        // prepares on its own thread; play() returns even if playback never started, and the tests
        // assert isPlaying.
        for (int i = 0; i < 100 && !activity.isPlaying; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return activity;
    }

    @Test
    public void playsEncryptedLocalAudio() throws Exception {
        MediaPlayerActivity activity = play();

        // FLAG_SECURE must be set on the window while the deciphered audio plays.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertTrue(activity.isPlaying);
        assertEquals(Player.STATE_READY, activity.player.getPlaybackState());
        // The duration comes from parsing the frames and must lie within 100 ms of 3000.
        assertEquals(3000, activity.duration, 100);
        assertEquals(View.GONE, activity.pageLoadingImage.getVisibility());

        activity.findViewById(R.id.btnPlayPause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.player.getPlayWhenReady());
    }

    /** Playback a call paused plays on after it; paused by the user, a later call's end leaves it paused. */
    @Test
    public void aCallPausesPlaybackButDoesNotUndoTheUsersPause() throws Exception {
        MediaPlayerActivity activity = play();
        ShadowTelephonyManager phone = shadowOf(activity.getSystemService(TelephonyManager.class));
        // A ringing call pauses playback, and returning to idle resumes it, because the pause came
        // from the call.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "");
        assertFalse(activity.player.getPlayWhenReady());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertTrue(activity.player.getPlayWhenReady());

        // Here the user pauses first; a later call's offhook and idle must leave playWhenReady
        // false.
        activity.findViewById(R.id.btnPlayPause).performClick();
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertFalse(activity.player.getPlayWhenReady());
    }

    /** A bookmark set on one product of the list is not shown on the next product. */
    @Test
    public void nextProductDoesNotShowTheBookmarkOfTheLastOne() throws Exception {
        MediaPlayerActivity activity = play();
        LocalProduct next = new LocalProduct();
        next.setProductId(53);
        next.setName("آهنگ دوم");
        // The second product reuses the first one's file and key, so it can open and play in the
        // same way.
        next.setPath(activity.product.getPath());
        next.setKey(activity.product.getKey());
        // The list and index are set directly on the activity, so fast forward has a next product
        // to move to.
        activity.productList = Arrays.asList(activity.product, next);
        activity.productIndex = 0;
        activity.findViewById(R.id.imgBookmark).performClick();
        assertTrue(activity.isBookmarked(0, 0));

        // Fast forward switches to product 53; the bookmark set for product 52 must not show for
        // the new product.
        activity.findViewById(R.id.btnFastForward).performClick();
        assertEquals(53, activity.product.getProductId());
        assertFalse(activity.isBookmarked(0, 0));
    }

    /** The player posts its notification through NotificationService; its pause button pauses the player. */
    @Test
    public void notificationPauseButtonReachesThePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaPlayerActivity activity = play();
        // The service start is sent after playback begins, so the main looper runs 250 ms further
        // before the start is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), start.getComponent().getClassName());
        // Robolectric records service starts but does not run them, so the service is built and
        // sent its start command here.
        Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        // The expanded RemoteViews are inflated into real views, so its pause button can be
        // clicked like any other view.
        View expanded = notification.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("آهنگ", ((TextView) expanded.findViewById(R.id.title_view)).getText().toString());
        expanded.findViewById(R.id.image_button_pause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.player.getPlayWhenReady());
    }
}
