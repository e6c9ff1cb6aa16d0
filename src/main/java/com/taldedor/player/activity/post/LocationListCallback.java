package com.taldedor.player.activity.post;

import com.taldedor.player.adapter.SpinnerItemAdapter;
import com.taldedor.player.callback.ResponseCallback;
import com.google.gson.Gson;

import app.model.IdTitle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the picker's spinner from the "data" array of the response.
 */
class LocationListCallback implements ResponseCallback{
	final UploadMovieMainFragment picker;

	LocationListCallback(UploadMovieMainFragment locationPickerFragment) {
		picker = locationPickerFragment;
	}
	/**
	 * Errors are ignored, so the spinner stays empty.
	 */
	@Override
	public void onError(int msgNum, String errorMessage) {

	}

	@Override
	public void onSuccess(JSONObject resp) {
		Gson gson = new Gson();
		try{
			// Every entry of the data array is read. On a JSON error the exception is printed,
			// and the spinner gets no adapter even though earlier entries were added to files.
			for (int i = 0; i < resp.getJSONArray("data").length(); i++) {
				IdTitle idTitle = gson.fromJson(resp.getJSONArray("data").getJSONObject(i).toString(), IdTitle.class);
				picker.files.add(idTitle);
			}
			SpinnerItemAdapter mapAdapter = new SpinnerItemAdapter(picker.getActivity(), picker.files);
			picker.languageSpinner.setAdapter(mapAdapter);
			picker.languageSpinner.setOnItemSelectedListener(new LocationItemSelectedListener(this));
		}catch(JSONException jse){
			jse.printStackTrace();
		}
	}
}
