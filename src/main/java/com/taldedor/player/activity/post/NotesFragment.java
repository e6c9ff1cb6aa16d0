/*
 * Lists the notes saved for the product held by LocalContentDetailActivity. The user can mark a
 * note for deletion, undo that, edit its text, or jump to its place in the reader. Marking and
 * undoing only change fields on the in-memory Annotate. onPause writes every dirty note through
 * AnnotateRepository; if any were written, it reloads BookManager's annotations, clears the
 * PageView cache and sets RESULT_OK. Navigation either returns the position to a calling reader or
 * starts the reader itself, depending on the activity's isDialog extra.
 */
package com.taldedor.player.activity.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.player.control.BookManager;
import app.reader.PageView;

import com.taldedor.player.activity.LocalContentDetailActivity;
import com.taldedor.player.activity.dialog.DetailDialog;
import com.taldedor.player.adapter.AnnotateAdapter;
import com.taldedor.player.data_access.repository.AnnotateRepository;
import com.taldedor.player.data_access.structure.Annotate;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.util.List;

public class NotesFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Filled in onCreateView; stays null if that method returned early, which onPause checks
     * before saving.
     */
    private List<Annotate> annotations;
    private ListView notesList;
    AnnotateAdapter adapter;


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Annotate note = annotations.get(position);

        // Tapping a note marked for deletion restores it instead of navigating.
        if ("DELETE".equals(note.action)) {
            note.action = "ADD";
            adapter.notifyDataSetChanged();
        } else {
            // go to location
            Annotate h = annotations.get(position);
            Intent i = new Intent();
            i.putExtra("pageIndex", h.page);
            i.putExtra("sentenceIndex", h.startSentence);
            // When opened as a dialog over the reader, the position goes back as the activity
            // result. Otherwise a new reader is started with the view type of the current reader.
            if (getActivity().getIntent().getBooleanExtra("isDialog", false)) {
                // return the position to Reader
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
            } else {
                i.putExtra("bookType", LocalContentDetailActivity.getReader().getViewType());
                LocalContentDetailActivity.getProduct().startReader(getActivity(), i);
            }
        }
    }

    /**
     * Shows a DetailDialog in input mode that holds the note's text. The save and delete actions
     * go to AnnotateTextListener and DeleteAnnotateClickListener, and each receives the dialog and
     * the onEdited callback.
     */
    public static void showNoteEditDialog(Activity activity, Annotate annotate, Runnable onEdited) {
        final DetailDialog dialog = new DetailDialog(activity);

        dialog.setTitle(activity.getString(R.string.product_lbl_note));
        dialog.setIconResource(R.drawable.note);
        dialog.setInputMode(true);


        dialog.setConfirmText(activity.getString(R.string.public_lbl_save));

        dialog.setNeutralText(activity.getString(R.string.public_lbl_cancel));

        dialog.setMessage(annotate.text);

        dialog.setConfirmListener(new AnnotateTextListener(annotate, dialog, onEdited));

        dialog.setDeleteListener(new DeleteAnnotateClickListener(annotate, dialog, onEdited));

        dialog.show();

    }

    @Override
    public void onClick(View v) {
        // Each row button carries its list position in its tag, which must be an Integer.
        if (v.getId() == R.id.imgDelete) {
            int position = (Integer) v.getTag();
            Annotate note = annotations.get(position);
            note.action = "DELETE";
            // isDirty makes onPause save the note. The undo branch leaves it set, so an undone
            // deletion is still written back, with action ADD.
            note.isDirty = true;
        } else if (v.getId() == R.id.imgEdit) {
            int position = (Integer) v.getTag();
            Annotate note = annotations.get(position);
            showNoteEditDialog(getActivity(), note, new NotifyAdapterRunnable(this));
            // Returns without refreshing the list, because NotifyAdapterRunnable is given to the
            // dialog as its onEdited callback.
            return;
        } else if (v.getId() == R.id.imgUndo) {
            int position = (Integer) v.getTag();
            Annotate note = annotations.get(position);
            note.action = "ADD";
        } else {
            return;
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds no view when there is no container or no current product, leaving the list,
        // annotations and adapter unset.
        if (container == null || LocalContentDetailActivity.getProduct() == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.frg_local_content_notes, container, false);

        notesList = (ListView) view.findViewById(R.id.lstNotes);
        notesList.setCacheColorHint(0);

        notesList.setOnItemClickListener(this);

        annotations = new AnnotateRepository().getNotes(LocalContentDetailActivity.getProduct().getProductId());
        adapter = new AnnotateAdapter(getActivity(), annotations, this);

        notesList.setAdapter(adapter);

        TextView labelEmpty = (TextView) view.findViewById(R.id.txtEmpty);
        notesList.setEmptyView(labelEmpty);
        PersianTextUtils.fixRtlGravity(labelEmpty, "IRANYekanMobileRegular.ttf");

        return view;
    }

    @Override
    public void onPause() {
        if (annotations != null) {
            AnnotateRepository repository = new AnnotateRepository();
            boolean hasChanged = false;
            // save all edits
            for (Annotate annotate : annotations) {
                // Only notes flagged isDirty are written; hasChanged records whether any were.
                if (annotate.isDirty) {
                    hasChanged = true;
                    repository.updateAnnotation(annotate);
                }
            }
            // Caches are refreshed only when something was saved, so an unchanged list leaves the
            // activity's result as it was.
            if (hasChanged) {
                BookManager.getInstance().reloadAnnotations();
                PageView.releaseCache();

                getActivity().setResult(Activity.RESULT_OK);
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
