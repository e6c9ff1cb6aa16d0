/*
 * Narrows SubjectSearchAdapter's items to those whose title contains the query, ignoring case, and
 * publishes the result as the adapter's filteredItems. An empty query publishes the items list
 * object itself. After each publish the list is redrawn, and the SubjectSearchActivity behind the
 * adapter's context is told whether to show its empty state.
 */
package com.taldedor.player.adapter;

import android.widget.Filter;

import app.model.Content2;

import com.taldedor.player.activity.SubjectSearchActivity;

import java.util.ArrayList;
import java.util.List;

class SubjectFilter extends Filter {
    final SubjectSearchAdapter adapter;

    @Override
    protected void publishResults(CharSequence charsequence, android.widget.Filter.FilterResults filterresults) {
        adapter.filteredItems = (List)filterresults.values;
        adapter.notifyDataSetChanged();
        if (adapter.filteredItems.size() > 0)
            ((SubjectSearchActivity) adapter.context).showEmptyState(false);
        else
            ((SubjectSearchActivity) adapter.context).showEmptyState(true);
        return;
    }

    @Override
    protected android.widget.Filter.FilterResults performFiltering(CharSequence charsequence)
    {
        ArrayList arraylist;
        List<Content2> filteredList;
        String s = charsequence.toString();
        if (s.isEmpty()) {
            filteredList = adapter.items;
        }
        else {
            // For example, "Hist" becomes "hist" and keeps an item titled "World History".
            String query = s.toLowerCase();
            arraylist = new ArrayList();
            for (Content2 content: adapter.items)
                if (content.title.toLowerCase().contains(query))
                    arraylist.add(content);

            filteredList = arraylist;
        }
        android.widget.Filter.FilterResults filterresults = new android.widget.Filter.FilterResults();
        // performFiltering leaves the adapter untouched; filteredItems changes only when
        // publishResults runs.
        filterresults.values = filteredList;
        return filterresults;
    }

    SubjectFilter(SubjectSearchAdapter subjectsearchadapter) {
        super();
        adapter = subjectsearchadapter;
    }
}
