/*
 * Starts or stops recording in AudioPostFragment once the requested permissions are granted; a
 * blocked request does nothing.
 */
package com.taldedor.player.activity.post;

import app.player.control.PermissionRequester;

import java.util.List;

class PermissionCallback implements PermissionRequester.PermissionCallback
{
	final AudioPostFragment player;
	PermissionCallback( AudioPostFragment player )
	{
		this.player = player;
	}

	@Override public void onPermissionsGranted( List<String> granted )
	{
		AudioPostFragment.toggleRecording(player);
	}

	@Override public void onPermissionsBlocked( List<String> blocked )
	{

	}
}
