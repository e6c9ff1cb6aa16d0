/*
 * An array adapter that applies a fixed font file to each row view when that view is first
 * created. Recycled rows are returned unchanged.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public class FontArrayAdapter<T> extends ArrayAdapter<T> {

    public FontArrayAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView was returned by this adapter before and already carries the font,
        // so only freshly inflated rows are styled.
        if (convertView == null) {
            View v = super.getView(position, convertView, parent);
            com.taldedor.player.utils.PersianTextUtils.applyFontRecursive(v, "IRANSansMobile.ttf");
            return v;
        } else {
            return super.getView(position, convertView, parent);
        }
    }
}
