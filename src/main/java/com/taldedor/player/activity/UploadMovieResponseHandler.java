/*
 * Handles the reply after the movie's details are saved. It reads the new content id and the first
 * product id, sizes the progress bar to the total file size and starts uploading the files. An
 * error shows a long toast.
 */
package com.taldedor.player.activity;

import android.widget.Toast;

import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class UploadMovieResponseHandler implements ResponseCallback
{
	final UploadMovieFileActivity activity;

	UploadMovieResponseHandler(UploadMovieFileActivity uploadMovieFileActivity)
	{
		this.activity = uploadMovieFileActivity;
	}

	@Override
	public void onError(int paramInt, String paramString)
	{
		Toast.makeText(activity.getBaseContext(), paramString, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccess(JSONObject paramJSONObject)
	{
		int i = 0;
        int j = 0;
        try
        {
            // The ids come from data.content.data.id and data.products[0].data.id. If a path is
            // missing, the exception is printed, an id not yet read stays 0, and uploading still
            // starts.
            i = paramJSONObject.getJSONObject("data").getJSONObject("content").getJSONObject("data").getInt("id");
            j = paramJSONObject.getJSONObject("data").getJSONArray("products").getJSONObject(0).getJSONObject("data").getInt("id");
        }
        catch (JSONException localJSONException1)
        {
            localJSONException1.printStackTrace();
        }
        UploadMovieFileActivity activity = this.activity;
        activity.maxCount = activity.totalFileSize();
        this.activity.progressBar.setMax(activity.maxCount);
        this.activity.uploadAll(i, j);
        Toast.makeText(this.activity.getBaseContext(), "فایل ها با موفقیت ذخیره شد", Toast.LENGTH_LONG).show();
    }
}
