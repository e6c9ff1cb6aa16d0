/*
 * Holds one process-wide list of filters, shared through a lazily created singleton. A null list
 * means the filters are not loaded yet. hasStaleFilters reports whether any filter's selected
 * value differs from its display value, and resetFilters sets every filter back to id 0 and its
 * display value.
 */
package com.taldedor.player.filter;

import com.taldedor.player.data_access.structure.FilterData;

import java.util.ArrayList;

public class FilterStore
{
    private ArrayList<FilterData> filters;

    private static FilterStore instance;
    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized FilterStore getInstance()
    {
        if (instance == null)
            instance = new FilterStore();
        return instance;
    }

    public ArrayList<FilterData> getFilters()
    {
        // When nothing is loaded, the caller gets a fresh empty list, so adding to it changes
        // nothing stored. A loaded list is returned as is, so changes to it reach the store.
        if(filters == null)
            return new ArrayList<>();
        return filters;
    }

    public void setFilters(ArrayList<FilterData> filters)
    {
        this.filters = filters;
    }

    public boolean isNotLoaded()
    {
        return filters == null;
    }

    public boolean hasStaleFilters()
    {
        if(filters != null)
            for(FilterData filterData : filters)
                if(!filterData.getSelectedValue().equals(FilterData.getDisplayValue(filterData)))
                    return true;

        return false;
    }

    public void resetFilters()
    {
        if(filters != null)
            for(FilterData filterData : filters)
            {
                filterData.setSelectedId(0);
                filterData.setSelectedValue(FilterData.getDisplayValue(filterData));
            }
    }
}
