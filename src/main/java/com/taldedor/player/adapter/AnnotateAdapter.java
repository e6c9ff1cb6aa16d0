/*
 * Shows a list of Annotate entries as rows, each with the entry's text and a go-to-page label.
 * Each row view is reused through a holder stored in its tag, so findViewById runs only when a row
 * is first inflated. A row whose action is "DELETE" is shown in its undo state, with only the undo
 * button active; other rows show delete and, for non-zero types, edit. All three buttons share the
 * one click listener passed in and carry the row position as their tag, so that listener tells
 * rows apart by reading the tag.
 */
package com.taldedor.player.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldedor.player.data_access.structure.Annotate;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;

import ir.mehr.app.R;

import java.util.List;

public class AnnotateAdapter extends ArrayAdapter<Annotate> {

    private Activity activity;
    /**
     * getView reads rows from this reference directly rather than through getItem.
     */
    private List<Annotate> annotates;
    View.OnClickListener listener;

    public AnnotateAdapter(Activity activity, List<Annotate> annotates, View.OnClickListener listener) {
        super(activity, R.layout.row_annotate, annotates);
        this.activity = activity;
        this.annotates = annotates;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        AnnotateRowHolder holder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.row_annotate, parent, false);

            holder = new AnnotateRowHolder();
            holder.rowView = view;
            holder.textView = (TextView) view.findViewById(R.id.txtText);
            holder.pageView = (TextView) view.findViewById(R.id.txtPage);
            holder.deleteButton = (ImageView) view.findViewById(R.id.imgDelete);
            holder.editButton = (ImageView) view.findViewById(R.id.imgEdit);
            holder.undoButton = (ImageView) view.findViewById(R.id.imgUndo);
            holder.undoLayout = view.findViewById(R.id.lytUndo);

            view.setTag(holder);
        } else {
            holder = (AnnotateRowHolder) view.getTag();
        }

        Annotate annotate = annotates.get(position);
        // Type 0 entries fall back to the selected text when their own text is empty; other types
        // show their text as is.
        holder.textView.setText(annotate.type == 0 ? (StringUtils.isEmpty(annotate.text) ? annotate.selectionText : annotate.text) : annotate.text);
        // Pages are stored zero-based, so a stored page 4 is shown as page 5.
        holder.pageView.setText(StringUtils.formatResource(R.string.go_to_page, new String[]{"pageNo", String.valueOf(annotate.page + 1)}));
        if ("DELETE".equals(annotate.action)) {
            // Sizes the undo overlay to the row's current height so it covers the whole row; a row
            // not yet laid out reports a height of 0.
            holder.undoLayout.getLayoutParams().height = holder.rowView.getHeight();
            holder.undoLayout.setVisibility(View.VISIBLE);
            holder.undoButton.setVisibility(View.VISIBLE);
            holder.undoButton.setOnClickListener(listener);
            holder.undoButton.setTag(position);
            holder.deleteButton.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.GONE);
        } else {
            // Each branch resets the views it hides, because a recycled row may still carry the
            // state of another entry.
            holder.undoLayout.getLayoutParams().height = 0;
            holder.undoLayout.setVisibility(View.GONE);
            holder.undoButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(listener);
            holder.deleteButton.setTag(position);
            if (annotate.type != 0) {
                holder.editButton.setVisibility(View.VISIBLE);
                holder.editButton.setOnClickListener(listener);
                holder.editButton.setTag(position);
            }
            else
                holder.editButton.setVisibility(View.GONE);
        }
        // Runs on every bind, new or recycled, so the font is applied again each time.
        PersianTextUtils.applyFontRecursive(view, "IRANSansMobile.ttf");

        return view;
    }

    private class AnnotateRowHolder {
        View rowView;
        TextView textView;
        TextView pageView;
        ImageView deleteButton;
        ImageView editButton;
        ImageView undoButton;
        View undoLayout;
    }
}
