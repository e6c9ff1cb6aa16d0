/*
 * Backs a spinner with IdTitle items. Both the closed view and the drop-down rows come from
 * ArrayAdapter's built-in text layouts, and title() then overwrites their text with each item's
 * title.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.IdTitle;

import java.util.ArrayList;

/**
 * A spinner's choices from id and title pairs: each row shows the title; the caller maps the
 * selected position back to the pair's id.
 */
public class SpinnerItemAdapter extends ArrayAdapter<IdTitle> {

    public SpinnerItemAdapter(Context context, ArrayList<IdTitle> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        // The closed spinner and its open list use different built-in layouts. Both are single
        // TextViews, which the cast in title() depends on.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return title(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return title(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * ArrayAdapter has already filled the row with the item's toString(). This replaces that text
     * with getTitle(), so IdTitle needs no toString for display.
     */
    private View title(View row, int position) {
        ((TextView) row).setText(getItem(position).getTitle());
        return row;
    }
}
