/*
 * Binds a list of audio files to RecyclerView rows and plays files through a MediaPlayer kept in a
 * field of the adapter. Each row shows a cover thumbnail or a default image, a duration as
 * HH:MM:SS, a size with a unit label, and the file name. Clicks on the row go to
 * AudioOpenClickListener and clicks on the play button go to AudioItemClickListener. Rows come
 * from visibleFiles, and getFilter hands the adapter to AudioFileFilter. playFile and stopPlayback
 * report each new player, or null, to the MediaPlayerListener.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.MediaPlayerListener;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.UriCallback;
import com.taldedor.player.data_access.structure.AudioFile;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;

import ir.mehr.app.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AudioListAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * List passed to the constructor; at the start it is the same object as visibleFiles.
     */
    ArrayList<AudioFile> audioFiles;
    Context context;
    UriCallback listener;
    /**
     * Current player, or null when none is prepared; onBindViewHolder reads it to choose between
     * the pause and play icons.
     */
    MediaPlayer mediaPlayer;
    MediaPlayerListener playerCallback;
    /**
     * List that getItemCount and onBindViewHolder read, so row positions index into it.
     */
    ArrayList<AudioFile> visibleFiles;

    /**
     * Does nothing when no player exists. Otherwise it stops the player only if it is playing,
     * releases it, clears the field and reports null, so later binds show the play icon.
     */
    static void stopPlayback(AudioListAdapter adapter) {
        MediaPlayer player = adapter.mediaPlayer;
        if (player != null) {
            if (player.isPlaying()) {
                adapter.mediaPlayer.stop();
            }
            adapter.mediaPlayer.release();
            adapter.mediaPlayer = null;
            adapter.playerCallback.onMediaPlayerChanged(null);
        }
    }

    final void playFile(final AudioFile audioFile, final AudioViewHolder audioViewHolder) {
        if (!StringUtils.isEmpty(audioFile.getPath())) {
            audioFile.setPlaying(true);
            this.mediaPlayer = new MediaPlayer();
            // When playback completes, the play button of the holder passed in is switched back to
            // the play icon.
            this.mediaPlayer.setOnCompletionListener(player -> audioViewHolder.playButton.setImageResource(R.drawable.ic_big_play_gray));
            try {
                this.mediaPlayer.setDataSource(audioFile.getPath());
                this.mediaPlayer.prepare();
                this.mediaPlayer.start();
            } catch (IOException unused) {
                // If setDataSource or prepare throws IOException, the field is cleared, so the
                // callback below receives null instead of a half-prepared player.
                this.mediaPlayer = null;
            }
            // Reports the current field value, either the started player or null after an
            // IOException.
            this.playerCallback.onMediaPlayerChanged(this.mediaPlayer);
        }
    }

    /**
     * Returns its flag argument unchanged and does not read the adapter argument.
     */
    static boolean passThroughFlag(AudioListAdapter adapter, boolean flag) {
        return flag;
    }

    @Override
    public Filter getFilter() {
        return new AudioFileFilter(this);
    }

    @Override
    public int getItemCount() {
        return this.visibleFiles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        AudioViewHolder audioViewHolder = (AudioViewHolder) viewHolder;
        AudioFile audioFile = this.visibleFiles.get(i);
        Bitmap thumbnail = audioFile.getThumbnail();
        if (thumbnail == null) {
            audioViewHolder.cover.setImageResource(R.drawable.ic_music_cover);
        } else {
            audioViewHolder.cover.setImageBitmap(thumbnail);
        }
        // The pause icon needs three conditions: the file is marked as playing, a player exists,
        // and that player is playing. Any other case shows the play icon.
        if (audioFile.isPlaying() && this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            audioViewHolder.playButton.setImageResource(R.drawable.ic_big_pause);
        } else {
            audioViewHolder.playButton.setImageResource(R.drawable.ic_big_play_gray);
        }
        TextView textView = audioViewHolder.fileDuration;
        // The duration is in milliseconds. For example, 3,725,000 ms is 3725 s, which gives 3725 %
        // 60 = 5 seconds, 3725 / 60 % 60 = 2 minutes and 3725 / 3600 % 24 = 1 hour, shown as
        // 01:02:05.
        long totalSeconds = TimeUnit.MILLISECONDS.toSeconds(audioFile.getDuration());
        int seconds = (int) totalSeconds;
        int secondPart = seconds % 60;
        int minutePart = (int) (totalSeconds / 60L % 60L);
        // Hours are taken modulo 24, so this part stays within 00 to 23.
        int hourPart = (seconds / 3600) % 24;
        StringBuilder sb = new StringBuilder();
        // A leading zero is added to any part below 10, so every part has two digits.
        sb.append(hourPart < 10 ? "0" : "");
        sb.append(hourPart);
        sb.append(":");
        sb.append(minutePart < 10 ? "0" : "");
        sb.append(minutePart);
        sb.append(":");
        sb.append(secondPart < 10 ? "0" : "");
        sb.append(secondPart);
        textView.setText(sb.toString());
        double fileSize = audioFile.getFileSize();
        // Each step divides by 1024, and the chain below picks the largest unit whose value is
        // strictly above 1. For example, 5,242,880 bytes gives 5120 KB and 5 MB, so the text is
        // 5.00 followed by the MB label. Exactly 1024 bytes gives 1.0 KB, which fails the strict
        // test, so it is shown as 1024.00 with the byte label.
        double kilobytes = fileSize / 1024.0d;
        double megabytes = kilobytes / 1024.0d;
        double gigabytes = megabytes / 1024.0d;
        double terabytes = gigabytes / 1024.0d;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // sizeText is still empty when appended below, so each result is number, space, unit label.
        String sizeText = "";
        if (terabytes > 1.0d) {
            StringBuilder number = new StringBuilder();
            number.append(decimalFormat.format(terabytes));
            number.append(" ");
            number.append(sizeText);
            StringBuilder withUnit = new StringBuilder();
            withUnit.append(number.toString());
            withUnit.append(PlayerApp.getStringRes(R.string.tb_lbl));
            sizeText = withUnit.toString();
        } else if (gigabytes > 1.0d) {
            StringBuilder number = new StringBuilder();
            number.append(decimalFormat.format(gigabytes));
            number.append(" ");
            number.append(sizeText);
            StringBuilder withUnit = new StringBuilder();
            withUnit.append(number.toString());
            withUnit.append(PlayerApp.getStringRes(R.string.gb_lbl));
            sizeText = withUnit.toString();
        } else if (megabytes > 1.0d) {
            StringBuilder number = new StringBuilder();
            number.append(decimalFormat.format(megabytes));
            number.append(" ");
            number.append(sizeText);
            StringBuilder withUnit = new StringBuilder();
            withUnit.append(number.toString());
            withUnit.append(PlayerApp.getStringRes(R.string.mb_lbl));
            sizeText = withUnit.toString();
        } else if (kilobytes > 1.0d) {
            StringBuilder number = new StringBuilder();
            number.append(decimalFormat.format(kilobytes));
            number.append(" ");
            number.append(sizeText);
            StringBuilder withUnit = new StringBuilder();
            withUnit.append(number.toString());
            withUnit.append(PlayerApp.getStringRes(R.string.kb_lbl));
            sizeText = withUnit.toString();
        } else {
            StringBuilder number = new StringBuilder();
            number.append(decimalFormat.format(fileSize));
            number.append(" ");
            number.append(sizeText);
            StringBuilder withUnit = new StringBuilder();
            withUnit.append(number.toString());
            withUnit.append(PlayerApp.getStringRes(R.string.b_lbl));
            sizeText = withUnit.toString();
        }
        audioViewHolder.fileSize.setText(sizeText);
        audioViewHolder.fileName.setText(audioFile.getFileName());
        // New listeners are made on each bind so that they carry this row's file and holder, not
        // those from an earlier use of the recycled view.
        audioViewHolder.root.setOnClickListener(new AudioOpenClickListener(this, audioFile));
        audioViewHolder.playButton.setOnClickListener(new AudioItemClickListener(this, audioFile, audioViewHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View row = LayoutInflater.from(this.context).inflate(R.layout.row_audio, viewGroup, false);
        AudioViewHolder audioViewHolder = new AudioViewHolder(row);
        PersianTextUtils.applyFontRecursive(row, "IRANYekanMobileRegular.ttf");
        return audioViewHolder;
    }

    /**
     * No copy is made: both list fields refer to the caller's list.
     */
    public AudioListAdapter(Context context, ArrayList<AudioFile> files, UriCallback uriCallback, MediaPlayerListener mediaPlayerListener) {
        this.context = context;
        this.audioFiles = files;
        this.visibleFiles = files;
        this.listener = uriCallback;
        this.playerCallback = mediaPlayerListener;
    }
}
