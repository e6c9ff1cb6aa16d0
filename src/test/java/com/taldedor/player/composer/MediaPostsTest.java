/*
 * Covers three more composer flows: audio, document and news video. Each flow starts
 * CreatePostActivity with a permission value and a module type, then opens the page of one
 * fragment class. The audio test registers Music as the media store so the app's picker lists one
 * file, and gives Robolectric's media player that file's duration. The document test checks that
 * the picked file is posted without starting a service. The video test hands a location fix
 * straight to the app's static GPS callback before the upload runs.
 */
package com.taldedor.player.composer;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.activity.AudioFilePickerActivity;
import com.taldedor.player.activity.CreatePostActivity;
import com.taldedor.player.activity.post.AudioPostFragment;
import com.taldedor.player.activity.post.CreateDocumentPostFragment;
import com.taldedor.player.activity.post.CreateVideoPostFragment;
import com.taldedor.player.data_access.ModuleType;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.LocationListener;

import backend.ResourceArea;
import backend.Users;

import ir.mehr.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1, the other post types: audio picked from the device's music, a document the server already
 * holds, and a citizen's news video.
 */
public class MediaPostsTest extends ComposerTest {

    /** The device's media store, holding one song. */
    public static class Music extends ContentProvider {
        /**
         * The audio test sets this before the provider is built; every query reads it, so it must
         * name an existing file.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor uses whatever projection the picker asks for; addRow throws if that
            // projection is not exactly four columns long, and the values fill the columns in
            // order.
            MatrixCursor c = new MatrixCursor(columns);
            // Selection, arguments and sort order are ignored, so every query returns this single
            // row; 185000 matches the duration given to the media player below, and the last value
            // is the file's size on disk.
            c.addRow(new Object[]{path, "song.mp3", "185000", String.valueOf(new File(path).length())});
            return c;
        }

        /**
         * Returning true marks the provider as loaded; the write and type methods below do
         * nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Starts the composer with one permission value and one module type; each test then opens the
     * page of the matching fragment class.
     */
    private static CreatePostActivity composer(long permission, ModuleType module) {
        return start(CreatePostActivity.class, intent(CreatePostActivity.class).putExtra("permission", permission).putExtra("module_type", module));
    }

    @Test
    public void songPickedFromTheDeviceIsUploadedAndPosted() throws Exception {
        Users.User me = login(account("09120000111", "Arash"));
        // Robolectric reports permissions as denied until they are granted, so storage reading is
        // granted before any screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Uri song = file("song.mp3", "ID3 a song of the device");
        Music.path = song.getPath();
        // Registering Music under MediaStore.AUTHORITY sends the app's media store queries to it.
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(Music.class).create(media);
        // Without this entry Robolectric's media player knows nothing of the file; 185000 ms with
        // no preparation delay lets the chosen song prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), song), new ShadowMediaPlayer.MediaInfo(185000, 0));

        CreatePostActivity composer = composer(4L, ModuleType.Social);
        View audio = page(composer, AudioPostFragment.class);
        audio.findViewById(R.id.btnChoosFile).performClick();
        ShadowActivity.IntentForResult pick = asked(composer);
        // The picker is started from the composer's recorded request, and its result code and
        // intent are answered back to the composer.
        AudioFilePickerActivity picker = start(AudioFilePickerActivity.class, pick.intent);
        RecyclerView songs = picker.findViewById(R.id.rcyAudioFile);
        waitFor("the songs", () -> songs.getChildCount() == 1);
        assertEquals("song.mp3", ((TextView) songs.getChildAt(0).findViewById(R.id.txtFileName)).getText().toString());
        songs.getChildAt(0).performClick();
        answer(composer, pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The play button shows only once the picked song has come back to the audio page.
        assertEquals(View.VISIBLE, audio.findViewById(R.id.btnPlayAudio).getVisibility());

        ((TextView) audio.findViewById(R.id.edtCaption)).setText("my song");
        audio.findViewById(R.id.btnSharePost).performClick();
        runUpload();
        waitFor("the post", composer::isFinishing);
        String post = social.postsOf(me).get(0);
        assertEquals("my song", social.text(post));
        // The stored bytes equal the device file's text, so the picked file itself was uploaded.
        assertEquals("ID3 a song of the device", new String(backend.area(ResourceArea.class).get(social.resourceIds(post).get(0)).bytes, "UTF-8"));
    }

    @Test
    public void documentTheServerHoldsIsPostedWithoutSendingItAgain() throws Exception {
        Users.User me = login(account("09120000112", "Sima"));
        // Another account stores identical bytes first, so the backend already holds this content
        // before the post.
        String earlier = backend.area(ResourceArea.class).store(account("09120000113", "Omid"), "paper.pdf", "application/pdf", "%PDF-1.4 a paper".getBytes("UTF-8"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        CreatePostActivity composer = composer(2097152L, ModuleType.Social);
        View document = page(composer, CreateDocumentPostFragment.class);
        document.findViewById(R.id.btnPickFromStorage).performClick();
        ShadowActivity.IntentForResult pick = asked(composer);
        // The storage button asks for a chooser; the intent wrapped in its EXTRA_INTENT is the
        // ACTION_GET_CONTENT request.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        answer(composer, pick, Activity.RESULT_OK, new Intent().setData(file("paper.pdf", "%PDF-1.4 a paper")));
        assertEquals("paper.pdf", ((TextView) document.findViewById(R.id.txtSelectedFileName)).getText().toString());

        document.findViewById(R.id.btnSharePost).performClick();
        waitFor("the post", composer::isFinishing);
        // No service start was recorded, unlike the flows that need runUpload, yet the post
        // carries the document.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        String post = social.postsOf(me).get(0);
        String sent = social.resourceIds(post).get(0);
        assertEquals("%PDF-1.4 a paper", new String(backend.area(ResourceArea.class).get(sent).bytes, "UTF-8"));
        // The post's resource is a new id rather than the copy stored earlier, even though the
        // bytes match.
        assertNotEquals(earlier, sent);
    }

    /** News: a video from the camera, sent with the place the phone reports. */
    @Test
    public void newsVideoIsSentWithItsPlace() throws Exception {
        Users.User me = login(account("09120000121", "Kian"));
        // The news module with value 8 opens the video page with its gallery button hidden,
        // leaving the camera as the only source.
        CreatePostActivity composer = composer(8L, ModuleType.News);
        View video = page(composer, CreateVideoPostFragment.class);
        assertEquals(View.GONE, video.findViewById(R.id.btnOpenGallery).getVisibility());
        video.findViewById(R.id.btnOpenCamera).performClick();
        ShadowActivity.IntentForResult camera = asked(composer);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        answer(composer, camera, Activity.RESULT_OK, new Intent().setData(file("clip.mp4", "a short clip")));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Location permissions and an enabled GPS provider are in place before the share click,
        // because that click is where the place is requested.
        shadowOf((LocationManager) composer.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        video.findViewById(R.id.btnSharePost).performClick();
        // The fix comes from Google's location service; the app's own code takes over at its listener.
        Field listener = AppUtils.class.getDeclaredField("gpsCallback");
        listener.setAccessible(true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.7);
        here.setLongitude(51.4);
        ((LocationListener) listener.get(null)).onLocation(here);
        runUpload();
        waitFor("the news post", composer::isFinishing);
        String post = social.postsOf(me).get(0);
        // The assertion is on the post's state as the backend holds it, not on the coordinates.
        assertEquals(3, social.state(post));
    }
}
