/*
 * Lets the user pick subjects from a flattened subject tree. onCreate asks ApiUtils.loadSubjects
 * for the subjects under parentSubjectId. access$3100 flattens them into Content2 entries titled
 * "parent/child", access$2800 shows them or the empty state, and access$2900 pre-selects the
 * subjects passed in the intent. Each pick goes through addSubject, which moves it from the
 * candidates into the chip row and into selectedSubjects. Submit returns the picks either as a
 * plain result or as a ReviewPostsActivity intent with a comma-joined id string.
 */
package com.taldedor.player.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Content2;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ResultCallback;
import com.taldedor.player.adapter.SubjectSearchAdapter;
import com.taldedor.player.data_access.structure.Subject;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.util.ApiUtils;

import ir.mehr.app.R;

import java.util.ArrayList;

public class SubjectSearchActivity extends AvaaActivity implements ResultCallback, View.OnClickListener {

    LinearLayout subjectsLayout;
    RecyclerView subjectsList;
    EditText titleInput;
    /**
     * Flattened candidates for the adapter; a subject is removed from here when it is picked.
     */
    ArrayList<Content2> subjects = new ArrayList<>();

    /**
     * Picks in chip order, returned on submit.
     */
    ArrayList<Content2> selectedSubjects = new ArrayList<>();
    SubjectSearchAdapter subjectAdapter;
    private ImageView backButton;
    private FloatingActionButton submitButton;
    private LinearLayout mainLayout;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    /**
     * Stays 0 when the extra is absent. A value of 0 lifts the three-pick cap, shows the
     * remove-filter button and makes submit build a ReviewPostsActivity intent.
     */
    int parentSubjectId;
    private ImageView removeFilterButton;
    /**
     * When true, only top-level subjects are collected and children are skipped.
     */
    private boolean isMoonOrbitNews;
    LinearLayoutManager layoutManager;

    // Shows the collected subjects, or the empty state when there are none.
    static void access$2800(SubjectSearchActivity activity) {
        if (activity.subjects.size() <= 0) {
            activity.showEmptyState(true);
        } else {
            activity.showEmptyState(false);
            // Builds a new adapter on each call over the same subjects list.
            activity.subjectAdapter = new SubjectSearchAdapter(activity, activity.subjects, activity);
            activity.layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            activity.subjectsList.setHasFixedSize(false);
            activity.subjectsList.setLayoutManager(activity.layoutManager);
            activity.subjectsList.setAdapter(activity.subjectAdapter);
        }
    }

    // Adds the subjects passed in the intent as already selected.
    static void access$2900(SubjectSearchActivity activity) {
        // Expects an ArrayList of Content2. Each entry goes through addSubject, so the three-pick
        // cap and the removal from the candidates apply. Matching a candidate needs subjectAdapter
        // to exist, so this belongs after access$2800 whenever subjects is non-empty.
        if (activity.getIntent().hasExtra("subjects") && activity.getIntent().getSerializableExtra("subjects") != null) {
            for (Content2 subject : (ArrayList<Content2>) activity.getIntent().getSerializableExtra("subjects")) {
                activity.addSubject(subject);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_subject_search);

        if (getIntent().hasExtra("subject_parent_id"))
            parentSubjectId = getIntent().getIntExtra("subject_parent_id", 0);

        isMoonOrbitNews = getIntent().getBooleanExtra("is_moon_orbit_news", false);

        backButton = (ImageView) this.findViewById(R.id.btnBack);
        backButton.requestFocus();
        titleInput = (EditText) this.findViewById(R.id.txtTitle);
        subjectsList = (RecyclerView) this.findViewById(R.id.rcySubjects);

        subjectsLayout = (LinearLayout) this.findViewById(R.id.lytSubjects);
        submitButton = (FloatingActionButton) this.findViewById(R.id.btnSubmit);
        mainLayout = (LinearLayout) findViewById(R.id.lytMain);
        emptyLayout = (LinearLayout) findViewById(R.id.lytEmpty);
        emptyText = (TextView) findViewById(R.id.txtEmpty);
        removeFilterButton = (ImageView) findViewById(R.id.btnRemoveFilter);

        submitButton.setOnClickListener(this);
        removeFilterButton.setOnClickListener(this);

        if (AppSettings.getInstance().isRtl()) {
            backButton.setRotation(180);
        }


        // Requests the children of parentSubjectId, where 0 is the default when no parent is
        // given.
        ApiUtils.loadSubjects(createCallback(), parentSubjectId, new SubjectSearchCallback(this));


        titleInput.addTextChangedListener(new SubjectSearchTextWatcher(this));

        // Clearing all picks is offered only when no parent is set.
        if (parentSubjectId == 0)
            removeFilterButton.setVisibility(View.VISIBLE);

        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
    }

    static void access$3100(SubjectSearchActivity activity, ArrayList list, String beforeTitle) {
        activity.collectSubjects(list, beforeTitle);
    }

    /**
     * Works depth-first, adding a parent before its children. A parent "A" with child "B" and
     * grandchild "C" gives "A", "A/B", "A/B/C". An empty beforeTitle at the top level avoids a
     * leading slash, and a null or empty list ends the recursion.
     */
    private void collectSubjects(ArrayList<Subject> subjects, String beforeTitle) {
        if (subjects != null && subjects.size() > 0) {
            for (Subject subject : subjects) {
                Content2 content = new Content2();
                content.id = subject.id;
                content.title = (StringUtils.isEmpty(beforeTitle) ? "" : beforeTitle + "/") + subject.title;
                this.subjects.add(content);
                if (!isMoonOrbitNews)
                    collectSubjects(subject.children, content.title);
            }
        }
    }

    private void addSubject(Content2 subject) {
        // The non-short-circuit & gives the same result as && here. With a parent set and three
        // picks already made, a fourth is refused with a toast.
        if (parentSubjectId != 0 & selectedSubjects.size() >= 3) {
            PlayerApp.showLongToast(PersianTextUtils.localizeIfNeeded(getResources().getString(R.string.erroe_subject)));
            return;
        }

        // Drops the pick from the candidates and refilters the adapter with the current title
        // text.
        for (int i = 0; i < subjects.size(); i++) {
            if (subjects.get(i).id == subject.id) {
                subjects.remove(i);
                subjectAdapter.notifyDataSetChanged();
                subjectAdapter.getFilter().filter(titleInput.getText());
            }
        }
        subjectsLayout.setVisibility(View.VISIBLE);
        View holder = getLayoutInflater().inflate(R.layout.add_subject, null);
        // The chip carries the subject id as its tag.
        holder.setTag(subject.id);
        // Each chip is 35dp tall with a 4dp bottom margin.
        int dpToPixels = ApiUtils.dpToPixels(this, 4);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ApiUtils.dpToPixels(this, 35));
        params.setMargins(0, 0, 0, dpToPixels);
        holder.setLayoutParams(params);

        TextView title = holder.findViewById(R.id.txtPersonName);

        ImageView deleteButton = holder.findViewById(R.id.imgDelete);

        deleteButton.setImageResource(R.drawable.ic_cross_red);

        // A subject with an empty title is still removed from the candidates, but it is neither
        // selected nor shown as a chip.
        if (!StringUtils.isEmpty(subject.title)) {
            title.setText(subject.title);
            selectedSubjects.add(subject);
            subjectsLayout.addView(holder);
            PersianTextUtils.applyFontRecursive(subjectsLayout, "IRANYekanMobileRegular.ttf");
        }

        holder.setOnClickListener(new SubjectTagRemoveListener(this));
    }


    ProgressIndicator createCallback() {
        return new SubjectSearchLoadingIndicator(this);
    }

    @Override   // ResultCallback
    public void onResult(Content2 result) {
        addSubject(result);
    }

    public void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            mainLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.subject_not_found);
        } else {
            mainLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnSubmit) {
            // For example, picks with ids 5, 9 and 12 give "5,9,12"; with no picks the string is
            // "".
            Intent intent;
            if (parentSubjectId != 0) {
                intent = new Intent();
                intent.putExtra("selected_subjects", selectedSubjects);
            } else {
                String subject_id_string = "";
                for (int i = 0; i < selectedSubjects.size(); i++) {
                    subject_id_string = ((i != 0) ? subject_id_string + "," : subject_id_string)
                            + String.valueOf(selectedSubjects.get(i).id);
                }
                intent = new Intent(this, ReviewPostsActivity.class);
                intent.putExtra("subjects", selectedSubjects);
                intent.putExtra("subject_id_string", subject_id_string);
            }
            // The ReviewPostsActivity intent is returned as result data, not started.
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.btnRemoveFilter) {
            selectedSubjects.clear();
            subjectsLayout.removeAllViews();
            subjectsLayout.requestLayout();
        }
    }
}
