package com.taldedor.player.composer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.droid4you.util.cropimage.CropImage;
import com.taldedor.player.activity.UploadContentActivity;
import com.taldedor.player.activity.UploadMovieFileActivity;
import com.taldedor.player.activity.UploadMovieSpecificationsActivity;
import com.taldedor.player.activity.UploadedContentUserListActivity;
import com.taldedor.player.activity.post.UploadMovieMainFragment;

import backend.UploadArea;
import backend.Users;

import ir.mehr.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 and 5: a movie for sale in three steps, then listed in my uploads, sent for release and deleted. */
public class ContentUploadTest extends ComposerTest {

    /** Steps two and three: the specifications screen the first step opened, then the files screen. */
    private static UploadMovieFileActivity specsThenFiles() {
        UploadMovieSpecificationsActivity specs = start(UploadMovieSpecificationsActivity.class, nextStarted());
        specs.findViewById(R.id.btnNextStep1).performClick();
        return start(UploadMovieFileActivity.class, nextStarted());
    }

    @Test
    public void movieUploadedInThreeStepsIsListedReleasedAndDeleted() throws Exception {
        Users.User me = login(account("09120000151", "Bahram"));
        UploadContentActivity upload = start(UploadContentActivity.class, intent(UploadContentActivity.class));
        View main = page(upload, UploadMovieMainFragment.class);
        Spinner language = main.findViewById(R.id.spLanguage);
        waitFor("the languages", () -> language.getAdapter() != null && language.getAdapter().getCount() == 5);
        language.setSelection(1);
        ((CheckBox) main.findViewById(R.id.rbSellProduct)).setChecked(true);
        ((TextView) main.findViewById(R.id.edtPrice)).setText("250000");
        Uri movie = file("road.mp4", "a movie of a long road");
        main.findViewById(R.id.btnInsertMovieFile).performClick();
        answer(upload, asked(upload), Activity.RESULT_OK, new Intent().setData(movie));
        assertEquals("road.mp4", ((TextView) main.findViewById(R.id.txtFileName)).getText().toString());

        // The title was forgotten: the shop refuses the content at the last step.
        main.findViewById(R.id.btnNextStep).performClick();
        UploadMovieFileActivity files = specsThenFiles();
        files.findViewById(R.id.btnUpload).performClick();
        waitFor("the refusal", () -> "Give the content a title".equals(lastToast()));

        ((TextView) main.findViewById(R.id.edtTitle)).setText("The Road");
        main.findViewById(R.id.btnNextStep).performClick();
        UploadMovieSpecificationsActivity specs = start(UploadMovieSpecificationsActivity.class, nextStarted());
        AutoCompleteTextView director = specs.findViewById(R.id.edtMovieDirector);
        director.setText("Kiar");
        after(800);
        waitFor("the directors found", () -> director.getAdapter() != null && director.getAdapter().getCount() == 1);
        director.setText(director.getAdapter().getItem(0).toString());
        director.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ((TextView) specs.findViewById(R.id.edtMovieWriter)).setText("Sohrab");
        specs.findViewById(R.id.imgAddWriter).performClick();
        ((Spinner) specs.findViewById(R.id.spAge)).setSelection(3);
        specs.findViewById(R.id.btnNextStep1).performClick();
        files = start(UploadMovieFileActivity.class, nextStarted());

        File poster = new File(RuntimeEnvironment.getApplication().getCacheDir(), "poster.jpg");
        Files.write(poster.toPath(), photo(40, 60));
        files.findViewById(R.id.btnPoster).performClick();
        answer(files, asked(files), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(poster)));
        assertEquals("poster.jpg", ((TextView) files.findViewById(R.id.txtNamePoster)).getText().toString());
        ShadowActivity.IntentForResult crop = asked(files);
        answer(files, crop, Activity.RESULT_OK, resultOf(CropImage.class, crop.intent));
        files.findViewById(R.id.btnUpload).performClick();
        runUpload();
        runUpload();
        List<UploadArea.Upload> mine = backend.area(UploadArea.class).uploadsOf(me);
        waitFor("both files", () -> mine.size() == 1 && mine.get(0).files.size() == 2);
        UploadArea.Upload road = mine.get(0);
        assertEquals("250000", road.price);
        assertEquals(2, road.languageId);
        assertTrue(road.sent.toString().contains("Abbas Kiarostami"));
        assertEquals("a movie of a long road", new String((byte[]) road.files.get(0)[3], "UTF-8"));
        byte[] sentPoster = (byte[]) road.files.get(1)[3];
        assertEquals(400, BitmapFactory.decodeByteArray(sentPoster, 0, sentPoster.length).getWidth());

        UploadedContentUserListActivity list = start(UploadedContentUserListActivity.class, intent(UploadedContentUserListActivity.class));
        RecyclerView rows = list.findViewById(R.id.rvUploadedUser);
        waitFor("my uploads", () -> rows.getChildCount() == 1);
        assertEquals("The Road", ((TextView) rows.getChildAt(0).findViewById(R.id.txtUploadName)).getText().toString());
        menu(rows, R.id.action_release);
        waitFor("the release request", () -> road.state == 1);
        RecyclerView reopened = start(UploadedContentUserListActivity.class, intent(UploadedContentUserListActivity.class)).findViewById(R.id.rvUploadedUser);
        waitFor("the pending state", () -> reopened.getChildCount() == 1 && reopened.getContext().getString(R.string.publish_upload_status_pending_lbl).equals(
                ((TextView) reopened.getChildAt(0).findViewById(R.id.text_status)).getText().toString()));
        menu(reopened, R.id.action_delete);
        waitFor("the delete", () -> backend.area(UploadArea.class).uploadsOf(me).isEmpty());
    }

    @Test
    public void priceUncheckedOnReturnIsNotKept() {
        login(account("09120000152", "Parvin"));
        View main = page(start(UploadContentActivity.class, intent(UploadContentActivity.class)), UploadMovieMainFragment.class);
        ((CheckBox) main.findViewById(R.id.rbSellProduct)).setChecked(true);
        ((TextView) main.findViewById(R.id.edtPrice)).setText("250000");
        main.findViewById(R.id.btnNextStep).performClick();
        ((CheckBox) main.findViewById(R.id.rbSellProduct)).setChecked(false);
        main.findViewById(R.id.btnNextStep).performClick();
        assertTrue(UploadContentActivity.uploadedContent.getProducts().isEmpty());
    }

    private static void menu(RecyclerView rows, int item) {
        rows.getChildAt(0).findViewById(R.id.btn_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }
}
