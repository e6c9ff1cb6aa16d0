/*
 * Adapts a list of label strings to rows built from a layout resource given by the caller. Each
 * row gets its label in lbl_name and has a font applied. ItemFilter keeps a snapshot of the list
 * from its first run and returns the entries that start with the query, ignoring case, or the
 * whole snapshot for an empty query. publishResults puts the result into items, which getCount,
 * getItem and getView all read, so the shown labels follow the last filter.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class FlowLabelAdapter extends ArrayAdapter {
    private ItemFilter filter = new ItemFilter();
    /**
     * Snapshot of the full list, null until the first filter run; later queries filter from it
     * rather than from items.
     */
    private List<String> filteredItems;
    private List<String> items;
    private int layoutResource;

    /**
     * items starts as the caller's list itself, not a copy, so changes to that list show here
     * until a filter replaces items.
     */
    public FlowLabelAdapter(Context context, int i, FlowLayout flowLayout, List<String> list) {
        super(context, i, list);
        this.items = list;
        this.layoutResource = i;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }

    @Override
    public String getItem(int i) {
        Log.d("CustomListAdapter", this.items.get(i));
        return this.items.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses a recycled view when one is given and inflates layoutResource only when none is.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutResource, viewGroup, false);
        }
        TextView textView = (TextView) view.findViewById(R.id.lbl_name);
        textView.setText(getItem(i));
        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");
        return view;
    }

    public class ItemFilter extends Filter {
        private Object lock = new Object();

        @Override
        protected Filter.FilterResults performFiltering(CharSequence charSequence) {
            Filter.FilterResults filterResults = new Filter.FilterResults();
            // Keep a copy of the full list the first time a filter runs
            if (FlowLabelAdapter.this.filteredItems == null) {
                synchronized (lock) {
                    FlowLabelAdapter.this.filteredItems = new ArrayList<>(FlowLabelAdapter.this.items);
                }
            }
            // A null or empty query returns the whole snapshot. For example, the labels Rock, rap
            // and Jazz with the query R give Rock and rap, because both sides are lowercased
            // before startsWith.
            if (charSequence != null && charSequence.length() != 0) {
                String prefix = charSequence.toString().toLowerCase();
                ArrayList<String> matches = new ArrayList<>();
                for (String item : FlowLabelAdapter.this.filteredItems) {
                    if (item.toLowerCase().startsWith(prefix)) {
                        matches.add(item);
                    }
                }
                filterResults.values = matches;
                filterResults.count = matches.size();
            } else {
                synchronized (lock) {
                    filterResults.values = FlowLabelAdapter.this.filteredItems;
                    filterResults.count = FlowLabelAdapter.this.filteredItems.size();
                }
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            if (filterResults.values != null) {
                FlowLabelAdapter.this.items = (ArrayList) filterResults.values;
            } else {
                FlowLabelAdapter.this.items = null;
            }
            // A non-empty result refreshes the views, and an empty one invalidates the adapter.
            if (filterResults.count > 0) {
                FlowLabelAdapter.this.notifyDataSetChanged();
            } else {
                FlowLabelAdapter.this.notifyDataSetInvalidated();
            }
        }
    }
}
