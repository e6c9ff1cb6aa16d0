/*
 * Binds channel programs into playlist rows that show the title, a labelled start time and an
 * avatar loaded with Glide. onCreateViewHolder makes a ProgramViewHolder2 from the mode and the
 * parent's inner width, and onBindViewHolder fills it per position. Row clicks go to
 * ChannelProgramOpenListener, which reads this adapter's context.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.data_access.structure.ChannelProgram;
import com.taldedor.player.utils.PersianTextUtils;
import com.bumptech.glide.Glide;

import ir.mehr.app.R;

import java.util.ArrayList;

public class ChannelProgramPlayListAdapter extends RecyclerView.Adapter {
    Context context;
    private ArrayList<ChannelProgram> programs;
    private int mode;

    public ChannelProgramPlayListAdapter(Context context, int mode, ArrayList<ChannelProgram> programs) {
        this.context = context;
        this.programs = programs;
        this.mode = mode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProgramViewHolder2 viewHolder = (ProgramViewHolder2) holder;
        ChannelProgram program = programs.get(position);

        viewHolder.programName.setText(program.getProgramTitle());

        // Only the start time is shown, after the localized label and ": "; unlike
        // ChannelProgramAdapter there is no finish time and no localizeIfNeeded pass.
        String time = context.getResources().getString(R.string.start_program_time) + ": " + program.getStartTime();


        viewHolder.programTime.setText(time);

        // The cover drawable shows while loading and stays on failure, so a recycled row does not
        // keep an earlier program's avatar.
        Glide.with(context).load(program.getAvatarUrl())
                .asBitmap()
                .placeholder(R.drawable.cover)
                .error(R.drawable.cover).into(viewHolder.avatar);
        viewHolder.root.setOnClickListener(new ChannelProgramOpenListener(this, program));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_channel_program_play_list, parent, false);
        ProgramViewHolder2 viewHolder = new ProgramViewHolder2(view,mode,parent.getWidth()-parent.getPaddingRight()-parent.getPaddingLeft());
        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }
}
