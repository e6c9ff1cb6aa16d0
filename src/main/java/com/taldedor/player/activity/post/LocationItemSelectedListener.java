/*
 * Records the language chosen in the upload screen's spinner: the position indexes the same files
 * list the spinner adapter was built over, and that entry's id becomes selectedLanguage.
 */
package com.taldedor.player.activity.post;

import android.view.View;
import android.widget.AdapterView;

class LocationItemSelectedListener implements AdapterView.OnItemSelectedListener{
  final LocationListCallback parent;

  LocationItemSelectedListener(LocationListCallback locationListCallback) {
      parent = locationListCallback;
  }

  @Override
  public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
      UploadMovieMainFragment locationPickerFragment = parent.picker;
      locationPickerFragment.selectedLanguage = locationPickerFragment.files.get(position).getId();
  }

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
}
