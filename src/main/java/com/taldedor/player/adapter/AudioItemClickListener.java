/*
 * Handles a tap on one audio row. For a file already marked as playing, the tap pauses or resumes
 * the adapter's shared media player. For any other file, the tap stops current playback, starts
 * this file through playFile, and leaves it as the only visible file marked as playing. The list
 * is refreshed in both cases so that row icons follow the flags.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.data_access.structure.AudioFile;

class AudioItemClickListener implements View.OnClickListener {
    final AudioListAdapter adapter;
    final AudioFile audio;
    final AudioViewHolder holder;

    AudioItemClickListener(AudioListAdapter audiolistadapter, AudioFile audiofile, AudioViewHolder audioviewholder) {
        adapter = audiolistadapter;
        audio = audiofile;
        holder = audioviewholder;
    }

    @Override
    public void onClick(View view) {
        if (audio.isPlaying())
            if (adapter.mediaPlayer.isPlaying()) {
                adapter.mediaPlayer.pause();
                audio.setPlaying(true);

            }
            else {
                adapter.mediaPlayer.start();
                audio.setPlaying(true);
            }
        else {
            AudioListAdapter.stopPlayback(adapter);
            adapter.playFile(audio, holder);
            for (AudioFile item : adapter.visibleFiles) {
                item.setPlaying(false);
            }
            audio.setPlaying(true);

        }
        adapter.notifyDataSetChanged();
    }
}
