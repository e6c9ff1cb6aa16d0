/*
 * Lists the device's music entries and lets the user pick one. loadAudioFiles queries MediaStore,
 * sorting by the column in myQuery and the direction in myOrder, and fills audioFiles. It then
 * shows them in a RecyclerView through AudioListAdapter, or shows an empty-state panel when
 * nothing is found. The search button toggles a text field, and closing search calls reset and
 * then loadAudioFiles to rebuild the full list. The sort button opens an anchored popup whose
 * radio buttons show the current myQuery and myOrder, and each button gets a listener built from
 * this activity and the popup.
 */
package com.taldedor.player.activity;

import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.adapter.AudioListAdapter;
import com.taldedor.player.data_access.structure.AudioFile;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.widget.AnchoredPopup;

import app.util.ApiUtils;

import ir.mehr.app.R;

import java.util.ArrayList;

public class AudioFilePickerActivity extends AvaaActivity implements View.OnClickListener {

	MediaPlayer mediaPlayer;
	private ArrayList<AudioFile> audioFiles = new ArrayList<AudioFile>();
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private TextView txtTitle;
	AudioListAdapter adapter;
	private TextView emptyText;
	private ImageView btnSearch;
	private boolean searchMode = false;
	private ImageView btnSort;

	private EditText edtSearch;
	/**
	 * Both values are joined to form the query's sort order, for example "date_modified" + " DESC"
	 * gives "date_modified DESC". myOrder therefore needs its leading space, and onClick compares
	 * it against " ASC" and " DESC" exactly.
	 */
	String myQuery = "date_modified";
	String myOrder = " DESC";
	private ImageView imgLoading;
	private LinearLayout emptyLinear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_audio_file_picker);

		recyclerView = (RecyclerView) findViewById(R.id.rcyAudioFile);
		emptyText = (TextView) findViewById(R.id.txtEmpty);
		emptyLinear = (LinearLayout) findViewById(R.id.lytEmpty);
		btnSearch = (ImageView) findViewById(R.id.btnSearch);
		edtSearch = (EditText) findViewById(R.id.edtSearch);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		btnSort = (ImageView) findViewById(R.id.btnSort);
		imgLoading = (ImageView) findViewById(R.id.imgLoading);
		btnSearch.setOnClickListener(this);
		btnSort.setOnClickListener(this);
		loadAudioFiles();

		if (AppSettings.getInstance().isRtl())
			findViewById(R.id.btnBack).setRotation(180);

		PersianTextUtils.applyActivityFontFace(this,
				"IRANYekanMobileRegular.ttf");
	}

	/**
	 * Appends to audioFiles without clearing it and builds an adapter only when none exists, so a
	 * reload must follow reset or entries are duplicated.
	 */
	final void loadAudioFiles() {
		imgLoading.setVisibility(View.VISIBLE);
		((AnimationDrawable) imgLoading.getDrawable()).start();
		String[] columns = { MediaStore.Audio.AudioColumns.DATA,
				MediaStore.Audio.AudioColumns.DISPLAY_NAME,
				MediaStore.Audio.AudioColumns.DURATION,
				MediaStore.Audio.AudioColumns.SIZE };
		// Keeps only rows whose IS_MUSIC flag is non-zero.
		String selection = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0";
		final Cursor cursor = this.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, selection,
				null, myQuery + myOrder);
		if (cursor == null) {
			PlayerApp.showLongToast("cursor null!");
		} else if (!cursor.moveToFirst()) {
			PlayerApp.showLongToast("No media on the device");
		} else {
			do {
				// Indices 0 to 3 follow the order of the columns array, so reordering that array
				// changes which value reaches each AudioFile argument.
				audioFiles.add(new AudioFile(this, cursor.getString(0), cursor
						.getString(1), cursor.getString(2), cursor.getString(3)));
			} while (cursor.moveToNext());
		}
		// Closes the cursor on the empty path as well as after iteration.
		if (cursor != null) {
			cursor.close();
		}

		if (audioFiles != null && audioFiles.size() > 0) {
			recyclerView.setVisibility(View.VISIBLE);
			// When an adapter already exists nothing is rebound here, which is why reset drops the
			// adapter before a reload.
			if (adapter == null) {
				layoutManager = new AudioFilePickerLayoutManager(this,
						PlayerApp.getAppContext(), LinearLayoutManager.VERTICAL, false);
				recyclerView.setLayoutManager(layoutManager);
				recyclerView.setHasFixedSize(false);

				adapter = new AudioListAdapter(this, audioFiles,
						new AudioPickerResultListener(this),
						new AudioPickerPlayerListener(this));
				recyclerView.setAdapter(adapter);
				// Reapplies any text still in the search field to the new adapter.
				if (!StringUtils.isEmpty(edtSearch.getText().toString())) {
					adapter.getFilter().filter(edtSearch.getText().toString());
				}
			}
			// The loading animation is hidden on both the list and the empty branch.
			imgLoading.setVisibility(View.GONE);

		} else {
			recyclerView.setVisibility(View.GONE);
			imgLoading.setVisibility(View.GONE);
			showEmptyState(true);
		}
	}

	/**
	 * Stops and releases any player, empties the list, and detaches the adapter. The next
	 * loadAudioFiles then creates a fresh one, and showEmptyState(false) hides the empty panel.
	 */
	final void reset() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		audioFiles.clear();
		if (adapter != null) {
			adapter = null;
		}
		recyclerView.setAdapter(null);
		showEmptyState(false);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the back, home and profile button ids.
		super.onClick(v);
		if (v == btnSearch) {

			if (!searchMode) {
				searchMode = true;
				searchMode = true;
				btnSearch.setImageResource(R.drawable.ic_cross_red);
				txtTitle.setVisibility(View.GONE);
				edtSearch.setVisibility(View.VISIBLE);
				edtSearch.setFocusable(true);
				edtSearch.setFocusableInTouchMode(true);
				edtSearch.requestFocus();
				PlayerApp.showKeyboard(this);
				edtSearch.addTextChangedListener(new AudioSearchTextWatcher(this));
			} else {
				// Leaving search mode rebuilds the unfiltered list before restoring the title.
				searchMode = false;
				reset();
				loadAudioFiles();
				btnSearch
						.setImageResource(R.drawable.ic_magnifying_glass_gery);
				txtTitle.setVisibility(View.VISIBLE);
				edtSearch.setVisibility(View.GONE);
				PlayerApp.hideKeyboard(this);
			}
		} else if (v == btnSort) {
			AnchoredPopup popup = new AnchoredPopup(v);
			View vi = popup.inflateLayout(R.layout.qa_sort_file);
			RadioButton radioSortByName = (RadioButton) vi
					.findViewById(R.id.radioSortByName);
			RadioButton radioSortByDate = (RadioButton) vi
					.findViewById(R.id.radioSortByDate);
			RadioButton radioSortBySize = (RadioButton) vi
					.findViewById(R.id.radioSortBySize);
			RadioButton radioSortAscending = (RadioButton) vi
					.findViewById(R.id.radioSortAscending);
			RadioButton radioSortDescending = (RadioButton) vi
					.findViewById(R.id.radioSortDescending);
			// Pre-checks the radio for the current sort column. If myQuery matches none of the
			// three, no field radio is checked.
			if (myQuery.equals(MediaStore.Audio.AudioColumns.DATE_MODIFIED)) {
				radioSortByDate.setChecked(true);
			} else if (myQuery.equals(MediaStore.Audio.AudioColumns.SIZE)) {
				radioSortBySize.setChecked(true);
			} else if (myQuery.equals(MediaStore.Audio.AudioColumns.DISPLAY_NAME)) {
				radioSortByName.setChecked(true);
			}

			radioSortByDate.setOnClickListener(new DateSortClickListener(this,
					popup));
			if (myOrder.equals(" ASC")) {
				radioSortAscending.setChecked(true);
			} else if (myOrder.equals(" DESC")) {
				radioSortDescending.setChecked(true);
			}
			radioSortAscending.setOnClickListener(new ClearSortClickListener(
					this, popup));
			radioSortDescending.setOnClickListener(new SortOrderClickListener(
					this, popup));
			radioSortByName.setOnClickListener(new SortFieldClickListener(this,
					popup));
			radioSortBySize.setOnClickListener(new AudioFilePickerClickListener(
					this, popup));
			// The horizontal offset flips with layout direction, -115 dp for RTL and 130 dp
			// otherwise, with a 5 dp vertical offset, both converted to pixels.
			popup.showCentered(ApiUtils.appDpToPixels(AppSettings.getInstance().isRtl() ? -115
					: 130), ApiUtils.appDpToPixels(5));
		}
	}

	/**
	 * true hides the list and shows the empty panel with media_not_found; false reverses both.
	 */
	public void showEmptyState(boolean status) {
		if (status) {
			recyclerView.setVisibility(View.GONE);
			emptyLinear.setVisibility(View.VISIBLE);
			emptyText.setText(R.string.media_not_found);
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			emptyLinear.setVisibility(View.GONE);
		}
	}

}
