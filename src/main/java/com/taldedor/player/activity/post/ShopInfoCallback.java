package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.AppSettings;
import com.taldedor.player.callback.ResponseCallback;

import common.util.text.format.TextFormatter;

import org.json.JSONException;
import org.json.JSONObject;

class ShopInfoCallback implements ResponseCallback
{
	final ShopFragment owner;
	final View view;

	ShopInfoCallback( ShopFragment owner, View view )
	{
		this.owner = owner;
		this.view = view;
	}

	@Override public void onError( int code, String errorMsg )
	{
		// idle is set on both error and success.
		owner.idle = true;
	}

	@Override public void onSuccess( JSONObject jsonBody )
	{
		owner.idle = true;
		try
		{
			JSONObject data = jsonBody.getJSONObject( "data" );
			JSONObject shop = data.getJSONObject( "shop" );

			AppSettings settings = AppSettings.getInstance();
			// Shop id and currency are stored before the shop is loaded, so its request can read
			// them. A missing key skips the load, but values already written stay.
			settings.setShopId( shop.getString( "id" ) );

			JSONObject currency = shop.getJSONObject( "currency" );

			settings.setCurrencyName( currency.getString( "name" ) );
			settings.setCurrencyId( currency.getInt( "id" ) );
			owner.refreshData( view );
		}
		catch (JSONException e)
		{
			TextFormatter.logError( e );
		}
	}
}
