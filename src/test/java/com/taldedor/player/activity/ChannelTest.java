/*
 * Tests the live channel screens against MediaArea of the local backend: a channel's detail with
 * today's programmes and playback, the list of the week's programmes by day, the refusal of an
 * unknown channel, and the paged channel grid. Each test seeds or reads MediaArea and starts the
 * screen from an intent with its extras. It then waits through await, which moves the main
 * looper's clock in small steps while real sleeps let the network replies come in. Assertions
 * compare what the screens hold with what MediaArea reports for the same channel and day.
 */
package com.taldedor.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.AppState;
import com.taldedor.player.activity.post.ChannelProgramFragment;
import com.taldedor.player.data_access.structure.ChannelProgram;

import backend.Backend;
import backend.MediaArea;

import ir.mehr.app.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Live channels against the backend replacement's MediaArea: the channel, its programmes, the list. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private Backend backend;
    private MediaArea media;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        media = backend.area(MediaArea.class);
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        AppState.forget();
    }

    /**
     * Runs the main looper until the replies have arrived, moving the clock 5 ms a turn for the
     * lists' delayed adapters: at most 1 s in all (the signature check ends the process at 5 s).
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 200 turns of 5 ms move the clock by at most 1 s; the 20 ms sleeps are real time for the
        // background threads.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(20);
        }
        assertTrue("no reply", done.getAsBoolean());
    }

    private static String day(Date date) {
        // Locale.US keeps the date in ASCII digits whatever the default locale, so the strings the
        // screens yield and the ones passed to MediaArea agree.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    private List<String> titles(List<MediaArea.Programme> programmes) {
        List<String> titles = new ArrayList<>();
        for (MediaArea.Programme p : programmes)
            titles.add(p.title);
        return titles;
    }

    @Test
    public void channelShowsTodaysProgrammesAndTheWeekAhead() throws Exception {
        // A programme from 23:30 to 23:50 tomorrow stays within a single day, the day that start
        // names.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 23);
        tomorrow.set(Calendar.MINUTE, 30);
        Date start = tomorrow.getTime();
        tomorrow.add(Calendar.MINUTE, 20);
        media.addProgramme("3", "Special report", start, tomorrow.getTime(), 0);
        // 172 frames of 23 ms give about 4 s of audio for the channel's stream.
        media.addSegment("3", "0.aac", 4, adts(172));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelDetailActivity.class).putExtra("channel_id", "3");
        ChannelDetailActivity activity = Robolectric.buildActivity(ChannelDetailActivity.class, intent).setup().get();
        // The adapter is set once the programmes arrive; the extra 100 ms lets the delayed adapter
        // work run.
        await(() -> activity.adapter != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals("Channel 3", activity.titleText.getText().toString());
        List<String> shown = new ArrayList<>();
        ChannelProgram playing = null;
        for (ChannelProgram p : activity.programs) {
            shown.add(p.getProgramTitle());
            if (p.isPlaying())
                playing = p;
        }
        // Today's list on screen must match the backend's in order, and the programme marked
        // playing supplies the title shown by the player.
        assertEquals(titles(media.programmes("3", day(new Date()))), shown);
        assertEquals(playing.getProgramTitle(), activity.playingContentName.getText().toString());

        // After play, the position must move more than 100 ms past where it began, which shows
        // that the stream advances.
        activity.playerView.findViewById(R.id.exo_play).performClick();
        await(() -> activity.playing);
        long from = activity.player.getCurrentPosition();
        await(() -> activity.player.getCurrentPosition() > from + 100);
        // the stream's track is the handed segment's ADTS audio (no decoder plays it under Robolectric)
        assertEquals(44100, activity.player.getCurrentTrackGroups().get(0).getFormat(0).sampleRate);

        activity.findViewById(R.id.btnPlayList).performClick();
        Intent week = shadowOf(activity).getNextStartedActivity();
        ChannelPlayListActivity list = Robolectric.buildActivity(ChannelPlayListActivity.class, week).setup().get();
        // Waits until four day fragments have their programmes attached.
        await(() -> loadedDays(list) == 4);
        // right-to-left (the default language), the pager opens on its first page, the last day,
        // and holds three more: the four days from today
        Map<String, Integer> shownPerDay = new HashMap<>();
        for (Fragment f : list.getSupportFragmentManager().getFragments())
            if (f instanceof ChannelProgramFragment)
                shownPerDay.put(day((Date) f.getArguments().getSerializable("date")),
                        ((RecyclerView) f.getView().findViewById(R.id.rcyPrograms)).getAdapter().getItemCount());
        assertEquals(4, shownPerDay.size());
        for (Map.Entry<String, Integer> d : shownPerDay.entrySet())
            assertEquals(d.getKey(), media.programmes("3", d.getKey()).size(), (int) d.getValue());
        // Tomorrow holds 9 programmes, the added one among them.
        assertEquals(9, (int) shownPerDay.get(day(start)));
    }

    /** AAC frames with ADTS headers (LC, 44.1 kHz, stereo, 200 bytes each: 23 ms); no decoder reads their contents. */
    private static byte[] adts(int frames) {
        byte[] aac = new byte[frames * 200];
        // Every 200-byte frame starts with the same 7-byte header, and the rest of the frame stays
        // zero.
        for (int i = 0; i < aac.length; i += 200)
            System.arraycopy(new byte[]{(byte) 0xff, (byte) 0xf1, 0x50, (byte) 0x80, 0x19, 0x1f, (byte) 0xfc}, 0, aac, i, 7);
        return aac;
    }

    /** The day fragments the pager holds whose programmes have arrived and been attached. */
    private static int loadedDays(ChannelPlayListActivity list) {
        int n = 0;
        for (Fragment f : list.getSupportFragmentManager().getFragments())
            if (f instanceof ChannelProgramFragment && ((RecyclerView) f.getView().findViewById(R.id.rcyPrograms)).getAdapter() != null)
                n++;
        return n;
    }

    @Test
    public void unknownChannelIsRefused() throws Exception {
        // The backend has no channel under this id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelDetailActivity.class).putExtra("channel_id", "99");
        Robolectric.buildActivity(ChannelDetailActivity.class, intent).setup();
        // the first toast is the signature check's, which fails under Robolectric
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Channel not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelListPagesThroughTheChannels() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopListChannelActivity.class)
                .putExtra("content_list_title", "Channels")
                .putExtra("content_list_full_list_uri", "/media/1/channel?include_avatar=true");
        ShopListChannelActivity activity = Robolectric.buildActivity(ShopListChannelActivity.class, intent).setup().get();
        // the first page fills the grid; the grid's end is in sight, so its scroll listener asks for the next
        await(() -> activity.endReached);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Fifteen channels arrive in order once the next-page request is answered.
        assertEquals(15, activity.channels.size());
        assertEquals("Channel 15", activity.channels.get(14).getChannelName());
        RecyclerView grid = activity.findViewById(R.id.rcyChannels);
        assertEquals(15, grid.getAdapter().getItemCount());
        assertEquals("Channel 1", ((TextView) grid.getChildAt(0).findViewById(R.id.txtSubTitle)).getText().toString());
        // A tap on a channel starts its detail screen, with that channel's id passed as a string.
        grid.getChildAt(0).performClick();
        assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("channel_id"));
    }
}

