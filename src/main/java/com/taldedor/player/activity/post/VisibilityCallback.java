/*
 * Handles events for PostsFragment: 1 shows the login profile layout, and 0 hides it and reloads
 * posts. Every event returns true.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.event.EventListener;

class VisibilityCallback implements EventListener
{
	final PostsFragment owner;
	VisibilityCallback( PostsFragment view )
	{
		this.owner = view;
	}

	@Override public boolean onEvent( int event, Object object )
	{
		if( event == 1 )
		{
			owner.loginProfileLayout.setVisibility( View.VISIBLE );
		}
		else if( event == 0 )
		{
			owner.loginProfileLayout.setVisibility( View.GONE );
			owner.loadPosts( true, owner.rootView );
		}
		return true;
	}
}
