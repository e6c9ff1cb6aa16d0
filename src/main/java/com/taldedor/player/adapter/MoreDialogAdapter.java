/*
 * Lists MoreDialogItem entries in a RecyclerView. Each row is inflated from row_more_dialog with
 * the light font, shows the item's title, and passes taps on that title to the item's own
 * listener. A divider separates rows and is hidden on the last one.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import common.util.text.format.TextFormatter;

import com.taldedor.player.data_access.structure.MoreDialogItem;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.util.ArrayList;

/**
 * Adapter to show more dialog items
 */
public class MoreDialogAdapter extends RecyclerView.Adapter {

    /**
     * Items data source
     */
    ArrayList<MoreDialogItem> items;

    /**
     * The context is not stored, and the items list is kept by reference, so later changes to it
     * are what the adapter reads.
     */
    public MoreDialogAdapter(Context context, ArrayList<MoreDialogItem> items)
    {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = TextFormatter.inflate(parent, R.layout.row_more_dialog, parent, false);

        MoreDialogViewHolder viewHolder = new MoreDialogViewHolder(view);
        // The font is set once for each created view, not on every bind.
        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileLight.ttf");
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MoreDialogViewHolder viewHolder = (MoreDialogViewHolder) holder;
        MoreDialogItem item = items.get(position);

        // With 3 items, positions 0 and 1 show the divider and position 2 hides it.
        if (items.size() < 1 || position == items.size() - 1)
            viewHolder.divider.setVisibility(View.GONE);
        else
            viewHolder.divider.setVisibility(View.VISIBLE);
        viewHolder.titleText.setText(item.getTitle());
        viewHolder.titleText.setOnClickListener(item.getListener());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
