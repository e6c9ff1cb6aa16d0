/*
 * Exercises the festival profile as its organizer and as a visitor, with the helpers profile,
 * menuAndConfirm and worksGrid shared across tests and open to other classes in the package. Each
 * test creates or picks a festival on the backend, opens the profile by its id, and waits for
 * festival to load before touching any control, since the controls act only once it has. Menu
 * actions go through a list dialog and then a confirm dialog. The picture change chains three
 * steps (chooser, crop, upload service) and then compares the stored bytes. The last test cuts the
 * network to check the screen when nothing loads.
 */
package com.taldedor.player.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.droid4you.util.cropimage.CropImage;
import com.taldedor.player.data_access.structure.PageType;
import com.taldedor.player.utils.PersianTextUtils;

import app.util.ApiUtils;
import backend.FestivalArea;
import backend.ResourceArea;
import backend.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import net.gotev.uploadservice.UploadService;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;

import ir.mehr.app.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2: the festival profile as its organizer sees it: announcing before the public view is refused,
 * the public view is started, then the results are announced, and the festival's picture is changed
 * (picked, cropped, uploaded); and as a visitor who follows it and reads its details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class FestivalProfileTest extends ShellScreens {

    static Intent profile(FestivalArea.Festival f) {
        // The only extra is the festival's id; the screen loads everything else itself.
        return new Intent(RuntimeEnvironment.getApplication(), FestivalProfileActivity.class).putExtra("festival_id", f.id);
    }

    /** Clicks the more menu's entry with this label, then the notice's confirm button. */
    static void menuAndConfirm(FestivalProfileActivity screen, int label) {
        // Resetting the recorded dialogs first means the dialogs found below are the ones this
        // call opens.
        ShadowDialog.reset();
        screen.findViewById(R.id.btnMoreOption).performClick();
        Dialog menu = shownDialog();
        RecyclerView items = menu.findViewById(R.id.rcyMore);
        // The menu's rows are filled by its adapter after the dialog shows, so they are awaited
        // before searching by text.
        await("the menu", () -> items.getChildCount() > 0);
        View entry = ShopTests.withText(items, screen.getString(label));
        // A missing entry fails here with its label instead of as a null pointer on the click.
        assertNotNull("no menu entry " + screen.getString(label), entry);
        entry.performClick();
        // The entry opens a second dialog, the notice, and its positive button sends the action.
        shownDialog().findViewById(R.id.btnPositive).performClick();
    }

    /** The grid of the festival's works in the profile's pager, once it is shown. */
    static RecyclerView worksGrid(FestivalProfileActivity screen) {
        for (Fragment page : screen.getSupportFragmentManager().getFragments())
            if (page.getArguments() != null && page.getArguments().getSerializable("page_type") == PageType.postsFestival && page.getView() != null)
                return page.getView().findViewById(R.id.rcyGridPosts);
        return null;
    }

    @Test
    public void theOrganizerPublishesThenAnnounces() throws Exception {
        FestivalArea festivals = backend.area(FestivalArea.class);
        LocalDate today = festivals.today();
        login("09122220000");
        Users.User organizer = backend.users().byUsername("09122220000");
        FestivalArea.Festival f = festivals.create(organizer, "Film Festival", 1, today.minusDays(20), today.minusDays(1),
                today.plusDays(6), today.plusDays(8), "Story", "Picture");
        festivals.submit(backend.users().account("09122220001"), f, "A short film");
        festivals.submit(backend.users().account("09122220002"), f, "Another film");

        FestivalProfileActivity screen = open(profile(f), FestivalProfileActivity.class);
        await("the festival", () -> screen.festival != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lytPrivateFestival).getVisibility());
        // The two works submitted above, shown in Persian digits.
        assertEquals(PersianTextUtils.toPersianDigits("2"), ((TextView) screen.findViewById(R.id.txtContentCount)).getText().toString());
        assertEquals("Sending closed, judging", ((TextView) screen.findViewById(R.id.txtFestivalState)).getText().toString());

        // Results can't be announced before the public view: the app says so and sends nothing.
        menuAndConfirm(screen, R.string.winners_announced_lbl);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\u0627\u06a9\u0631\u0627\u0646"));
        // The backend flag is unchanged, so no announce request went through.
        assertFalse(f.announced);

        menuAndConfirm(screen, R.string.festival_public_view_lbl);
        // The public view moves the loaded festival to state 4 and the announcement later moves it
        // to 6; the test waits on the screen's reloaded festival, not on the backend.
        await("the public view", () -> screen.festival.getState() == 4);
        // The backend records today as the public view date.
        assertEquals(today, f.publicView);
        assertEquals("The festival is now public and voting has started", ShadowToast.getTextOfLatestToast());
        // The works tab (festival/1/post) lists both works; its grid attaches 100 ms late.
        int[] ran = {0};
        await("the works tab", () -> {
            if (ran[0] < 1000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                ran[0] += 10;
            }
            RecyclerView works = worksGrid(screen);
            return works != null && works.getAdapter() != null && works.getAdapter().getItemCount() == 2;
        });

        menuAndConfirm(screen, R.string.winners_announced_lbl);
        await("the results", () -> screen.festival.getState() == 6);
        assertTrue(f.announced);
        assertEquals("Winners announced", ((TextView) screen.findViewById(R.id.txtFestivalState)).getText().toString());
    }

    @Test
    public void aVisitorFollowsAndUnfollowsTheFestival() throws Exception {
        FestivalArea festivals = backend.area(FestivalArea.class);
        // Uses the first festival the backend already holds, so this test depends on that existing
        // data, including the public layout checked below.
        FestivalArea.Festival f = festivals.all().get(0);
        login("09122220003");
        Users.User visitor = backend.users().byUsername("09122220003");
        // The news is posted before the follow, yet the home feed below lists it, so the feed
        // includes news the festival posted before the user followed it.
        festivals.postNews(f, "The jury is named");

        FestivalProfileActivity screen = open(profile(f), FestivalProfileActivity.class);
        await("the festival", () -> screen.festival != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lytPublicFestival).getVisibility());
        TextView follow = screen.findViewById(R.id.txtFollow);
        assertEquals(screen.getString(R.string.follow_festival_lbl), follow.getText().toString());

        screen.findViewById(R.id.lytFollow).performClick();
        // The follow state goes to 1 after the tap and back to 0 after the second tap, and the
        // label switches with it.
        await("following", () -> screen.festival.getFollowState() == 1);
        assertTrue(festivals.follows(visitor, f));
        assertEquals(screen.getString(R.string.unfollow_lbl), follow.getText().toString());
        // The visitor's follow counts as one public member.
        assertEquals(1, screen.festival.getStat().getPublicStat().getMember());
        // The social home's festival tab lists the followed festival's news.
        Reply home = new Reply();
        // The festival home feed is requested with the festival page type, and the answer goes to
        // the Reply that await blocks on.
        ApiUtils.loadHomePosts(null, null, PageType.homeFestivalPage, home);
        assertEquals("The jury is named", home.await().json.getJSONArray("data").getJSONObject(0).getString("text"));

        screen.findViewById(R.id.lytFollow).performClick();
        await("unfollowing", () -> screen.festival.getFollowState() == 0);
        assertFalse(festivals.follows(visitor, f));

        // The more menu's rules open the festival's details.
        screen.findViewById(R.id.btnMoreOption).performClick();
        RecyclerView items = shownDialog().findViewById(R.id.rcyMore);
        await("the menu", () -> items.getChildCount() > 0);
        // Unlike the entries in menuAndConfirm, the rules entry opens a screen directly, with no
        // confirm dialog.
        ShopTests.withText(items, screen.getString(R.string.public_lbl_rules)).performClick();
        AboutFestivalActivity about = open(nextScreen(), AboutFestivalActivity.class);
        assertEquals(f.title, ((TextView) about.findViewById(R.id.txtFestivalName)).getText().toString());
        // The details list the first criterion given when the festival was created.
        assertTrue(((TextView) about.findViewById(R.id.txtCriteria)).getText().toString().contains(f.criteria.get(0)));
    }

    @Test
    public void theOrganizerChangesThePicture() throws Exception {
        FestivalArea festivals = backend.area(FestivalArea.class);
        LocalDate today = festivals.today();
        login("09122220004");
        FestivalArea.Festival f = festivals.create(backend.users().byUsername("09122220004"), "Craft Festival", 3,
                today, today.plusDays(9), today.plusDays(16), today.plusDays(18), "Skill");
        FestivalProfileActivity screen = open(profile(f), FestivalProfileActivity.class);
        await("the festival", () -> screen.festival != null);

        // Tapping the avatar opens a menu dialog; its add-picture entry starts a picker for a
        // result.
        screen.findViewById(R.id.lytFestivalAvatar).performClick();
        RecyclerView items = shownDialog().findViewById(R.id.rcyMore);
        await("the menu", () -> items.getChildCount() > 0);
        ShopTests.withText(items, screen.getString(R.string.add_avatar_lbl)).performClick();
        File picture = new File(screen.getCacheDir(), "picked.png");
        // A 600 by 400 PNG is written to the cache and returned as the picked image.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picked image is sent on to CropImage for a result.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        // CropImage is built with the intent the profile sent, and its result intent carries the
        // cropped file that the profile receives.
        Intent cropped = shadowOf(Robolectric.buildActivity(CropImage.class, crop.intent).create().get()).getResultIntent();
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, cropped);

        // core/1/resource, then the multipart upload (UploadService), then PUT core/1/chat_avatar.
        Intent[] upload = new Intent[1];
        // The assignment inside the condition keeps the first started service it finds; once
        // upload[0] is set the check short-circuits, so no further service is taken.
        await("the upload", () -> upload[0] != null || (upload[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        // Robolectric only records started services, so UploadService is built and started by hand
        // to run the upload.
        Robolectric.buildService(UploadService.class, upload[0]).create().startCommand(0, 1);
        // The avatar resource id appears on the screen's festival only after the whole chain above
        // completes.
        await("the new picture", () -> screen.festival.getPublicChat().getAvatar().avatarResurceId != null);
        String id = festivals.avatarResourceId(f);
        assertEquals(id, screen.festival.getPublicChat().getAvatar().avatarResurceId);
        // The stored resource must match the cropped file byte for byte, so the crop was uploaded
        // and not the original pick.
        assertArrayEquals(Files.readAllBytes(new File(cropped.getData().getPath()).toPath()), backend.area(ResourceArea.class).get(id).bytes);
    }

    @Test
    public void offlineTheNoticeStaysAndTapsWaitForTheFestival() throws Exception {
        FestivalArea.Festival f = backend.area(FestivalArea.class).all().get(0);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network puts the screen in its offline state, so the connection notice
        // shows and the festival never loads.
        shadowOf(cm).setActiveNetworkInfo(null);
        FestivalProfileActivity screen = open(profile(f), FestivalProfileActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lytConnection).getVisibility());
        // Not loaded: the avatar, more and review taps, wired in onCreate, do nothing.
        screen.findViewById(R.id.lytFestivalAvatar).performClick();
        screen.findViewById(R.id.btnMoreOption).performClick();
        screen.findViewById(R.id.lytReview).performClick();
        // None of the three taps started an activity, because festival is still null.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
