/*
 * Shares content into the app from outside while logged out. For a photo,
 * SharedContentFromOutsideActivity shows its login panel and asks for LoginActivity. After the
 * login result it fills the composer caption from EXTRA_TEXT, asks for the crop screen, posts, and
 * asks for HomeActivity. A later plain-text share goes straight to CreatePostActivity, with the
 * shared intent wrapped in the text_extra_intent extra.
 */
package com.taldedor.player.composer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.droid4you.util.cropimage.CropImage;
import com.taldedor.player.activity.CreatePostActivity;
import com.taldedor.player.activity.HomeActivity;
import com.taldedor.player.activity.LoginActivity;
import com.taldedor.player.activity.SharedContentFromOutsideActivity;

import backend.Users;

import ir.mehr.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: a photo shared from another app asks for a login, then fills the composer and is posted. */
public class ShareIntoAppTest extends ComposerTest {

    @Test
    public void sharedPhotoAsksLoginThenIsComposedAndPosted() throws Exception {
        File shared = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.jpg");
        // The URI comes from the app's FileProvider authority, so the screen gets a content URI as
        // if another app had shared it; the photo is written through that URI.
        Uri stream = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "ir.mehr.app.provider", shared);
        photo(stream, 80, 60);
        SharedContentFromOutsideActivity screen = start(SharedContentFromOutsideActivity.class, intent(SharedContentFromOutsideActivity.class)
                .setAction(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, stream).putExtra(Intent.EXTRA_TEXT, "look at this"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lytLoginProfile).getVisibility());

        screen.findViewById(R.id.btnRegister).performClick();
        ShadowActivity.IntentForResult asked = asked(screen);
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The account is logged in before the login request is answered, so the session already
        // holds a user when the screen handles RESULT_OK.
        Users.User me = login(account("09120000141", "Parisa"));
        answer(screen, asked, Activity.RESULT_OK, new Intent());
        assertEquals(View.GONE, screen.findViewById(R.id.lytLoginProfile).getVisibility());
        // The composer is added asynchronously, and edtCaption stays null until it is in the
        // layout.
        waitFor("the composer", () -> screen.findViewById(R.id.edtCaption) != null);
        assertEquals("look at this", ((TextView) screen.findViewById(R.id.edtCaption)).getText().toString());

        // The crop request comes without any tap, as part of filling the composer with the shared
        // photo.
        ShadowActivity.IntentForResult crop = asked(screen);
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        answer(screen, crop, Activity.RESULT_OK, resultOf(CropImage.class, crop.intent));
        screen.findViewById(R.id.btnSharePost).performClick();
        runUpload();
        waitFor("the post", screen::isFinishing);
        assertEquals("look at this", social.text(social.postsOf(me).get(0)));
        // After posting, the screen's last request is for the home screen.
        assertEquals(HomeActivity.class.getName(), asked(screen).intent.getComponent().getClassName());

        start(SharedContentFromOutsideActivity.class, intent(SharedContentFromOutsideActivity.class)
                .setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "just words"));
        // The text share is started plainly rather than for a result, so the intent is read from
        // the started activities.
        Intent composer = nextStarted();
        assertEquals(CreatePostActivity.class.getName(), composer.getComponent().getClassName());
        assertEquals("just words", ((Intent) composer.getParcelableExtra("text_extra_intent")).getStringExtra(Intent.EXTRA_TEXT));
    }
}
