/*
 * Builds one public festival per test through festivalWithWorks, which fills the festivals,
 * festival and works fields that the tests then read. It must run before winners, which reads the
 * festival's dates and ids. The first test opens the winners screen before and after the backend's
 * announce. The second opens a criterion's full ranking from the winners screen and waits for its
 * paging to end. works keeps submission order, so index i - 1 holds the work of dancer i.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import backend.FestivalArea;
import backend.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import ir.mehr.app.R;

import static com.taldedor.player.activity.ShopTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: the winners screen counts down to the result date until the results are out, then shows the
 * podium and a row per criterion; a criterion's whole ranking pages to its end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class FestivalWinnersTest extends ShellScreens {

    private FestivalArea festivals;
    private FestivalArea.Festival festival;
    private final List<String> works = new ArrayList<>();

    /** A public festival with the given number of works; the work of dancer i (A, B, ...) gets 5 * i in Rhythm, and the third 100 in Melody. */
    private void festivalWithWorks(int count) {
        festivals = backend.area(FestivalArea.class);
        LocalDate today = festivals.today();
        festival = festivals.create(backend.users().byUsername("festival-office"), "Dance Festival", 1, today.minusDays(20),
                today.minusDays(2), today.plusDays(1), today.plusDays(2), "Melody", "Rhythm");
        festival.publicView = today.minusDays(1);
        Users.User voter = backend.users().account("09124440000");
        for (int i = 1; i <= count; i++) {
            // Each username ends in the dancer's four-digit number, so every dancer is a separate
            // account.
            Users.User dancer = backend.users().account("0912444" + String.format("%04d", i));
            // i = 1 gives "Dancer A" and i = 12 gives "Dancer L".
            dancer.displayName = "Dancer " + (char) ('A' + i - 1);
            works.add(festivals.submit(dancer, festival, "Dance " + i));
            // With four works Rhythm runs 5, 10, 15 and 20, so Dance 4 leads Rhythm while Dance 3
            // leads Melody and the overall mean.
            festivals.vote(voter, festival, works.get(i - 1), i == 3 ? 100 : 0, 5 * i);
        }
    }

    private Intent winners(int state) {
        // The tests pass state 4 before the announcement and 6 after it; the result date is sent
        // as the LocalDate's ISO text.
        return new Intent(RuntimeEnvironment.getApplication(), FestivalWinnersAnnounceActivity.class)
                .putExtra("festival_state", state).putExtra("show_result_date", festival.resultShow.toString())
                .putExtra("festival_id", festival.id).putExtra("festival_private_chat_id", festival.privateChatId);
    }

    @Test
    public void countdownUntilTheResultsThenThePodium() {
        festivalWithWorks(4);
        FestivalWinnersAnnounceActivity before = open(winners(4), FestivalWinnersAnnounceActivity.class);
        assertEquals(View.VISIBLE, before.findViewById(R.id.lytTimer).getVisibility());
        long left = ((CountdownView) before.findViewById(R.id.cvTimer)).getRemainTime();
        // The bounds are loose enough to hold at any hour of today, since the result date is a
        // whole day or more ahead and less than three.
        assertTrue("time left " + left, left > Duration.ofHours(20).toMillis() && left < Duration.ofDays(3).toMillis());

        // announce changes only the backend, so a new screen is opened with state 6 instead of
        // updating the first one.
        festivals.announce(festival);
        FestivalWinnersAnnounceActivity after = open(winners(6), FestivalWinnersAnnounceActivity.class);
        LinearLayout first = after.findViewById(R.id.lytRankOne);
        await("the podium", () -> first.getChildCount() > 0);
        // Overall, the mean of the two criteria: Dance 3 (57.5), then Dance 4 (10), Dance 2 (5).
        assertTrue(texts(first).contains("Dancer C"));
        // lytRankTowTree holds second and third place together.
        assertTrue(texts(after.findViewById(R.id.lytRankTowTree)).containsAll(java.util.Arrays.asList("Dancer D", "Dancer B")));
        LinearLayout criteria = after.findViewById(R.id.lytRankByCriteria);
        assertEquals(2, criteria.getChildCount());
        // Criterion rows follow creation order, so index 1 is Rhythm.
        assertEquals("Rhythm", ((TextView) criteria.getChildAt(1).findViewById(R.id.txtTitle)).getText().toString());

        // A winner's work opens on its vote screen.
        first.getChildAt(0).findViewById(R.id.txtShowPost).performClick();
        Intent work = nextScreen();
        assertEquals(FestivalVoteActivity.class.getName(), work.getComponent().getClassName());
        // works.get(2) is Dance 3, the overall winner.
        assertEquals(works.get(2), work.getStringExtra("post_id"));
        // So does the best work of a criterion's row.
        RecyclerView rhythm = criteria.getChildAt(1).findViewById(R.id.rcyContent);
        await("the criterion's works", () -> rhythm.getChildCount() > 0);
        rhythm.getChildAt(0).findViewById(R.id.txtShowPost).performClick();
        // The best in Rhythm among four works is Dance 4 with 20, which is works.get(3).
        assertEquals(works.get(3), nextScreen().getStringExtra("post_id"));
    }

    @Test
    public void aCriterionsRankingPagesToItsEnd() {
        // Twelve works all end up in the Rhythm ranking, as the count of 12 below checks once
        // paging ends.
        festivalWithWorks(12);
        festivals.announce(festival);
        FestivalWinnersAnnounceActivity screen = open(winners(6), FestivalWinnersAnnounceActivity.class);
        LinearLayout criteria = screen.findViewById(R.id.lytRankByCriteria);
        await("the criteria", () -> criteria.getChildCount() == 2);
        // The row's more button opens the full ranking of that criterion, here Rhythm.
        criteria.getChildAt(1).findViewById(R.id.btnMore).performClick();

        FestivalWinnersByCriteriaActivity rhythm = open(nextScreen(), FestivalWinnersByCriteriaActivity.class);
        RecyclerView grid = rhythm.findViewById(R.id.rcyWinners);
        // The grid attaches its adapter 100 ms late: the looper's clock is let run, a little at a time
        // and a second at most (the failed signature check ends the process 5 s after the start).
        int[] ran = {0};
        await("the last page", () -> {
            if (ran[0] < 1000) {
                // Steps of 5 ms up to 1000 ms give at most 200 advances; after that the condition
                // is only checked again.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
                ran[0] += 5;
            }
            return rhythm.endReached && rhythm.notLoading && grid.getChildCount() > 0;
        });
        // All twelve works are present once paging has ended.
        assertEquals(12, grid.getAdapter().getItemCount());
        // Best in Rhythm first: Dance 12 with 60.
        assertTrue(texts(grid.getChildAt(0)).contains("Dancer L"));
        assertEquals("Top rank Rhythm", ((TextView) rhythm.findViewById(R.id.txtTitle)).getText().toString());
        grid.getChildAt(0).findViewById(R.id.txtShowPost).performClick();
        // works.get(11) is Dance 12, the leader in Rhythm.
        assertEquals(works.get(11), nextScreen().getStringExtra("post_id"));
    }
}
