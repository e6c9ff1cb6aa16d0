/*
 * Walks an image post through the composer, starting from the grid's add button, which asks for
 * CreatePostActivity. The image page first refuses to share without a photo, then runs camera
 * capture, the crop screen, the caption, the upload and the finish. The composer's result goes
 * back to the grid, which then asks for the posts list. The test checks the list text and that the
 * stored resource bytes equal the cropped file rather than the camera file.
 */
package com.taldedor.player.composer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.droid4you.util.cropimage.CropImage;
import com.taldedor.player.activity.CreatePostActivity;
import com.taldedor.player.activity.PostsListActivity;
import com.taldedor.player.activity.post.CreateImagePostFragment;
import com.taldedor.player.activity.post.PostsGridFragment;
import com.taldedor.player.data_access.structure.PageType;

import backend.ResourceArea;
import backend.Users;

import ir.mehr.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1, an image post: take a photo, crop it, describe and upload it, post it; it shows in my posts. */
public class ImagePostTest extends ComposerTest {

    @Test
    public void photoIsCroppedUploadedPostedAndShownInMyPosts() throws Exception {
        Users.User me = login(account("09120000101", "Neda"));
        // The permission mask ORs four values; MediaPostsTest passes 4, 8 and 2097152 one at a
        // time to reach the audio, video and document pages.
        PostsGridFragment grid = host(PostsGridFragment.newInstance(me.id, me.chatId, 0, null, 0, null, 16L | 8L | 4L | 2097152L, PageType.mineProfile));
        grid.getView().findViewById(R.id.btnAddPost).performClick();
        ShadowActivity.IntentForResult create = asked(grid.getActivity());
        CreatePostActivity composer = start(CreatePostActivity.class, create.intent);
        View image = page(composer, CreateImagePostFragment.class);

        // Sharing before any photo is chosen only shows a toast naming the missing photo.
        image.findViewById(R.id.btnSharePost).performClick();
        assertEquals(composer.getString(R.string.choos_photo_lbl), lastToast());

        image.findViewById(R.id.btnTakefromCamera).performClick();
        ShadowActivity.IntentForResult camera = asked(composer);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // No camera app runs, so the test writes a 64 by 48 image at the output URI the capture
        // intent names; the composer then gets RESULT_OK with no data.
        photo(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 64, 48);
        answer(composer, camera, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = asked(composer);
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        // resultOf runs the crop activity on its request and collects the returned intent; its
        // data URI is the cropped file that is read again at the end.
        Intent cropped = resultOf(CropImage.class, crop.intent);
        answer(composer, crop, Activity.RESULT_OK, cropped);
        assertEquals(View.VISIBLE, image.findViewById(R.id.lytImagePreview).getVisibility());

        ((TextView) image.findViewById(R.id.edtCaption)).setText("sunset over #Tehran");
        image.findViewById(R.id.btnSharePost).performClick();
        // The share click only queues the upload; the composer can finish only after the upload
        // has run.
        runUpload();
        waitFor("the post", composer::isFinishing);

        answer(grid.getActivity(), create, Activity.RESULT_OK, shadowOf(composer).getResultIntent());
        RecyclerView mine = start(PostsListActivity.class, asked(grid.getActivity()).intent).findViewById(R.id.rcyPosts);
        waitFor("my posts", () -> mine.getChildCount() == 1);
        assertTrue(texts(mine.getChildAt(0)).contains("sunset over #Tehran"));
        // The user has exactly one post, so index 0 is the post just made.
        String postId = social.postsOf(me).get(0);
        ResourceArea.Resource photo = backend.area(ResourceArea.class).get(social.resourceIds(postId).get(0));
        byte[] sent;
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(cropped.getData())) {
            // The array is sized by available() and filled by one read; comparing it with the
            // stored bytes shows that the cropped output, not the raw capture, was uploaded.
            sent = new byte[in.available()];
            in.read(sent);
        }
        assertArrayEquals(sent, photo.bytes);
        assertEquals("image/jpeg", photo.mimeType);
    }
}
