/*
 * RecyclerView adapter that lists Content2 titles and supports search through SubjectFilter. It
 * keeps the full items list and a filteredItems list, which starts as the same list object and is
 * replaced by each filter result. Item count, row binding and clicks all read filteredItems. A tap
 * reports the tapped item to the ResultCallback.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Content2;

import com.taldedor.player.ResultCallback;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.util.List;

public class SubjectSearchAdapter extends RecyclerView.Adapter implements Filterable {
    List<Content2> items;
    List<Content2> filteredItems;
    Context context;
    ResultCallback listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder1, final int position) {
        SubjectViewHolder3 subjectviewholder = (SubjectViewHolder3)viewholder1;
        subjectviewholder.subject.setText(filteredItems.get(position).title);
        // Each bind sets a new listener holding this position, which SubjectClickListener looks up
        // in filteredItems at click time.
        subjectviewholder.itemView.setOnClickListener(new SubjectClickListener(this, position));
        PersianTextUtils.applyViewFont(subjectviewholder.itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_subject_search, viewgroup, false);
        return new SubjectViewHolder3(view);
    }

    public SubjectSearchAdapter(Context context1, List<Content2> list, ResultCallback resultcallback) {
        context = context1;
        items = list;
        filteredItems = list;
        listener = resultcallback;
    }

    @Override
    public Filter getFilter()
    {
        // A new SubjectFilter is created on each call, bound to this adapter.
        return new SubjectFilter(this);
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }


}
