/*
 * Click handler for a subject group header in an ExpandableListView. A group with no children
 * reports its subject to the adapter's listener, and any other group is collapsed or expanded.
 */
package com.taldedor.player.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.taldedor.player.data_access.structure.Subject;

class SubjectGroupClickListener implements View.OnClickListener
{
    final SubjectExpandableAdapter owner;
    final int groupPosition;
    final Subject subject;
    final boolean expanded;
    final ViewGroup listView;

    SubjectGroupClickListener(SubjectExpandableAdapter innerParent, int position, Subject subject2, boolean expanded1, ViewGroup listView1)
    {
        owner = innerParent;
        groupPosition = position;
        subject = subject2;
        expanded = expanded1;
        listView = listView1;
    }

    @Override
    public void onClick(View view)
    {
        // A childless group is toggled like the others when no listener is set. The expanded flag
        // is the state captured when this listener was created, not read from the list at click
        // time.
        if (owner.getChildrenCount(groupPosition) == 0 && owner.listener != null)
            owner.listener.onSubjectSelected(subject);
        else
        {
            // listView must be an ExpandableListView, or the cast throws.
            if (expanded)
                ((ExpandableListView) listView).collapseGroup(groupPosition);
            else
                ((ExpandableListView) listView).expandGroup(groupPosition);
        }
    }
}
