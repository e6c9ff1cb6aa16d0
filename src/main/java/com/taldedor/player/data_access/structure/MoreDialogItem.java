package com.taldedor.player.data_access.structure;

import android.view.View;

/**
 * This is an item of the selection dialog
 */
public class MoreDialogItem {
	private String title;
	private View.OnClickListener listener;

	/**
	 * Initializes the selection dialog item with specified title and its
	 * listener
	 * 
	 * @param title
	 * @param listener
	 */
	public MoreDialogItem(String title, View.OnClickListener listener) {
		// Title and listener are stored as passed, with no null check.
		super();
		this.title = title;
		this.listener = listener;
	}

	public View.OnClickListener getListener() {
		return listener;
	}

	public String getTitle() {
		return title;
	}
}
