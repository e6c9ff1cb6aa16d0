/*
 * Lets the user pick files for a content upload and then sends them, keeping every choice in the
 * static list UploadContentActivity.attachments. onCreate trims that list to its first entry and
 * appends five slots, tagging each slot's views with the slot's list index so that onClick and
 * onActivityResult can find them again; the add-shot button appends further slots at run time. A
 * choose button opens the system picker with the slot index as request code. onActivityResult
 * stores the picked Uri, name and size, shows the name and a thumbnail, and for images starts
 * CropImage, whose answer replaces the Uri. The upload button sends
 * UploadContentActivity.uploadedContent through ShopApi.uploadContent, and uploadAll walks the
 * list, starting one file upload through UploadStatusListener for an entry that has a Uri.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.Attachment;

import com.taldedor.player.AppSettings;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.utils.FileUtils;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.widget.ColorButtonLayout;
import com.droid4you.util.cropimage.CropImage;

import ir.mehr.app.R;

import java.io.File;

public class UploadMovieFileActivity extends AvaaActivity implements
		View.OnClickListener {

	private ColorButtonLayout uploadButton;
	private ImageView backView;
	private Button mainImage1ChooseButton;
	private Button mainImage2ChooseButton;
	private Button posterChooseButton;
	private Button demoImageChooseButton;

	private TextView mainImage1NameView;
	private TextView mainImage2NameView;
	private TextView posterNameView;
	private TextView demoImageNameView;
	private TextView demoFileNameView;

	private ImageView mainImage1View;
	private ImageView mainImage2View;
	private ImageView posterView;
	private ImageView demoImageView;

	private Button addShotButton;
	/**
	 * Holds the newest row inflated by the add-shot button; it is attached to addLayout only when
	 * onActivityResult receives a file for a shot attachment.
	 */
	private View shotScreenView;
	private Button demoFileChooseButton;
	private ImageView deleteDemoFileView;
	private ImageView deletePosterView;
	private ImageView deleteMainImage1View;
	private ImageView deleteMainImage2View;
	private ImageView deleteDemoImageView;

	private LinearLayout addLayout;
	private LinearLayout extraDemoFileLayout;
	private LinearLayout extraDemoImageLayout;
	private LinearLayout extraMainImage1Layout;
	private LinearLayout extraMainImage2Layout;
	private LinearLayout extraPosterLayout;
	private LinearLayout mainLayout;

	ProgressBar progressBar;
	RelativeLayout waitPanel;

	int pendingCount;
	int maxCount;

	/**
	 * requestCode is the attachment index given to openFileChooser, or 1260 plus that index for
	 * the crop screen, whose cropped copy is sent instead of the picked image. A cancelled or
	 * failed pick or crop leaves that attachment unchanged.
	 */
	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		// A crop answer replaces only the Uri and size; the title stays the name taken when the
		// file was first picked.
		if (resultCode == RESULT_OK && requestCode >= 1260) {
			Attachment attachment = UploadContentActivity.attachments.get(requestCode - 1260);
			attachment.uri = data.getData();
			// fileSize keeps the byte length cast to int, so it is exact only for files below 2
			// GiB.
			attachment.fileSize = (int) new File(FileUtils.getPath(this, attachment.uri)).length();
		} else if (resultCode == RESULT_OK) {
			// A successful pick that carries no data Uri clears the slot's Uri instead, so
			// totalFileSize and uploadFrom skip the slot.
			Uri uri = data.getData();
			Attachment attachment = UploadContentActivity.attachments.get(requestCode);
			if (uri != null) {
				attachment.uri = uri;
				// The title is the resolved path after its last slash, so "/storage/DCIM/a.jpg"
				// gives "a.jpg"; a path without any slash gives the whole path, because
				// lastIndexOf returns -1 and the substring then starts at 0.
				attachment.title = FileUtils
						.getPath(this, uri)
						.substring(
								FileUtils.getPath(this, uri).lastIndexOf("/") + 1);
				attachment.fileSize = (int) new File(FileUtils.getPath(this,
						uri)).length();
				// Shot slots are created with their row inflated but detached; the row joins
				// addLayout here, once a file has been chosen for it.
				if (attachment.id == 134217728 && attachment.uri != null) {
					addLayout.addView(shotScreenView);
				}

				// This is for Showing Name And Image In The ShowFile(for remove and change)
				if (!StringUtils.isEmpty(attachment.title)) {
					// The tags follow the pattern set when the slot was created: "N", "L" or "I"
					// plus the list index. Shot rows get no "I" tag, but they never reach the
					// thumbnail code below.
					TextView nameView = (TextView) mainLayout
							.findViewWithTag("N" + requestCode);
					LinearLayout lytTag = (LinearLayout) mainLayout
							.findViewWithTag("L" + requestCode);
					ImageView imageShot = (ImageView) mainLayout
							.findViewWithTag("I" + requestCode);

					nameView.setText(UploadContentActivity.attachments.get(requestCode).title);
					// For a shot slot the "L" tag sits on the row itself, which is already
					// visible, so only the fixed slots have their hidden layout shown here.
					if (UploadContentActivity.attachments.get(requestCode).id != 134217728) {
						lytTag.setVisibility(View.VISIBLE);
					}
					// Thumbnails are drawn only for image slots, not for shot rows or for the
					// demo-file slot with id 67108864.
					if (!(UploadContentActivity.attachments.get(requestCode).id == 134217728)
							&& !(UploadContentActivity.attachments.get(requestCode).id == 67108864)) {

						File imgFile = new File(FileUtils.getPath(this, uri));

						if (imgFile.exists()) {
							BitmapFactory.Options opts = new BitmapFactory.Options();
							// This first decode with inJustDecodeBounds only fills outWidth and
							// outHeight, so the image can be measured without loading its pixels.
							opts.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(imgFile.getAbsolutePath(), opts);
							int maxW = getResources().getDisplayMetrics().widthPixels;
							int maxH = getResources().getDisplayMetrics().heightPixels;
							opts.inSampleSize = 1;
							// inSampleSize doubles as long as the image, halved once more, still
							// covers the screen in both directions. For example, an 8000x6000 file
							// on a 1080x1920 screen: 4000x3000 still covers it, so the size
							// becomes 2; 2000x1500 is shorter than 1920, so the size stays 2 and
							// the bitmap decodes at 4000x3000.
							while (opts.outWidth / (opts.inSampleSize * 2) >= maxW
									&& opts.outHeight / (opts.inSampleSize * 2) >= maxH)
								opts.inSampleSize *= 2;
							opts.inJustDecodeBounds = false;
							Bitmap myBitmap = BitmapFactory
									.decodeFile(imgFile.getAbsolutePath(), opts);
							imageShot.setImageBitmap(myBitmap);
						}
					}
				}
				// show crop activity unless a video file was chosen
				if (attachment.id != 2 && attachment.id != 67108864) {
					Intent intent = new Intent(UploadMovieFileActivity.this,
							CropImage.class);
					intent.putExtra("image-path",
							FileUtils.getPath(this, uri));
					intent.putExtra("outputX",
							attachment.pageCount);
					intent.putExtra("outputY",
							attachment.duration);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, 1260 + requestCode);
				}
			} else
				attachment.uri = null;
		}

		// The superclass call runs for every result, including cancelled picks and crop answers.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Views with fixed ids are matched first; any other view falls through to the tag-based
		// handling at the end.
		if (v.getId() == R.id.btnGo) {
			intent = new Intent(this, ProfileActivity.class);
			startActivity(intent);

		} else if (v.getId() == R.id.btnUpload) {
			// This sends only the content record kept in UploadContentActivity.uploadedContent,
			// with its response going to an UploadMovieResponseHandler that holds this activity;
			// no slot file is sent by this call.
			ShopApi.uploadContent(null, UploadContentActivity.uploadedContent,
					new UploadMovieResponseHandler(this));
		} else if (v.getId() == R.id.btnBack) {
			intent = new Intent(this, UploadMovieSpecificationsActivity.class);
			startActivity(intent);

		} else if (v.getId() == R.id.btnAddShotScreen) {
			// The row is inflated without a parent so that it can be added to addLayout later,
			// when a file is picked.
			shotScreenView = LayoutInflater.from(getBaseContext()).inflate(
					R.layout.shot_screen, null);

			ImageView fileDeleteimg = (ImageView) shotScreenView
					.findViewById(R.id.imgFileDelete);
			fileDeleteimg.setImageResource(R.drawable.ic_remove_trash_white);

			TextView txtFileName = (TextView) shotScreenView
					.findViewById(R.id.txtFileName);

			Attachment attachment = new Attachment(
					134217728, 4, null, null, 400, 400, 0);

			// The list size before add is the index the new attachment will get: with the first
			// entry and the five fixed slots present, the first shot gets "L6", "D6", "N6" and
			// index 6.
			shotScreenView.setTag("L" + UploadContentActivity.attachments.size());
			fileDeleteimg.setTag("D" + UploadContentActivity.attachments.size());
			txtFileName.setTag("N" + UploadContentActivity.attachments.size());

			UploadContentActivity.attachments.add(attachment);

			// The index is read back by dropping the tag's leading "L", so "L6" opens the picker
			// with request code 6.
			openFileChooser(Integer.valueOf(shotScreenView.getTag().toString()
					.substring(1)));

			// This row's delete icon goes to UploadRemoveClickListener rather than to this
			// onClick.
			fileDeleteimg.setOnClickListener(new UploadRemoveClickListener(this));
		} else {
			// Delete icons carry "D" plus an index as a String, while choose buttons carry the
			// bare Integer index; an Integer's text never contains "D", so contains tells them
			// apart. A view with no tag does nothing.
			if (v.getTag() != null) {
				if (v.getTag().toString().contains("D")) {
					int position = Integer.valueOf(v.getTag().toString()
							.substring(1));
					// clear the chosen file of this slot
					UploadContentActivity.attachments.get(position).uri = null;
					UploadContentActivity.attachments.get(position).title = null;
					// fileSize is left as it is; with the Uri null, totalFileSize and uploadFrom
					// ignore the slot.
					View main = findViewById(R.id.lytMain);

					// The demo-file slot has no "I" tag, so this lookup returns null for it and no
					// placeholder is set.
					ImageView imageShot = (ImageView) main.findViewWithTag("I" + position);
					if (imageShot != null)
						imageShot.setImageResource(R.drawable.ic_warning);

					((LinearLayout) main.findViewWithTag("L" + position))
							.setVisibility(View.GONE);
				} else
					openFileChooser((Integer) v.getTag());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_upload_movie_file);

		backView = (ImageView) findViewById(R.id.btnBack);
		backView.setOnClickListener(this);
		// Mirrors the back arrow for right-to-left layouts.
		if (AppSettings.getInstance().isRtl())
			backView.setRotation(180);

		// Drops every entry after the first, so slots added on an earlier visit do not pile up,
		// and the five slots below then take indices 1 to 5. On an empty list nothing is removed
		// and the slots take indices 0 to 4.
		if (UploadContentActivity.attachments.size() > 1)
			for (int e = UploadContentActivity.attachments.size(); e > 1; e--) {
				UploadContentActivity.attachments.remove(e - 1);
			}

		uploadButton = (ColorButtonLayout) findViewById(R.id.btnUpload);
		mainImage1ChooseButton = (Button) findViewById(R.id.btnMainImageChoose1);
		mainImage2ChooseButton = (Button) findViewById(R.id.btnMainImageChoose2);
		posterChooseButton = (Button) findViewById(R.id.btnPoster);
		demoImageChooseButton = (Button) findViewById(R.id.btnDemoImage);
		addShotButton = (Button) findViewById(R.id.btnAddShotScreen);
		demoFileChooseButton = (Button) findViewById(R.id.btnDemoFile);
		addLayout = (LinearLayout) findViewById(R.id.lytAdd);
		mainLayout = (LinearLayout) findViewById(R.id.lytMain);

		extraDemoFileLayout = (LinearLayout) findViewById(R.id.lytExtraDemoFile);
		extraDemoImageLayout = (LinearLayout) findViewById(R.id.lytExtraDemoImage);
		extraMainImage1Layout = (LinearLayout) findViewById(R.id.lytExtraMainImage1);
		extraMainImage2Layout = (LinearLayout) findViewById(R.id.lytExtraMainImage2);
		extraPosterLayout = (LinearLayout) findViewById(R.id.lytExtraPoster);

		demoFileNameView = (TextView) findViewById(R.id.txtNameDemoFile);
		demoImageNameView = (TextView) findViewById(R.id.txtNameDemoImage);
		mainImage1NameView = (TextView) findViewById(R.id.txtNameMainImage1);
		mainImage2NameView = (TextView) findViewById(R.id.txtNameMainImage2);
		posterNameView = (TextView) findViewById(R.id.txtNamePoster);

		deleteDemoFileView = (ImageView) findViewById(R.id.imgDeleteDemoFile);
		deleteDemoImageView = (ImageView) findViewById(R.id.imgDeleteDemoImage);
		deleteMainImage1View = (ImageView) findViewById(R.id.imgDeleteMainImage1);
		deleteMainImage2View = (ImageView) findViewById(R.id.imgDeleteMainImage2);
		deletePosterView = (ImageView) findViewById(R.id.imgDeletePoster);

		mainImage1View = (ImageView) findViewById(R.id.imgMainImage1);
		mainImage2View = (ImageView) findViewById(R.id.imgMainImage2);
		posterView = (ImageView) findViewById(R.id.imgPoster);
		demoImageView = (ImageView) findViewById(R.id.imgDemoImage);

		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		waitPanel = (RelativeLayout) findViewById(R.id.panelWait);

		progressBar.setProgress(0);

		// add Listener
		mainImage1ChooseButton.setOnClickListener(this);
		mainImage2ChooseButton.setOnClickListener(this);
		posterChooseButton.setOnClickListener(this);
		demoImageChooseButton.setOnClickListener(this);
		addShotButton.setOnClickListener(this);
		demoFileChooseButton.setOnClickListener(this);

		deleteDemoFileView.setOnClickListener(this);
		deletePosterView.setOnClickListener(this);
		deleteMainImage1View.setOnClickListener(this);
		deleteMainImage2View.setOnClickListener(this);
		deleteDemoImageView.setOnClickListener(this);

		uploadButton.setOnClickListener(this);

		// each slot's views are tagged with the slot's index in the attachment list
		Attachment attachment = new Attachment(4096, 6,
				null, null, 400, 400, 0);
		// The Integer tag on the choose button becomes the picker's request code, and the "L",
		// "N", "D" and "I" string tags are looked up again in onActivityResult and onClick.
		mainImage1ChooseButton.setTag(UploadContentActivity.attachments.size());
		extraMainImage1Layout.setTag("L" + UploadContentActivity.attachments.size());
		mainImage1NameView.setTag("N" + UploadContentActivity.attachments.size());
		deleteMainImage1View.setTag("D" + UploadContentActivity.attachments.size());
		mainImage1View.setTag("I" + UploadContentActivity.attachments.size());
		UploadContentActivity.attachments.add(attachment);

		Attachment attachment2 = new Attachment(4096, 7,
				null, null, 400, 400, 0);
		mainImage2ChooseButton.setTag(UploadContentActivity.attachments.size());
		extraMainImage2Layout.setTag("L" + UploadContentActivity.attachments.size());
		mainImage2NameView.setTag("N" + UploadContentActivity.attachments.size());
		deleteMainImage2View.setTag("D" + UploadContentActivity.attachments.size());
		mainImage2View.setTag("I" + UploadContentActivity.attachments.size());
		UploadContentActivity.attachments.add(attachment2);

		Attachment attachment3 = new Attachment(268435456, 4,
				null, null, 400, 400, 0);
		posterChooseButton.setTag(UploadContentActivity.attachments.size());
		extraPosterLayout.setTag("L" + UploadContentActivity.attachments.size());
		posterNameView.setTag("N" + UploadContentActivity.attachments.size());
		deletePosterView.setTag("D" + UploadContentActivity.attachments.size());
		posterView.setTag("I" + UploadContentActivity.attachments.size());
		UploadContentActivity.attachments.add(attachment3);

		Attachment attachment4 = new Attachment(
				1073741824, 4, null, null, 400, 400, 0);
		demoImageChooseButton.setTag(UploadContentActivity.attachments.size());
		extraDemoImageLayout.setTag("L" + UploadContentActivity.attachments.size());
		demoImageNameView.setTag("N" + UploadContentActivity.attachments.size());
		deleteDemoImageView.setTag("D" + UploadContentActivity.attachments.size());
		demoImageView.setTag("I" + UploadContentActivity.attachments.size());
		UploadContentActivity.attachments.add(attachment4);

		// The demo-file slot has no thumbnail view, so it gets no "I" tag; its id is one of the
		// two that openFileChooser treats as video.
		Attachment attachment5 = new Attachment(67108864,
				18, null, null, 0, 0, 0);
		demoFileChooseButton.setTag(UploadContentActivity.attachments.size());
		extraDemoFileLayout.setTag("L" + UploadContentActivity.attachments.size());
		demoFileNameView.setTag("N" + UploadContentActivity.attachments.size());
		deleteDemoFileView.setTag("D" + UploadContentActivity.attachments.size());
		UploadContentActivity.attachments.add(attachment5);

		findViewById(R.id.btnGo).setOnClickListener(this);
	}

	/**
	 * Sums fileSize over the entries that have a Uri, so cleared or never-chosen slots add
	 * nothing; the total is an int, like each size.
	 */
	final int totalFileSize() {
		int t = 0;
		for (int i = 0; i < UploadContentActivity.attachments.size(); i++)
			if (UploadContentActivity.attachments.get(i).uri != null)
				t += UploadContentActivity.attachments.get(i).fileSize;
		return t;
	}

	/**
	 * Finds the first entry at or after pos that has a Uri and starts its upload; entries without
	 * one are skipped by recursing, and a pos past the end stops. Only one upload starts per call,
	 * and UploadStatusListener receives pos, total and errorAlternative. For example, with Uris
	 * only at indices 2 and 4, uploadFrom(0) recurses to 2 and sends index 2; index 4 is sent only
	 * by a later call.
	 */
	void uploadFrom(final int pos, final int total,
							final int errorAlternative) {
		if (pos >= UploadContentActivity.attachments.size())
			return;
		Uri uri = UploadContentActivity.attachments.get(pos).uri;
		if (uri == null) {
			uploadFrom(pos + 1, total, errorAlternative);
			return;
		}

		ShopApi.uploadContentFile(FileUtils.getPath(this, uri), total,
				errorAlternative, UploadContentActivity.attachments.get(pos).id,
				UploadContentActivity.attachments.get(pos).type,
				new UploadStatusListener(this, pos, total, errorAlternative));
	}

	/**
	 * The slot index doubles as the request code, so it must stay below 1260 or its result would
	 * be read as a crop answer. Ids 2 and 67108864 get a video/mp4 picker, and every other id gets
	 * an image picker.
	 */
	private void openFileChooser(int attachId) {
		Attachment at = UploadContentActivity.attachments.get(attachId);
		Intent intent = new Intent();
		String type = "image/*";
		if (at.id == 2 || at.id == 67108864)
			type = "video/mp4";
		intent.setType(type);
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(
				Intent.createChooser(intent, getString(R.string.public_lbl_choose_image)),
				attachId);
	}

	/**
	 * Starts at index 0, so the first entry kept by onCreate is also sent when it has a Uri.
	 */
	public void uploadAll(final int total, final int errorAlternative) {
		uploadFrom(0, total, errorAlternative);
	}

}
