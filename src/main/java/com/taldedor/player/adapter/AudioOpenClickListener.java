/*
 * When its view is clicked, parses the audio file's URI string into a Uri and passes it to the
 * adapter's listener through onUri.
 */
package com.taldedor.player.adapter;

import android.net.Uri;
import android.view.View;

import com.taldedor.player.data_access.structure.AudioFile;

class AudioOpenClickListener implements View.OnClickListener {

    final AudioFile audio;
    final AudioListAdapter adapter;

    AudioOpenClickListener(AudioListAdapter audiolistadapter, AudioFile audiofile) {
        adapter = audiolistadapter;
        audio = audiofile;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onUri(Uri.parse(audio.getUri()));
    }
}
