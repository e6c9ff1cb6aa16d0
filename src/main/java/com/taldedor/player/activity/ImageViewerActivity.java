/*
 * Full-screen image screen. It reads url and preview_url from the launching intent, loads the
 * preview bitmap with Glide into a target wrapping a second target, and wires a back button that
 * is mirrored for right-to-left layouts.
 */
package com.taldedor.player.activity;

import android.os.Bundle;

import com.taldedor.player.AppSettings;
import com.bumptech.glide.Glide;
import com.cuneytayyildiz.gestureimageview.GestureImageView;

import ir.mehr.app.R;

public class ImageViewerActivity extends AvaaActivity
{
	String url;
	GestureImageView imageView;

	private String previewUrl;

	public void loadImage()
	{
		// The outer target is given this inner target, so Glide hands the loaded bitmap to the
		// outer one.
		ImageViewerTarget target = new ImageViewerTarget(this);
		ImageViewerLoadTarget thumbnailRequest = new ImageViewerLoadTarget(this, target);
		Glide.with(this)
				.load(previewUrl)
				.asBitmap()
				.into(thumbnailRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_full_screen_image);
		imageView = (GestureImageView) findViewById(R.id.touchImageView);

		url = getIntent().getStringExtra("url");
		previewUrl = getIntent().getStringExtra("preview_url");

		// Rotating the back button by 180 degrees flips its arrow for right-to-left layouts.
		if (AppSettings.getInstance().isRtl())
			findViewById(R.id.btnBack).setRotation(180f);

		loadImage();

		findViewById(R.id.btnBack).setOnClickListener(new BackPressClickListener(this));
	}
}
