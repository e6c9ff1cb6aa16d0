/*
 * Adds the device's side of composing and uploading to the social tests' base. Screens ask for a
 * camera, picker or other screen with startActivityForResult; asked takes that request and answer
 * replies to it as the other screen would. runUpload takes the service the app started and runs it
 * with UploadService itself. Helpers make JPEG photos and cache files to hand over, and
 * freshFolders clears cached folder state before each test so it is not reused from an earlier
 * one.
 */
package com.taldedor.player.composer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.social.SocialTest;

import net.gotev.uploadservice.UploadService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The composer and upload tests' ground: the social tests' backend and accounts, plus what the
 * device does around the app: the camera or picker that answers a screen's request, and the
 * uploadservice's service that runs the upload the app queued.
 */
public abstract class ComposerTest extends SocialTest {

    /** This test's app has folders of its own: the cache folder and FileProvider's roots (kept per process) go. */
    @Before
    public void freshFolders() throws Exception {
        // Sets the static cacheDir to null, so a folder from an earlier test's app is not reused.
        Field cache = PlayerApp.class.getDeclaredField("cacheDir");
        cache.setAccessible(true);
        cache.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // FileProvider keeps its roots in a static map; clearing it makes this test's paths
        // resolve against this test's folders.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** A photo, as a camera takes it. */
    protected static byte[] photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A single solid colour is enough for a decodable image; JPEG at quality 90 makes it look
        // like a camera's output.
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Writes a photo where a camera was asked to put it. */
    protected static void photo(Uri where, int width, int height) throws IOException {
        // Writes through the content resolver, because the camera is handed a Uri rather than a
        // path; the stream is closed when the block ends.
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(where)) {
            out.write(photo(width, height));
        }
    }

    /** A file of the given bytes in the app's cache folder, as a picker hands one over. */
    protected static Uri file(String name, String content) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The content is written as UTF-8 and returned as a file Uri, as a picker would hand it
        // over.
        Files.write(f.toPath(), content.getBytes("UTF-8"));
        return Uri.fromFile(f);
    }

    /** The screen an activity (or one of its fragments) asked for with startActivityForResult. */
    protected static ShadowActivity.IntentForResult asked(Activity activity) {
        // Takes the next request from the activity's shadow, so each call consumes one.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no screen was asked for", asked);
        return asked;
    }

    /** Answers that request as the other screen would. */
    protected static void answer(Activity activity, ShadowActivity.IntentForResult asked, int resultCode, Intent data) {
        // Delivers the result against the request's own intent, so it reaches the screen or
        // fragment that asked.
        shadowOf(activity).receiveResult(asked.intent, resultCode, data);
    }

    /** The view of a screen's page of the given kind (a composer's tab). */
    protected static View page(FragmentActivity screen, Class<? extends Fragment> kind) {
        // Returns the first fragment of that kind; its view is whatever the fragment has created
        // so far.
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (kind.isInstance(f))
                return f.getView();
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /** Runs a screen that finishes in onCreate (the crop screen) and gives back what it returned. */
    protected static Intent resultOf(Class<? extends Activity> screen, Intent intent) {
        // setup runs the whole start, so a screen that finishes in onCreate has already set its
        // result here.
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        return shadowOf(a).getResultIntent();
    }

    /** Waits for the app to queue an upload with uploadservice, then runs it the way UploadService does. */
    protected static void runUpload() {
        Intent[] queued = new Intent[1];
        // The service intent is captured inside the wait; each call consumes the next started
        // service, so two uploads need two calls.
        waitFor("the upload to be queued", () -> (queued[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        // UploadService keeps the app's delegate only weakly: a collection before the upload runs must not lose it
        System.gc();
        // Creates the service and starts it with flags 0 and start id 1, as the system would for a
        // first start.
        Robolectric.buildService(UploadService.class, queued[0]).create().startCommand(0, 1);
    }
}
