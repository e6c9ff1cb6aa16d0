/*
 * Lists the current product's highlights from AnnotateRepository and lets the user mark them for
 * deletion, undo that, or open the reader at a highlight. Delete and undo only change each
 * Annotate's action and isDirty flag in memory and refresh the adapter. Nothing is saved until
 * onPause, which writes every dirty annotation, reloads the book's annotations, releases the page
 * cache and sets RESULT_OK on the host. onCreateView must run first, since the click handlers read
 * the annotations list it fills.
 */
package com.taldedor.player.activity.post;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.taldedor.player.adapter.AnnotateAdapter;
import com.taldedor.player.data_access.repository.AnnotateRepository;
import com.taldedor.player.data_access.structure.Annotate;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.util.List;

public class HighlightsFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private AnnotateAdapter annotationAdapter;
	private List<Annotate> annotations;
	private ListView highlightList;

	@Override
	public void onClick(View v) {
		// The delete and undo buttons carry their row position as an Integer tag, which indexes
		// annotations.
		if (v.getId() == R.id.imgDelete) {
			int position = (Integer) v.getTag();
			Annotate annotate = annotations.get(position);
			annotate.action = "DELETE";
			annotate.isDirty = true;
			annotationAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.imgUndo) {
			int position = (Integer) v.getTag();
			Annotate annotate = annotations.get(position);
			// Undo restores ADD and clears isDirty, so onPause will not save this annotation.
			annotate.action = "ADD";
			annotate.isDirty = false;
			annotationAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle saved) {
		// With no container or no current product there is no view, and annotations stays null,
		// which onPause checks for.
		if ((vg == null) || (LocalContentDetailActivity.getProduct() == null))
			return null;
		View view = inflater.inflate(R.layout.frg_local_content_highlights, vg,
				false);
		highlightList = (ListView) view.findViewById(R.id.lstHighlights);
		highlightList.setCacheColorHint(Color.TRANSPARENT);
		highlightList.setOnItemClickListener(this);

		AnnotateRepository repDbHelper = new AnnotateRepository();
		annotations = repDbHelper.getHighlights(LocalContentDetailActivity
				.getProduct().getContentId());

		annotationAdapter = new AnnotateAdapter(getActivity(), annotations,
				this);
		highlightList.setAdapter(annotationAdapter);
		annotationAdapter.notifyDataSetChanged();

		TextView emptyView = (TextView) view.findViewById(R.id.txtEmpty);
		highlightList.setEmptyView(emptyView);
		PersianTextUtils.fixRtlGravity(emptyView, "IRANYekanMobileRegular.ttf");
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View mview, int position,
			long id) {
		Annotate annotate = annotations.get(position);
		// Clicking a row marked for deletion restores it, just like undo, instead of opening it.
		if ("DELETE".equals(annotate.action)) {
			annotate.action = "ADD";
			annotate.isDirty = false;
			annotationAdapter.notifyDataSetChanged();
		} else {
			Annotate curAnnotation = annotations.get(position);
			Intent intent = new Intent();
			intent.putExtra("pageIndex", curAnnotation.page);
			intent.putExtra("startSentence", curAnnotation.startSentence);
			// When opened as a dialog, the page and sentence go back to the caller as the result;
			// otherwise the reader is started directly, with the book's view type added.
			if (getActivity().getIntent().getBooleanExtra("isDialog", false)) {
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			} else {
				intent.putExtra("bookType", LocalContentDetailActivity
						.getReader().getViewType());
				LocalContentDetailActivity.getProduct().startReader(getActivity(), intent);
			}
		}
	}

	@Override
	public void onPause() {
		if (annotations != null) {
			AnnotateRepository repository = new AnnotateRepository();
			boolean isDirty = false;
			// Each dirty annotation is saved, but the reload and cache release happen once, and
			// only if at least one was saved.
			for (Annotate annotate : annotations) {
				if (annotate.isDirty) {
					isDirty = true;
					repository.updateAnnotation(annotate);
				}
			}
			if (isDirty) {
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
