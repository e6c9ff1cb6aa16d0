/*
 * Feeds a two-level table of contents to an expandable list. Groups are top-level entries, and
 * each group's children come from a map keyed by the group's Metadata. Group and child rows share
 * one layout and a TocViewHolder cached in the view tag. Children are indented and shrunk by their
 * minor level. Groups are bold with a bullet and show their major value as a page number only when
 * they have no children. Ids are positions, so they are not stable.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.book.format.Metadata;

import app.util.ApiUtils;

import common.util.text.format.TextFormatter;

import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.util.HashMap;
import java.util.List;

public class TableOfContentsAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<Metadata> groups;
    /**
     * Looked up by the group's Metadata object, so keys must match entries in groups under equals
     * and hashCode.
     */
    private HashMap<Metadata, List<Metadata>> childrenByGroup;

    /**
     * A constructor to initialize required data to build the TOC.
     *
     * @param context          Context of the activity
     * @param groups           Top level TOC items (e.g. Chapters)
     * @param childrenByGroups A map representing child items of each top level item (e.g. chapter
     *                         sections)
     */
    public TableOfContentsAdapter(Context context, List<Metadata> groups, HashMap<Metadata,
            List<Metadata>> childrenByGroups) {
        this.context = context;
        this.groups = groups;
        this.childrenByGroup = childrenByGroups;
    }

    @Override
    public Metadata getChild(int groupPosition, int childPosition) {
        // A group with no entry in the map yields null instead of throwing; getChildrenCount
        // reports 0 for the same case.
        List<Metadata> children = childrenByGroup.get(groups.get(groupPosition));
        if (children == null) return null;
        return children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Positions serve as ids, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        TocViewHolder holder;

        // A recycled row keeps its TocViewHolder in the tag, so the view lookups run only when the
        // row is first inflated.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) this.context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.row_local_content_toc, parent, false);

            holder = new TocViewHolder();
            holder.titleView = convertView.findViewById(R.id.txtTocHeading);
            holder.pageNumberView = convertView.findViewById(R.id.txtPageNumber);
            convertView.setTag(holder);
        } else {
            holder = (TocViewHolder) convertView.getTag();
        }

        Metadata childTitle = getChild(groupPosition, childPosition);
        if (childTitle == null) return null;

        // The indent is 35 dp for each level below one; if 35 dp comes to 70 px, minor 3 gives 140
        // px, and minor 1 gives no indent.
        int standardLeft = ApiUtils.dpToPixels(context, 35);
        int dynamicLeft = standardLeft * (childTitle.minor - 1);

        // The indent is set, not added, so rebinding a recycled row does not grow it. Only one
        // horizontal side changes, picked by the gravity test, and the other paddings are read
        // back unchanged.
        if ((holder.titleView.getGravity() & Gravity.RIGHT) > 0) {
            holder.titleView.setPadding(
                    holder.titleView.getPaddingLeft(),
                    holder.titleView.getPaddingTop(),
                    dynamicLeft,
                    holder.titleView.getPaddingBottom());
        } else {
            holder.titleView.setPadding(dynamicLeft,
                    holder.titleView.getPaddingTop(),
                    holder.titleView.getPaddingRight(),
                    holder.titleView.getPaddingBottom());
        }

        holder.titleView.setText(childTitle.title);
        holder.pageNumberView.setText(String.valueOf(childTitle.major));

        // Size drops 2 px for each level below one from the font_2 dimension, e.g. 32 px at minor
        // 3 becomes 28 px; the page number uses the same size.
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize
                (R.dimen.font_2) - ((childTitle.minor - 1) * 2));
        holder.pageNumberView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize
                        (R.dimen.font_2) - ((childTitle.minor - 1) * 2));

        PersianTextUtils.applyFontRecursive(convertView, "IRANSansMobile.ttf");

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Metadata> chapter = childrenByGroup.get(groups.get(groupPosition));
        if (chapter == null) return 0;
        return chapter.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the entry untyped, as the adapter contract needs; getGroupItem below returns the
        // same entry as Metadata.
        return groups.get(groupPosition);
    }

    public Metadata getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TocViewHolder holder;

        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.row_local_content_toc, parent, false);

            holder = new TocViewHolder();
            holder.titleView = convertView.findViewById(R.id.txtTocHeading);
            holder.pageNumberView = convertView.findViewById(R.id.txtPageNumber);
            convertView.setTag(holder);
        } else {
            holder = (TocViewHolder) convertView.getTag();
        }

        Metadata groupTitle = groups.get(groupPosition);
        // Groups are prefixed with a bullet and set bold, e.g. "● Chapter 1".
        holder.titleView.setText(TextFormatter.start("● ").append(groupTitle.title).toString());
        holder.titleView.setTypeface(null, Typeface.BOLD);

        // If it doesn't have any children, it means it is an actual chapter so page number should be shown
        if (getChildrenCount(groupPosition) > 0) holder.pageNumberView.setVisibility(View.GONE);
        else {
            holder.pageNumberView.setVisibility(View.VISIBLE);
            holder.pageNumberView.setText(String.valueOf(groupTitle.major));
        }

        PersianTextUtils.applyFontRecursive(convertView, "IRANSansMobile.ttf");

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable, so child click callbacks fire.
        return true;
    }

    /**
     * Inner class to create View holder.
     */
    class TocViewHolder {
        /**
         * Title and page-number views, used by both group and child rows.
         */
        TextView titleView;
        TextView pageNumberView;
    }
}
