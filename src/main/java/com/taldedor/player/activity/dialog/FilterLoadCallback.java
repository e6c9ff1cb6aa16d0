/*
 * Receives the filter list for FilterDialog and parses "data.filters" with ApiUtils.parseFilters.
 * A non-empty result is stored in the FilterStore singleton, the dialog's rows are rebuilt, and
 * the advanced toggle that the dialog hid while loading is shown again. An empty list, a JSON
 * error or a failed request leaves the toggle hidden and the store unchanged.
 */
package com.taldedor.player.activity.dialog;

import android.view.View;

import app.util.ApiUtils;

import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.filter.FilterStore;
import com.taldedor.player.data_access.structure.FilterData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FilterLoadCallback implements ResponseCallback {
    final FilterDialog filterDialog;

    FilterLoadCallback(FilterDialog d) {
        filterDialog = d;
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            JSONObject d = result.getJSONObject("data");
            JSONArray filterArray = d.getJSONArray("filters");
            ArrayList<FilterData> filterData = ApiUtils.parseFilters(filterArray);
            if (filterData.size() > 0) {
                // ok we have filters
                FilterStore.getInstance().setFilters(filterData);
                filterDialog.buildFilterViews();
                filterDialog.advancedSearchToggle.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int errorCode, String msg) {
    }
}
