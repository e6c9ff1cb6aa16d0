/*
 * Receives a location fix for AudioPostFragment and then uploads and publishes the post. The photo
 * view is made unclickable while this runs, and it becomes clickable again on a missing fix or a
 * failure. The coordinates are stored on the fragment before uploadAndPublish is called.
 */
package com.taldedor.player.activity.post;

import android.location.Location;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.LocationListener;
import com.taldedor.player.utils.StringUtils;

import ir.mehr.app.R;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

class LocationCallback2 implements LocationListener
{
	final AudioPostFragment player;

	LocationCallback2( AudioPostFragment player )
	{
		this.player = player;
	}

	@Override public void onLocation( Location location )
	{
		if (location == null)
		{
			player.photoView.setClickable( true );
			return;
		}

		player.latitude = location.getLatitude();
		player.longitude = location.getLongitude();
		player.photoView.setClickable( false );

		PlayerApp.hideKeyboard( player.getActivity() );

		String message;
		try
		{
			player.uploadAndPublish();
			// On success the photo view stays unclickable and no toast is shown.
			return;
		}
		catch (IOException e)
		{
			player.photoView.setClickable( true );
			message = StringUtils.formatResource( R.string.player_err_error_in,
			                                      new String[] { e.getMessage() } );
		}
		catch (NoSuchAlgorithmException e)
		{
			player.photoView.setClickable( true );
			message = StringUtils.formatResource( R.string.player_err_error_in,
			                                      new String[] { e.getMessage() } );
		}
		// Both failures end here, with the exception message shown in a toast.
		PlayerApp.showLongToast( message );
	}
}
