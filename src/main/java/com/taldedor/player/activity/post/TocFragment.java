/*
 * Builds a two-level table of contents from the current reader's book entries and navigates to the
 * heading the user picks. Entries whose minor is 1 become groups, and the entries that follow each
 * one become its children. A child click, or a click on a group with no children, sends pageIndex
 * and headingNumber either back to a calling reader as the activity result or to a newly started
 * reader, depending on the isDialog extra.
 */
package com.taldedor.player.activity.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.book.format.Metadata;

import com.taldedor.player.adapter.TableOfContentsAdapter;
import com.taldedor.player.activity.LocalContentDetailActivity;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TocFragment extends Fragment implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {
    private TableOfContentsAdapter tocAdapter;

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Metadata m = tocAdapter.getChild(groupPosition, childPosition);
        Intent i = new Intent();
        // pageIndex is major minus one: an entry with major 5 opens page index 4.
        i.putExtra("pageIndex", m.major - 1);
        i.putExtra("headingNumber", m.revision);
        if (getActivity().getIntent().getBooleanExtra("isDialog", false)) {
            // return the position to Reader
            getActivity().setResult(Activity.RESULT_OK, i);
            getActivity().finish();
        } else {
            i.putExtra("bookType", LocalContentDetailActivity.getReader().getViewType());
            LocalContentDetailActivity.getProduct().startReader(getActivity(), i);
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container or no product, no view is built and tocAdapter stays null.
        if (container == null || LocalContentDetailActivity.getProduct() == null)
            return null;
        View view = inflater.inflate(R.layout.frg_local_content_toc, container, false);

        List<Metadata> tocMetaData = LocalContentDetailActivity.getReader().getBookInfo().entries;

        List<Metadata> headers = new ArrayList<Metadata>();
        HashMap<Metadata, List<Metadata>> items = new HashMap<Metadata, List<Metadata>>();
        // Holds the children of the most recent header. It is stored in items only when the next
        // header arrives or the loop ends, and only if it is non-empty.
        List<Metadata> listItems = null;

        for (Metadata m : tocMetaData) {
            if (m.minor == 1) {
                // Example: minors 1,2,2,1,1,2 for entries A to F give groups A, D and E, with A
                // holding B and C, E holding F, and D holding none. Entries before the first
                // header are collected but never stored, because headers is still empty when that
                // header arrives.
                if (listItems != null && listItems.size() > 0 && headers.size() > 0) {
                    items.put(headers.get(headers.size() - 1), listItems);
                }
                headers.add(m);
                listItems = new ArrayList<Metadata>();
            } else {
                if (listItems == null) {
                    listItems = new ArrayList<Metadata>();
                }
                listItems.add(m);
            }
        }

        // Stores the children of the last header, which the loop leaves pending.
        if (listItems != null && listItems.size() > 0 && headers.size() > 0) {
            items.put(headers.get(headers.size() - 1), listItems);
        }

        ExpandableListView lstToc = (ExpandableListView) view.findViewById(R.id.lstToc);
        // A null group indicator removes the default expand arrow.
        lstToc.setGroupIndicator(null);
        tocAdapter = new TableOfContentsAdapter(getActivity(), headers, items);
        lstToc.setCacheColorHint(0);
        lstToc.setAdapter(tocAdapter);
        lstToc.setOnChildClickListener(this);
        lstToc.setOnGroupClickListener(this);

        TextView labelEmpty = (TextView) view.findViewById(R.id.txtEmpty);
        lstToc.setEmptyView(labelEmpty);
        PersianTextUtils.fixRtlGravity(labelEmpty, "IRANYekanMobileRegular.ttf");

        return view;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        Metadata metadata = tocAdapter.getGroupItem(groupPosition);
        // A group with children returns false, so the list expands it as usual. A group without
        // children navigates straight to its heading and returns true, which stops the expand.
        if (metadata.minor != 1 || tocAdapter.getChildrenCount(groupPosition) <= 0) {
            Intent i = new Intent();
            i.putExtra("pageIndex", metadata.major - 1);
            i.putExtra("headingNumber", metadata.revision);
            if (getActivity().getIntent().getBooleanExtra("isDialog", false)) {
                // return the position to Reader
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
            } else {
                i.putExtra("bookType", LocalContentDetailActivity.getReader().getViewType());
                LocalContentDetailActivity.getProduct().startReader(getActivity(), i);
            }
            return true;
        }
        return false;
    }
}
