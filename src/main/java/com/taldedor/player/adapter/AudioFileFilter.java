/*
 * Filters an AudioListAdapter's files by a case-insensitive substring of their file names, then
 * publishes the result back to the adapter. An empty query publishes the full list object itself.
 * Publishing stops playback, clears the playing flag of each published file, refreshes the list,
 * and tells the AudioFilePickerActivity behind the adapter's context whether to show its empty
 * state.
 */
package com.taldedor.player.adapter;

import android.widget.Filter;

import com.taldedor.player.activity.AudioFilePickerActivity;
import com.taldedor.player.data_access.structure.AudioFile;

import java.util.ArrayList;

class AudioFileFilter extends Filter {

    final AudioListAdapter adapter;

    AudioFileFilter(AudioListAdapter audiolistadapter) {
        super();
        adapter = audiolistadapter;
    }

    @Override
    protected void publishResults(CharSequence charsequence, android.widget.Filter.FilterResults filterresults) {
        adapter.visibleFiles = (ArrayList)filterresults.values;
        AudioListAdapter.passThroughFlag(adapter, true);
        AudioListAdapter.stopPlayback(adapter);
        // Walks the published list, which is the same list just stored in visibleFiles.
        for (int i = 0; i < ((ArrayList) filterresults.values).size(); i++) {
            ((AudioFile) ((ArrayList) filterresults.values).get(i)).setPlaying(false);
        }
        adapter.notifyDataSetChanged();
        if (adapter.visibleFiles.size() > 0)
            ((AudioFilePickerActivity) adapter.context).showEmptyState(false);
        else
            ((AudioFilePickerActivity) adapter.context).showEmptyState(true);
        return;
    }

    @Override
    protected android.widget.Filter.FilterResults performFiltering(CharSequence charsequence)
    {
        ArrayList filtered;
        String s = charsequence.toString();
        if (s.isEmpty()) {
            // The same list object as audioFiles, so both fields then refer to one list.
            filtered = adapter.audioFiles;
        }
        else {
            // For example, the query "Rec" becomes "rec" and keeps a file named "my_record.mp3".
            String query = s.toLowerCase();
            filtered = new ArrayList();
            for (AudioFile file: adapter.audioFiles )
            {
                if (file.getFileName().toLowerCase().contains(query))
                {
                    filtered.add(file);
                }
            }
        }
        adapter.visibleFiles = filtered;
        android.widget.Filter.FilterResults filterresults = new android.widget.Filter.FilterResults();
        filterresults.values = adapter.visibleFiles;
        return filterresults;
    }
}
