/*
 * Binds channel programs into recycled rows, each showing the title, a localized start-to-finish
 * time range and a playing indicator. onCreateViewHolder inflates the row, builds a
 * ProgramViewHolder from the mode and the parent's inner width, and applies the regular font.
 * onBindViewHolder then fills each row from the shared programs list. Every bind attaches a new
 * ChannelProgramClickListener that holds this adapter and the row's program.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.data_access.structure.ChannelProgram;

import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.util.ArrayList;

public class ChannelProgramAdapter extends RecyclerView.Adapter {
    Context context;
    private ArrayList<ChannelProgram> programs;
    private int mode;

    public ChannelProgramAdapter(Context context, int mode, ArrayList<ChannelProgram> programs) {
        this.context = context;
        this.programs = programs;
        this.mode = mode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProgramViewHolder viewHolder = (ProgramViewHolder) holder;
        ChannelProgram program = programs.get(position);
        viewHolder.programName.setText(program.getProgramTitle());

        // Joins start, the localized "to" label and finish with single spaces, e.g. "20:00 to
        // 21:00" in English, before the localization pass.
        String time = program.getStartTime() + " " + context.getResources().getString(R.string.to_lbl) + " " +
                program.getFinishTime();

        time = PersianTextUtils.localizeIfNeeded(time);

        viewHolder.programTime.setText(time);
        viewHolder.root.setOnClickListener(new ChannelProgramClickListener(this, program));

        // Both branches set visibility because rows are recycled; without the GONE branch a row
        // reused from a playing program would keep its indicator.
        if (program.isPlaying()) {
            if (AppSettings.getInstance().isRtl())
                viewHolder.playingIndicator.setBackgroundResource(R.drawable.shape_playing_program_channel_indecator_rtl);
            else
                viewHolder.playingIndicator.setBackgroundResource(R.drawable.shape_playing_program_channel_indecator_ltr);
            viewHolder.playingIndicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.playingIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_channel_program, parent, false);
        // Width is the parent's width minus its left and right padding, read when the holder is
        // made, e.g. 1080 - 24 - 24 = 1032 px; it is 0 if the parent is not yet laid out.
        ProgramViewHolder viewHolder = new ProgramViewHolder(view,mode,parent.getWidth()-parent.getPaddingRight()-parent.getPaddingLeft());
        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }
}
