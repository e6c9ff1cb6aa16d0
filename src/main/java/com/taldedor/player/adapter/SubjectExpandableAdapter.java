/*
 * Backs an ExpandableListView with a two-level subject tree: each top-level Subject is a group,
 * and its children list, which may be null, supplies the child rows. Groups and children inflate
 * the same row layout and keep their views in a holder stored as the view tag. A group's indicator
 * image also acts as a control. For a group without children it reports the subject to the
 * SubjectSelectionListener; otherwise it expands or collapses the group. Ids are plain positions
 * and are reported as unstable.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldedor.player.data_access.structure.Subject;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.util.List;

public class SubjectExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<Subject> subjects;
    SubjectSelectionListener listener;

    /**
     * Receives the group subject when a group without children is picked through its indicator.
     */
    public interface SubjectSelectionListener {
        void onSubjectSelected(Subject sub);
    }

    public SubjectExpandableAdapter(Context context, List<Subject> subjects, SubjectSelectionListener listener) {
        this.context = context;
        this.subjects = subjects;
        this.listener = listener;
    }

    @Override
    public Subject getChild(int groupPosition, int childPosition) {

        // A null children list gives null here and 0 from getChildrenCount.
        List<Subject> children = subjects.get(groupPosition).children;
        if (children == null)
            return null;

        return children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within one group; every group has its own child ids 0, 1 and
        // so on.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view,
                             ViewGroup parent) {
        SubjectRowHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_subjects_menu, parent,
                    false);

            holder = new SubjectRowHolder();
            holder.titleView = (TextView) view
                    .findViewById(R.id.txtSubject);
            holder.indicatorView = (ImageView) view
                    .findViewById(R.id.imgIndicator);
            holder.parentLayout = (RelativeLayout) view
                    .findViewById(R.id.lytRowParent);
            view.setTag(holder);
        } else {
            holder = (SubjectRowHolder) view.getTag();
        }
        Subject subject = getChild(groupPosition, childPosition);
        if (subject == null)
            return null;

        holder.titleView.setText(subject.title);
        // Children get 50 pixels of right padding against 25 for groups, so child titles sit
        // further in.
        holder.titleView.setPadding(0, 0, 50, 0);

        // Children never show the indicator, and clearing the background resource removes any
        // background a recycled row still carries.
        holder.indicatorView.setVisibility(View.INVISIBLE);
        holder.parentLayout.setBackgroundResource(0);
        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Subject> children = subjects.get(groupPosition).children;
        if (children == null)
            return 0;

        return children.size();
    }

    @Override
    public Subject getGroup(int groupPosition) {
        return subjects.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null subject list counts as zero groups.
        return subjects == null ? 0 : subjects.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View view, ViewGroup parent) {
        SubjectRowHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_subjects_menu, parent,
                    false);

            holder = new SubjectRowHolder();
            holder.titleView = (TextView) view
                    .findViewById(R.id.txtSubject);
            holder.indicatorView = (ImageView) view
                    .findViewById(R.id.imgIndicator);
            view.setTag(holder);
        } else {
            holder = (SubjectRowHolder) view.getTag();
        }
        final Subject subject = getGroup(groupPosition);
        // Concatenating an empty string shows a null title as the text "null" instead of passing
        // null.
        holder.titleView.setText(subject.title + "");
        holder.titleView.setPadding(0, 0, 25, 0);
        // Only groups with children show the indicator; an expanded group rotates it to 270
        // degrees and a collapsed group to 90 degrees.
        if (getChildrenCount(groupPosition) > 0) {
            holder.indicatorView.setVisibility(View.VISIBLE);
            // Cancels any animation still running from an earlier bind of this recycled view, so
            // the latest expanded state decides the final rotation.
            holder.indicatorView.animate().cancel();
            if (isExpanded) {
                holder.indicatorView.animate().rotation(270).start();
            } else
                holder.indicatorView.animate().rotation(90).start();
        } else
            holder.indicatorView.setVisibility(View.INVISIBLE);

        // A new listener is set on each bind and captures this bind's position and subject, so a
        // recycled view never acts on an older group.
        holder.indicatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getChildrenCount(groupPosition) == 0) {
                    listener.onSubjectSelected(subject);
                } else {
                    // The cast requires the adapter to be attached to an ExpandableListView, which
                    // is passed in as parent.
                    ExpandableListView listView = (ExpandableListView) parent;
                    if (listView.isGroupExpanded(groupPosition)) {
                        listView.collapseGroup(groupPosition);
                    } else {
                        listView.expandGroup(groupPosition);
                    }
                }
            }
        });
        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");


        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are just positions and do not follow the data, so they are reported as unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }

    /**
     * parentLayout is set only when a child row is inflated; rows inflated as groups leave it
     * null.
     */
    class SubjectRowHolder {
        TextView titleView;
        ImageView indicatorView;
        RelativeLayout parentLayout;
    }
}
