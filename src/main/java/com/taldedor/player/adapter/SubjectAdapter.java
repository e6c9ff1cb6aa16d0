/*
 * Fills a simple list with one row per Subject, showing its title next to an arrow and tagging the
 * row with the subject's id.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.data_access.structure.Subject;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.util.ArrayList;

public class SubjectAdapter extends ArrayAdapter<Subject> {
    private final ArrayList<Subject> subjects;

    public SubjectAdapter(Context context, ArrayList<Subject> subjects) {
        super(context, R.layout.row_subject_simple_list, subjects);
        this.subjects = subjects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A recycled row is reused when given; only a null convertView inflates a new one.
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.row_subject_simple_list, parent, false);
        }
        ImageView arrowImageView = (ImageView) v.findViewById(R.id.imgArrow);
        // In right-to-left settings the arrow is turned 180 degrees so it points the other way.
        if (AppSettings.getInstance().isRtl())
            arrowImageView.setRotation(180);
        TextView txtSubject = (TextView) v.findViewById(R.id.txtSubject);


        Subject subject = subjects.get(position);
        // The tag carries the subject id, so a click handler can read which subject the row shows.
        v.setTag(subject.id);
        // Concatenating with an empty string turns any title into text; a null title would show as
        // the word null.
        txtSubject.setText("" + subject.title);

        PersianTextUtils.applyFontRecursive(v, "IRANYekanMobileRegular.ttf");
        return v;
    }
}
