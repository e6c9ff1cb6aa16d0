/*
 * Opens the subject picker with the book parent's id as its "subject_parent_id" extra and waits
 * for the three subjects the backend holds under that parent. It then types a filter into the
 * title field, taps the one remaining row and submits. The result intent carries the picks as a
 * serializable list under "selected_subjects", and the test checks that list's id and title.
 */
package com.taldedor.player.profile;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.activity.SubjectSearchActivity;
import com.taldedor.player.data_access.structure.SubjectParentId;

import app.model.Content2;

import ir.mehr.app.R;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the subject picker lists faraketab-user/3/subject under the parent its host names, filters and returns the pick. */
public class SubjectPickerTest extends ProfileScreens {

    @Test
    public void subjectsOfAParentPickedByTitle() {
        SubjectSearchActivity picker = start(SubjectSearchActivity.class, intent(SubjectSearchActivity.class)
                .putExtra("subject_parent_id", SubjectParentId.book.getId()));
        RecyclerView list = picker.findViewById(R.id.rcySubjects);
        // The seeded data holds three subjects under the book parent; typing "hist" must narrow
        // them to exactly one.
        waitFor("the book subjects", () -> count(list) == 3);
        ((EditText) picker.findViewById(R.id.txtTitle)).setText("hist");
        // The test checks both the adapter count and the attached children, so the click below
        // lands on a row that has been laid out.
        waitFor("the filtered list", () -> count(list) == 1 && list.getChildCount() == 1);
        list.getChildAt(0).performClick();

        picker.findViewById(R.id.btnSubmit).performClick();
        // The extra is read back as the same serializable List of Content2 that the picker put in,
        // hence the unchecked cast.
        List<Content2> picked = (List<Content2>) shadowOf(picker).getResultIntent().getSerializableExtra("selected_subjects");
        assertEquals(1, picked.size());
        assertEquals(12, picked.get(0).id);
        assertEquals("History", picked.get(0).title);
    }
}
