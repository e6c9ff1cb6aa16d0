/*
 * Lists subjects and opens ShopListActivity for the chosen one. The constructor supplies the list,
 * and SubjectAdapter displays it. A tap reads the Subject back from the adapter and passes its id
 * and title as extras. It then starts the activity with the dialog's context and dismisses the
 * dialog.
 */
package com.taldedor.player.activity.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldedor.player.adapter.SubjectAdapter;
import com.taldedor.player.activity.ShopListActivity;
import com.taldedor.player.data_access.structure.Subject;

import ir.mehr.app.R;

import java.util.ArrayList;

public class SubjectListDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    /**
     * The constructor replaces this empty default with the list it is given.
     */
    private ArrayList<Subject> subjects = new ArrayList<>();

    public SubjectListDialog(Context context, ArrayList<Subject> subjects) {
        super(context, R.style.dialog);
        this.subjects = subjects;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_subject_list);

        setCanceledOnTouchOutside(true);

        ((TextView) findViewById(R.id.txtTitle)).setText(getContext().getString(R.string.product_lbl_subjects));
        // The dismiss image closes the dialog through DismissClickListener2.
        findViewById(R.id.imgDismiss).setOnClickListener(new DismissClickListener2(this));
        ListView listView = findViewById(R.id.lstSubject);
        listView.setOnItemClickListener(this);
        listView.setAdapter(new SubjectAdapter(getContext(), subjects));

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(getContext(), ShopListActivity.class);
        // The tapped Subject is read from the adapter at the clicked position; its id goes into
        // subject_index and its title into content_list_title.
        intent.putExtra("subject_index", ((Subject) parent.getAdapter().getItem(position)).id);
        String titleString = ((Subject) parent.getAdapter().getItem(position)).title;
        intent.putExtra("content_list_title", ((Subject) parent.getAdapter().getItem(position)).title);
        getContext().startActivity(intent);

        // Dismissed only after the activity start has been requested.
        dismiss();
    }


}
