/*
 * Tests the whole avatar change on the signed-in user's profile. The add-avatar entry starts a
 * picker for a result. The test answers it with a PNG it writes itself, and the app then starts
 * the cropper for a result. The cropper is run for real, its result is fed back, and the upload
 * service the app starts is run by hand. The test then checks that the backend holds the cropped
 * bytes as the avatar, and that the fragment, the session and the image view all show the new
 * avatar.
 */
package com.taldedor.player.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.droid4you.util.cropimage.CropImage;
import com.taldedor.player.activity.post.OwnerFragment;
import com.taldedor.player.utils.UserSession;

import backend.ResourceArea;
import backend.Users;

import ir.mehr.app.R;

import net.gotev.uploadservice.UploadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: a picture picked, cropped, announced (core/1/resource), uploaded and set as the avatar (PUT core/1/user). */
public class AvatarTest extends ProfileScreens {

    @Test
    public void pickedPictureBecomesTheAvatar() throws Exception {
        Users.User me = login(account("09120000081", "Ava"));
        OwnerFragment page = profile(new Intent());
        Activity screen = page.getActivity();
        page.getView().findViewById(R.id.container_profile_image_view).performClick();
        // Tapping the profile image opens a dialog whose add_avatar_lbl entry starts the picker.
        choose(string(R.string.add_avatar_lbl));

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 600 by 400 PNG is written so that the picker's result points at a file the
            // app and the cropper can read.
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        // CropImage is created with the app's crop request, and its result intent supplies the
        // cropped file's URI.
        Intent cropped = shadowOf(Robolectric.buildActivity(CropImage.class, crop.intent).create().get()).getResultIntent();
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, cropped);

        Intent[] upload = new Intent[1];
        // The app starts the upload as a service; the test captures that start and then runs
        // UploadService itself with startCommand.
        waitFor("the upload", () -> (upload[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        Robolectric.buildService(UploadService.class, upload[0]).create().startCommand(0, 1);
        // The wait covers both the backend's stored avatar and the fragment's user picking up the
        // new resource id.
        waitFor("the new avatar", () -> profiles.avatarOf(me) != null && page.user.avatarResurceId != null);

        ResourceArea.Resource avatar = profiles.avatarOf(me);
        // The stored bytes must equal the cropped file's bytes, not the picked file's bytes.
        assertArrayEquals(Files.readAllBytes(new File(cropped.getData().getPath()).toPath()), avatar.bytes);
        assertEquals(avatar.id, page.user.avatarResurceId);
        // The session's logo link must follow the user's new avatar URL.
        assertEquals(page.user.avatarUrl, UserSession.getLogoLink());
        ImageView shown = page.getView().findViewById(R.id.image_profile_base_view);
        waitFor("the avatar shown", () -> shown.getDrawable() instanceof BitmapDrawable);
    }
}
