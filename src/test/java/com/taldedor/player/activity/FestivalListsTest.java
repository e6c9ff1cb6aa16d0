/*
 * Checks the festival screens against the in-process backend that ShellScreens exposes: festivals
 * are created on the backend first, then the activities are opened and their lists awaited. The
 * first test walks from the festival home to the full list and then to the user's own list, so the
 * festivals and the login must exist before the first open. The second test starts as a guest and
 * logs in through the follow button's result, then checks that the reload adds nothing. The tall
 * screen qualifier gives the lists room to lay out their rows, so their child views exist.
 */
package com.taldedor.player.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.FestivalArea;
import backend.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import ir.mehr.app.R;

import static com.taldedor.player.activity.ShopTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1: the festivals screen (two to a page, the news service followed and unfollowed), the full list
 * paged to its end, and the list of the user's own festivals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class FestivalListsTest extends ShellScreens {

    @Test
    public void listsPageAndTheNewsServiceIsFollowedAndUnfollowed() throws Exception {
        FestivalArea festivals = backend.area(FestivalArea.class);
        LocalDate today = festivals.today();
        Users.User office = backend.users().byUsername("festival-office");
        // Ten festivals from the office account, with the same dates, plus the user's own below
        // make eleven new festivals.
        for (int i = 1; i <= 10; i++)
            festivals.create(office, "Poetry Festival " + i, 1, today, today.plusDays(5), today.plusDays(9), today.plusDays(12), "Rhyme");
        login("09121110000");
        Users.User user = backend.users().byUsername("09121110000");
        festivals.create(user, "My Own Festival", 1, today, today.plusDays(5), today.plusDays(9), today.plusDays(12), "Rhyme");

        FestivalActivity home = open(FestivalActivity.class);
        RecyclerView pairs = home.findViewById(R.id.rcyFestival);
        // The adapter is set only when the festivals arrive, so its presence marks the end of the
        // load.
        await("the festivals", () -> pairs.getAdapter() != null);
        // The newest ten, two to a page.
        assertEquals(5, pairs.getAdapter().getItemCount());
        TextView follow = home.findViewById(R.id.btnFollowFestivalNewsService);
        assertEquals(home.getString(R.string.follow_lbl), follow.getText().toString());
        follow.performClick();
        // Following completes on the server's answer, which sets isFollowed; only then is the
        // backend state checked.
        await("following the news service", () -> home.isFollowed);
        assertTrue(festivals.followsService(user));
        assertEquals(home.getString(R.string.following_lbl_priv), follow.getText().toString());
        follow.performClick();
        await("unfollowing", () -> !home.isFollowed);
        assertFalse(festivals.followsService(user));

        home.findViewById(R.id.btnMoreFestivals).performClick();
        Intent all = nextScreen();
        FestivalsListActivity list = open(all, FestivalsListActivity.class);
        // The list loads page by page; waiting on endReached and notLoading together means the
        // last page has arrived and no request is still running.
        await("the last page", () -> list.endReached && list.notLoading);
        RecyclerView rows = list.findViewById(R.id.rcyFestivals);
        // Thirteen rows count every festival, including ones the backend holds before this test,
        // not just the eleven created here.
        assertEquals(13, rows.getAdapter().getItemCount());
        assertTrue(texts(list).contains("my_own_festival"));
        rows.getChildAt(0).performClick();
        assertEquals(FestivalProfileActivity.class.getName(), nextScreen().getComponent().getClassName());

        // The "mine_festival" extra switches the same activity to the user's own festivals, so
        // only the one the user created is listed.
        FestivalsListActivity mine = open(new Intent(RuntimeEnvironment.getApplication(), FestivalsListActivity.class)
                .putExtra("mine_festival", true), FestivalsListActivity.class);
        await("my festivals", () -> mine.endReached && mine.notLoading);
        RecyclerView myRows = mine.findViewById(R.id.rcyFestivals);
        assertEquals(1, myRows.getAdapter().getItemCount());
        assertTrue(texts(mine).contains("my_own_festival"));
    }

    @Test
    public void aLoginFromTheFollowButtonListsTheFestivalsOnce() throws Exception {
        // No login here: the guest sees only the festivals the backend already holds, which fill
        // one item.
        FestivalActivity home = open(FestivalActivity.class);
        RecyclerView pairs = home.findViewById(R.id.rcyFestival);
        await("the festivals", () -> pairs.getAdapter() != null);
        assertEquals(1, pairs.getAdapter().getItemCount());
        home.findViewById(R.id.btnFollowFestivalNewsService).performClick();
        // For a guest the follow button does not follow; it starts the login screen for a result.
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
        login("09121110001");
        // Returning RESULT_OK on the same intent makes the screen handle the login's return, which
        // loads the festivals again.
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, null);
        await("the festivals again", () -> home.loadingImage.getVisibility() == View.GONE && pairs.getAdapter() != null);
        // Still one item after the reload: the list is replaced rather than filled a second time.
        assertEquals(1, pairs.getAdapter().getItemCount());
    }
}
