/*
 * Screen that only shows the image gallery layout. Both ResponseCallback methods have empty
 * bodies, so any reply delivered to it is ignored.
 */
package com.taldedor.player.activity;

import android.os.Bundle;

import com.taldedor.player.callback.ResponseCallback;

import ir.mehr.app.R;

import org.json.JSONObject;

public class ImageGalleryAvtivity extends AvaaActivity implements ResponseCallback
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_gallery);
	}

	@Override
	public void onError(int errNo, String errMsg)
	{

	}

	@Override
	public void onSuccess(JSONObject response)
	{

	}
}
