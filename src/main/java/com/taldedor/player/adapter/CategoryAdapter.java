/*
 * Binds a list of library categories to list-view rows, one row per category showing its name.
 * getView reuses recycled rows through a small holder kept in the row's tag, so the name view is
 * looked up only when a row is first inflated.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taldedor.player.data_access.structure.LibCategory;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter<LibCategory> {

    private final List<LibCategory> categories;

    /**
     * The same list goes to ArrayAdapter and is kept here, so getView reads from the list whose
     * size the base adapter reports.
     */
    public CategoryAdapter(Context context, List<LibCategory> categories) {
        super(context, R.layout.row_lib_category, categories);
        this.categories = categories;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.row_lib_category, parent, false);

            holder = new CategoryViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.txtCategoryName);

            // Storing the holder in the tag is what lets the else branch get it back for a reused
            // row without another view lookup.
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        LibCategory category = categories.get(position);
        holder.nameView.setText(category.name);

        // The font is reapplied on every bind, including bind calls for reused rows.
        PersianTextUtils.applyFontRecursive(convertView, "IRANYekanMobileRegular.ttf");
        return convertView;
    }

    class CategoryViewHolder {
        TextView nameView;
    }
}
