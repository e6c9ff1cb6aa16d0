/*
 * Shows text-search hits in a list, one row per TextRun, with a shortened excerpt and a page label
 * that counts from one. A row's view holder is stored as its tag when the row is first inflated
 * and read back when the row is recycled.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.reader.TextRun;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.util.List;

public class SearchResultAdapter extends ArrayAdapter<TextRun> {
	private Context context;
	private List<TextRun> items;

	public SearchResultAdapter(Context context, int textViewResourceId,
			List<TextRun> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// row view holder pattern
		RowViewHolder rowHolder;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.row_search, parent, false);
			rowHolder = new RowViewHolder();

			rowHolder.text = (TextView) view.findViewById(R.id.txtText);
			rowHolder.page = (TextView) view.findViewById(R.id.txtPage);

			// set the view tag to let us access to these elements later
			view.setTag(rowHolder);
		} else {
			rowHolder = (RowViewHolder) view.getTag();
		}

		// get current item
		TextRun rowItem = items.get(position);

		String text = rowItem.text;
		// Text of 50 characters or more is cut to its first 50 and marked with " ...". A
		// 60-character run shows 50 characters plus the marker, while a 49-character run is shown
		// whole.
		if (text.length() >= 50)
			text = text.substring(0, 50) + " ...";
		rowHolder.text.setText(text);
		// Pages are stored counting from 0, so page 0 is labelled 1.
		text = PlayerApp.getStringRes(R.string.product_lbl_page) + " "
				+ (rowItem.page + 1);
		rowHolder.page.setText(text);

		// Runs on every call, so recycled rows get the font again too.
		PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");

		// return item view
		return view;
	}

	static class RowViewHolder {
		TextView text;
		TextView page;
	}
}
