/*
 * Drives the audio book player under Robolectric through four cases: playback that follows the
 * sentences, is paused by a call and is moved by a seek; a skim whose page budget is already
 * spent; a refused key; and a close after a failed open. Each test builds a LocalProduct whose
 * book file is written into a temporary folder. It opens the player through the product or an
 * intent, then waits on the main looper with short real sleeps while the book loads in the
 * background. BookManager and AudioManager2 are shared singletons, so closeBook releases them
 * after every test to keep one test's book out of the next.
 */
package com.taldedor.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.SeekBar;

import app.book.format.AvaTestBook;
import app.player.control.AudioManager2;
import app.player.control.BookManager;

import com.taldedor.player.AppSettings;
import com.taldedor.player.AppState;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.Crypto;
import com.taldedor.player.utils.UserSession;

import backend.ActivationArea;
import backend.Backend;
import backend.Users;

import ir.mehr.app.R;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

/**
 * A read-along audio book, opened as the library opens it (LocalProduct.startReader): BookManager
 * loads the book and its page, AudioManager2 plays the book's audio on the BASS stand-in, whose
 * position follows the clock at 16000 bytes a second. Clock moves stay well under 5 s (the
 * signature check ends the process 5 s after PlayerApp starts under Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    /**
     * Three sentences read in order by the book written in product(); the tests find the current
     * sentence by comparing its text against these.
     */
    private static final String[] SENTENCES = {"جمله یکم", "جمله دوم", "جمله سوم"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<AudioPlayerActivity> controller;

    /** A downloaded book with its key stored as the activation stores it; skim is set by the test. */
    private LocalProduct product() throws Exception {
        // 72000 bytes of audio at 16000 bytes a second last 4.5 s, which three sentences of 1500
        // ms fill exactly: 0 to 1.5 s, 1.5 to 3 s and 3 to 4.5 s.
        File book = AvaTestBook.writeAudioBook(folder.newFile("audio.ava"), "کتاب صوتی", new byte[3 * 24000], 1500, SENTENCES);
        LocalProduct product = new LocalProduct();
        product.setProductId(41);
        product.setName("کتاب صوتی");
        product.setPath(book.getPath());
        // The key is stored hex-encoded and passed through Crypto, so the player must turn it back
        // before it can open the book; the refusal tests replace it with another key.
        product.setKey(Crypto.encryptHexString(AppUtils.toHex(AvaTestBook.KEY)));
        product.setActivationType(LocalProduct.ActivationType.Server);
        return product;
    }

    /** Opens the product's player and waits for the background loads of the book and its page. */
    private AudioPlayerActivity open(LocalProduct product) throws Exception {
        // The shadow application records the player intent that start produces instead of
        // launching it, so the other open builds the activity from that intent.
        product.start(RuntimeEnvironment.getApplication());
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private AudioPlayerActivity open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup();
        // idle() runs only what is already due and never moves the clock, while the sleep gives
        // the loader threads time. The loop runs at most 300 turns of 10 ms and ends early once a
        // page view exists or the player is finishing.
        for (int i = 0; i < 300 && BookManager.getInstance().getPageView() == null && !controller.get().isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller.get();
    }

    @After
    public void closeBook() throws Exception {
        // The managers are singletons that outlive the activity, so each test's audio and book are
        // released here before the next test opens its own.
        AudioManager2.getInstance().stop();
        BookManager.getInstance().close();
        AppState.forget();
    }

    @Test
    public void sentenceFollowsTheAudioACallPausesItAndTheSeekBarMovesIt() throws Exception {
        AudioPlayerActivity activity = open(product());
        BookManager book = BookManager.getInstance();
        AudioManager2 audio = AudioManager2.getInstance();
        ShadowTelephonyManager phone = shadowOf(activity.getSystemService(TelephonyManager.class));

        // The player window is marked secure, which keeps its content out of screenshots and off
        // non-secure displays.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // Opening starts playback at once, on the first sentence.
        assertTrue(audio.isPlaying());
        assertEquals(SENTENCES[0], book.getCurrentSentence().text);

        // the position is polled once a second: at 1 s the first sentence still plays, at 2 s the second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Moving 2100 ms rather than 2000 keeps the 2 s poll inside the moved time.
        assertEquals(SENTENCES[1], book.getCurrentSentence().text);

        // The telephony shadow tells its listeners at once, so playback is already paused on the
        // next line.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "");
        assertFalse(audio.isPlaying());
        // The clock reaches 3.1 s during the call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        // after the call it plays on from where the call paused it, in the second sentence
        // (1.5 s to 3 s): had it played through the call it would be past 3 s
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertTrue(audio.isPlaying());
        assertTrue(audio.getPositionMillis() < 3000);
        // Once paused, the position can change only through the seek below.
        activity.findViewById(R.id.btnPlayPause).performClick();
        assertFalse(audio.isPlaying());

        // a drag of the seek bar to 3.3 s lands on the third sentence (3 s to 4.5 s), which is its
        // page's third segment
        SeekBar seek = activity.findViewById(R.id.audioNavigation);
        // The drag is replayed through the bar's own listener, in the order a touch would produce:
        // start, progress in milliseconds, stop.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        seek.setProgress(3300);
        drag.onStopTrackingTouch(seek);
        // The seek lands through background work. The loop waits without moving the clock until
        // the sentence is no longer the second one, for at most 300 turns of 10 ms.
        for (int i = 0; i < 300 && book.getCurrentSentence().text.equals(SENTENCES[1]); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(SENTENCES[2], book.getCurrentSentence().text);
    }

    /**
     * The user has not bought the audio book (product 1002 of the backend's catalogue); its
     * activation offers a skim of one minute and no pages, so the first page already spends the
     * page budget.
     */
    @Test
    public void skimPageBudgetEndsPlayback() throws Exception {
        // The local server answers the activation request; the finally block stops it even when an
        // assertion fails.
        Backend backend = Backend.start();
        try {
            ActivationArea activation = backend.area(ActivationArea.class);
            activation.key(1002, 9002, AppUtils.toHex(AvaTestBook.KEY));
            activation.skim(1002, 1, 0);
            Users.User user = backend.users().account("09121234567");
            // commit() writes the login synchronously, so the session is in place before the
            // activation runs.
            UserSession.getPrefs().edit().putBoolean("loggedIn", true).putString("userId", String.valueOf(user.id))
                    .putString("ticket", backend.users().newTicket(user)).commit();
            LocalProduct product = product();
            product.setProductId(1002);
            product.setKey("");
            // The loop below polls for up to 500 turns until the player intent that this call
            // leads to has been started.
            product.delete2(Robolectric.buildActivity(Activity.class).setup().get(), null, null);
            Intent intent = null;
            for (int i = 0; i < 500 && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The activation answered with a skim key for the product.
            assertTrue(product.hasSkimKey());
            AudioPlayerActivity activity = open(intent);

            // One more idle lets the player act on the spent page budget.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            assertEquals(activity.getString(R.string.player_msg_skim_pages_finished), ShadowToast.getTextOfLatestToast());
            // Tearing the activity down must leave no audio playing.
            controller.pause().stop().destroy();
            assertFalse(AudioManager2.getInstance().isPlaying());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void wrongKeyIsRefused() throws Exception {
        LocalProduct product = product();
        // The shared key is cloned before a bit of its fourth byte is flipped, so the other tests
        // still get the true key.
        byte[] key = AvaTestBook.KEY.clone();
        key[3] ^= 1;
        product.setKey(Crypto.encryptHexString(AppUtils.toHex(key)));
        AudioPlayerActivity activity = open(product);

        // A refused key makes the player finish and say why. The stored key is wiped and no audio
        // is ever loaded.
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.player_err_invalid_activation_key), ShadowToast.getTextOfLatestToast());
        assertEquals("", product.getKey());
        assertFalse(AudioManager2.getInstance().hasAudio());
    }

    /** With playback set to go on after leaving, a player whose book never opened still closes. */
    @Test
    public void closesWithContinueReadingWhenTheBookNeverOpened() throws Exception {
        // Continue-reading keeps playback going after the player is left, which is why the
        // teardown below is checked for audio.
        AppSettings.getInstance().setContinueReading(true);
        LocalProduct product = product();
        product.setKey(Crypto.encryptHexString(AppUtils.toHex(new byte[16])));
        // The player must finish without the book having opened.
        assertTrue(open(product).isFinishing());

        controller.pause().stop().destroy();
        assertFalse(AudioManager2.getInstance().isPlaying());
    }
}
