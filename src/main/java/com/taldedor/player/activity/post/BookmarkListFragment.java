/*
 * Shows the active bookmarks of the product open in LocalContentDetailActivity and jumps to one
 * when it is tapped. onCreateView loads the list from BookmarkRepository and binds it. onItemClick
 * turns the chosen bookmark into a page index and an audio time using the static reader. It then
 * either hands them back as the activity result, when the activity was started with isDialog, or
 * starts the product's reader with them. onDestroy closes the shared BookManager only outside
 * dialog mode.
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

import app.book.format.BookContent;
import app.player.control.BookManager;

import com.taldedor.player.activity.LocalContentDetailActivity;
import com.taldedor.player.adapter.BookmarkAdapter;
import com.taldedor.player.data_access.repository.BookmarkRepository;
import com.taldedor.player.data_access.structure.Bookmark;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.util.List;

public class BookmarkListFragment extends Fragment implements AdapterView.OnItemClickListener
{
	private ListView listView;
	private BookmarkAdapter adapter;
	/**
	 * Same list that is handed to the adapter, so a click position indexes it directly.
	 */
	private List<Bookmark> bookmarks;

	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id)
	{
		Bookmark bookmark = bookmarks.get( position );

		Intent i = new Intent();
		BookContent reader = LocalContentDetailActivity.getReader();
		// With no open reader the tap does nothing.
		if (reader != null)
		{
			i.putExtra( "pageIndex", reader.pageForBookmark( bookmark ) );

			// The 1000L forces long arithmetic: audioPosition is scaled by 60,000, so 3 becomes
			// 180000, with no int overflow for large values.
			i.putExtra( "audioTime", bookmark.audioPosition * 1000L * 60L );

			// In dialog mode the caller gets the page and time as the result and this activity
			// closes; otherwise a new reader is started with the book type added.
			if (getActivity().getIntent().getBooleanExtra( "isDialog", false))
			{
				getActivity().setResult( Activity.RESULT_OK, i );
				getActivity().finish();
			}
			else
			{
				i.putExtra( "bookType", reader.getViewType() );
				LocalContentDetailActivity.getProduct().startReader( getActivity(), i );
			}
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedState)
	{
		// Without a container or an open product no view is made.
		if (container == null || LocalContentDetailActivity.getProduct() == null)
		{
			return null;
		}

		View rootView = inflater.inflate( R.layout.frg_local_content_bookmarks, container, false );
		listView = (ListView) rootView.findViewById( R.id.lstBookmarks );
		listView.setCacheColorHint( Color.TRANSPARENT );
		bookmarks =
				new BookmarkRepository().getActiveBookmarks(
						LocalContentDetailActivity.getProduct().getProductId() );
		adapter = new BookmarkAdapter( getActivity(), bookmarks );
		listView.setAdapter( adapter );
		listView.setOnItemClickListener( this );
		TextView emptyText = (TextView) rootView.findViewById( R.id.txtEmpty );
		// The ListView shows txtEmpty in place of the list while the bookmark list is empty.
		listView.setEmptyView( emptyText );

		PersianTextUtils.fixRtlGravity( (TextView) rootView.findViewById(R.id.txtEmpty ), "IRANYekanMobileRegular.ttf" );

		return rootView;
	}

	@Override
	public void onDestroy()
	{
		// Closes the shared BookManager when this fragment is destroyed, unless the reader that
		// opened this screen as a dialog still shows the book.
		if (!getActivity().getIntent().getBooleanExtra( "isDialog", false))
			BookManager.getInstance().close();
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
}
