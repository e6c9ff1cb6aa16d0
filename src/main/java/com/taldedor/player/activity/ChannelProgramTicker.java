/*
 * Self-rescheduling task that finds the program on air in the channel's list and updates the
 * detail panel to match. Each run resets the panel to the no-program message, then walks the
 * programs in order, clearing their playing flags. The first program that is running or has not
 * started yet decides the view and posts the next run for just after its finish or start. Ended
 * programs are skipped, and if every program has ended or a date fails to parse, no further run is
 * posted.
 */
package com.taldedor.player.activity;

import app.util.ApiUtils;

import android.os.Handler;
import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.structure.ChannelProgram;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.text.ParseException;
import java.util.Date;

class ChannelProgramTicker implements Runnable {
    final ChannelDetailActivity activity;

    ChannelProgramTicker(ChannelDetailActivity channelDetailActivity) {
        this.activity = channelDetailActivity;
    }

    @Override
    public void run() {
        try {
            // These defaults stay visible only when no program is running now.
            this.activity.programDetailLayout.setVisibility(View.GONE);
            this.activity.noProgramLayout.setVisibility(View.VISIBLE);
            this.activity.noProgramText.setText(this.activity.getResources().getString(R.string.error_playing_program));
            // The loop stops at the first program that is running or still ahead, so earlier
            // entries win over later ones.
            for (int i = 0; i < this.activity.programs.size(); i++) {
                ChannelProgram program = this.activity.programs.get(i);
                this.activity.position = this.activity.position + 1;
                program.setPlaying(false);
                Date progStart = PlayerApp.dateFormat.parse(program.getStartDateTime());
                Date progFinish = PlayerApp.dateFormat.parse(program.getFinishDateTime());
                Date now = this.activity.currentTime();
                long timeLeft;
                // Both bounds are strict: at exactly the start or finish time the program is not
                // treated as running.
                if (now.after(progStart) && now.before(progFinish)) {
                    program.setPlaying(true);
                    this.activity.noProgramLayout.setVisibility(View.GONE);
                    this.activity.programDetailLayout.setVisibility(View.VISIBLE);
                    this.activity.playingLabel.setVisibility(View.VISIBLE);
                    this.activity.playingContentName.setText(program.getProgramTitle());
                    this.activity.startTimeText.setText(this.activity.getResources().getString(R.string.start_program_time) + ": " + PersianTextUtils.localizeIfNeeded(program.getStartTime()));
                    this.activity.lengthTimeText.setText(this.activity.getResources().getString(R.string.start_program_duration) + ": " + ApiUtils.formatDuration(program.getDuration().longValue()));
                    // The play button is only shown and wired for programs with a positive content
                    // id.
                    if (program.getContentId() > 0) {
                        this.activity.detailPlayingButton.setVisibility(View.VISIBLE);
                        this.activity.playingLabel.setVisibility(View.VISIBLE);
                        this.activity.detailPlayingButton.setOnClickListener(new ChannelProgramClickListener(this, program));
                    }
                    // An existing player is released before initPlayer is called again.
                    if (this.activity.player != null) {
                        ChannelDetailActivity.releasePlayer(this.activity);
                    }
                    this.activity.initPlayer();
                    Handler handler = this.activity.handler;
                    timeLeft = ApiUtils.millisBetween(now, progFinish);
                    // The 500 ms margin makes the next run land strictly after the finish, where
                    // the strict before check fails and the loop moves on; if millisBetween
                    // returns 900000, the run is posted 900500 ms later.
                    handler.postDelayed(this, 500 + timeLeft);
                    break;
                } else if (now.before(progStart)) {
                    program.setPlaying(false);
                    this.activity.nextProgramTimeText.setText(this.activity.getResources().getString(R.string.start_next_program_time) + ": " + PersianTextUtils.localizeIfNeeded(program.getStartTime()));
                    Handler handler2 = this.activity.handler;
                    timeLeft = ApiUtils.millisBetween(now, progStart);
                    // Same margin for a program not yet started, so the next run finds it running;
                    // 60000 ms to its start means a run posted after 60500 ms.
                    handler2.postDelayed(this, 500 + timeLeft);
                    break;
                } else {
                    program.setPlaying(false);
                }
            }
            // Redraws the list so the updated playing flags are shown.
            this.activity.adapter.notifyDataSetChanged();
        } catch (ParseException e) {
            // On a parse failure both the list refresh and any rescheduling are skipped.
            e.printStackTrace();
        }
    }
}
