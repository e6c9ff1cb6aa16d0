/*
 * Prepares a public festival with one work and an earlier vote from another account, makes the
 * logged-in user a viewer, then drives the vote screen opened with the work's id and the chat id.
 * The refusal, the accepted vote and the chart are checked in that order on the same screen, and
 * the backend's recorded votes are compared after each step.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;

import backend.FestivalArea;
import backend.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ir.mehr.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 4: a viewer votes for a work on its vote screen (opened as a festival post's rate button opens it):
 * sending no criterion is refused, the ticked ones are sent, and the chart shows the work's rates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class FestivalVoteTest extends ShellScreens {

    @Test
    public void aViewerVotesAndTheChartShowsTheRates() throws Exception {
        FestivalArea festivals = backend.area(FestivalArea.class);
        LocalDate today = festivals.today();
        Users.User office = backend.users().byUsername("festival-office");
        FestivalArea.Festival f = festivals.create(office, "Music Festival", 1, today.minusDays(20), today.minusDays(2),
                today.plusDays(6), today.plusDays(8), "Melody", "Rhythm", "Lyrics");
        // Setting the public view to yesterday opens voting, which the visible vote layout below
        // confirms.
        f.publicView = today.minusDays(1);
        String work = festivals.submit(backend.users().account("09123330001"), f, "A song");
        // The earlier voter gives 100, 0 and 0 to Melody, Rhythm and Lyrics, in the order the
        // criteria were created.
        festivals.vote(backend.users().account("09123330002"), f, work, 100, 0, 0);
        login("09123330000");
        Users.User viewer = backend.users().byUsername("09123330000");
        festivals.join(viewer, f, FestivalArea.VIEWER);

        FestivalVoteActivity vote = open(new Intent(RuntimeEnvironment.getApplication(), FestivalVoteActivity.class)
                .putExtra("post_id", work).putExtra("chat_id", f.privateChatId), FestivalVoteActivity.class);
        LinearLayout options = vote.findViewById(R.id.lytVoteOptions);
        // One checkbox is built for each of the three criteria once they have loaded.
        await("the criteria", () -> options.getChildCount() == 3);
        assertEquals(View.VISIBLE, vote.findViewById(R.id.lytVote).getVisibility());

        vote.findViewById(R.id.btnSubmitVote).performClick();
        await("the refusal", () -> "Choose at least one criterion".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is recorded for the viewer after the empty submit.
        assertTrue(festivals.votesOf(viewer, f, work).isEmpty());

        ((CompoundButton) options.getChildAt(0)).setChecked(true);
        ((CompoundButton) options.getChildAt(1)).setChecked(true);
        vote.findViewById(R.id.btnSubmitVote).performClick();
        await("the vote", () -> vote.findViewById(R.id.lytRate).getVisibility() == View.VISIBLE);
        assertEquals(2, festivals.votesOf(viewer, f, work).size());
        // votesOf is keyed by criterion number counted from 1, and a ticked criterion counts 100:
        // key 2 is Rhythm, as the axis label below also shows.
        assertEquals(Integer.valueOf(100), festivals.votesOf(viewer, f, work).get(2));

        CombinedChart chart = vote.findViewById(R.id.chart);
        List<Float> rates = new ArrayList<>();
        // Only the first bar data set is read; its entries follow criterion order.
        for (Entry e : chart.getData().getBarData().getDataSets().get(0).getEntries())
            rates.add(e.getY());
        // Two voters: 100 and 100 for Melody, 0 and 100 for Rhythm, none for Lyrics.
        assertEquals(Arrays.asList(100f, 50f, 0f), rates);
        // Axis value 2 formats as Rhythm, so the x positions start at 1 for the first criterion.
        assertEquals("Rhythm", chart.getXAxis().getValueFormatter().getFormattedValue(2f));
    }
}
