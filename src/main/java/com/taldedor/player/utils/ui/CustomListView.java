/*
 * Holds the adapter in a protected field that subclasses fill and read while laying out children.
 * The selection calls always report nothing and change nothing.
 */
package com.taldedor.player.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Base of the lists that lay out their adapter's views themselves. It keeps the adapter for the
 * subclass, which sets it and builds the children from it; no item is ever selected.
 */
public abstract class CustomListView extends AdapterView<ListAdapter>
{
	/**
	 * Null until a subclass sets it; getAdapter returns it as it is.
	 */
	protected ListAdapter adapter;

	public CustomListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter()
	{
		return adapter;
	}

	@Override
	public View getSelectedView()
	{
		// Always null, since no child is tracked as selected.
		return null;
	}

	@Override
	public void setSelection(int position)
	{
		// Items are not selectable, so there is nothing to move to.
	}
}
