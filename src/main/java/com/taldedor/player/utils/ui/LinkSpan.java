/*
 * Clickable span for links in a HashTagTextView. Text starting with "#" opens HashTagActivity with
 * the tag as the "hashtag" extra; anything else is parsed as a URI and opened with a VIEW intent.
 * Links that contain the configured official host (with "*" removed) are first sent to this app's
 * own package.
 */
package com.taldedor.player.utils.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.HashTagActivity;

import ir.mehr.app.R;

class LinkSpan extends ClickableSpan
{
	final String url;
	final HashTagTextView hostView;

	LinkSpan(HashTagTextView hostView, String url)
	{
		this.hostView = hostView;
		this.url = url;
	}

	@Override
	public void onClick(View view)
	{
		if(url.startsWith("#"))
		{
			Intent intentHashTag = new Intent(hostView.getContext(), HashTagActivity.class);
			intentHashTag.putExtra("hashtag", url);
			hostView.getContext().startActivity(intentHashTag);
		}
		else
		{
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Limiting the intent to this app's package keeps official links inside the app; the
			// catch below handles the case where no activity of this app matches.
			if (url.contains(hostView.context.getString(R.string.public_url_official_host).replace("*", ""))) intent.setPackage(hostView.context.getPackageName());
			try
			{
				hostView.context.startActivity(intent);
			}
			catch (final ActivityNotFoundException e)
			{
				// If this app cannot handle the link, it is retried without the package; if no
				// app handles it either, the link is ignored.
				intent = new Intent(Intent.ACTION_VIEW, uri);
				try
				{
					hostView.context.startActivity(intent);
				}
				catch (ActivityNotFoundException ignored)
				{
				}
				// reservedPair is called with the first failure's message whether or not the retry
				// succeeded.
				PlayerApp.reservedPair("", e.getMessage());
			}
		}
	}
}
